/*
 * Callbacks for a websocket connection opening and closing.
 */
package ru.tormevex.utils.network.websocket;

public interface IWebSocketListener {
    void onOpen();

    void onClose();
}
