/*
 * Receives the parsed response to a request, or the request itself through timeout.
 */
package ru.tormevex.utils.network.websocket;

public interface IWebSocketResponseReceiver {
    void response(AWebSocketResponse response);

    void timeout(AWebSocketRequest request);
}
