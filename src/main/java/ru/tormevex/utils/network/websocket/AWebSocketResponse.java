/*
 * Base for incoming websocket responses: it keeps the raw text, parses it in the constructor, and
 * takes its type and arguments from the matching request.
 */
package ru.tormevex.utils.network.websocket;

import java.util.Map;

public abstract class AWebSocketResponse extends AWebSocketMessage {
    private static final String TAG = AWebSocketResponse.class.getSimpleName();
    private String originalMessage;

    public String getOriginalMessage() {
        return originalMessage;
    }

    public void setLocalArgs(Map<String, String> localArgs) {
        this.localArgs = localArgs;
    }

    public AWebSocketResponse(String mess){
        originalMessage = mess;
        // This runs before subclass field initializers, so parseResponse must not rely on subclass
        // fields already being set.
        parseResponse(mess);
    }

    protected abstract void parseResponse(String input);

    public void setRequestArgs(AWebSocketRequest aWebSocketRequest) {
        setLocalType(aWebSocketRequest.getLocalType());
        setLocalArgs(aWebSocketRequest.getLocalArgs());
    }

}
