/*
 * Connection settings: url, SSL context, reconnect switch and delay (5000 by default), and
 * response class.
 */
package ru.tormevex.utils.network.websocket;

import javax.net.ssl.SSLContext;

public class WebSocketOptions {
    public String url;
    public boolean autoReconect = true;
    public int autoReconectTimeout = 5000;
    public SSLContext sslContext;
    public Class<?> responseClass = AWebSocketResponse.class;
}
