/*
 * Base for outgoing websocket requests. Each instance gets a random UUID id, may carry a receiver
 * for the response or timeout, and has a wait time of 10000 by default. Subclasses supply the text
 * to send through toSendString and a hash through getHash.
 */
package ru.tormevex.utils.network.websocket;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AWebSocketRequest extends AWebSocketMessage {
    private static final String TAG = AWebSocketRequest.class.getSimpleName();
    private IWebSocketResponseReceiver receiver;
    /**
     * wait time on socket
     */
    private Integer waitTime = 10000;

    public AWebSocketRequest() {
        // Every constructor chains here, so each request gets a fresh random id.
        this.id = UUID.randomUUID().toString();
    }

    public AWebSocketRequest(IWebSocketResponseReceiver receiver){
        this();
        this.receiver = receiver;
    }

    public AWebSocketRequest(String localType, IWebSocketResponseReceiver receiver) {
        this(receiver);
        setLocalType(localType);
    }

    public String toLogString() {
        return "id:" + id + "; receiver: " + (receiver == null ? "null" : receiver);
    }

    public abstract String getHash();

    public abstract String toSendString();

    public IWebSocketResponseReceiver getReceiver() {
        return receiver;
    }

    public void setReceiver(IWebSocketResponseReceiver receiver) {
        this.receiver = receiver;
    }

    public boolean hasWaitTime() {
        return waitTime != null;
    }

    public Integer getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * The map is created on first use as a ConcurrentHashMap, which throws NullPointerException on
     * a null key or value.
     */
    public void addLocalArg(String key, String value) {
        if (this.localArgs == null) {
            this.localArgs = new ConcurrentHashMap<>();
        }
        this.localArgs.put(key, value);
    }

}
