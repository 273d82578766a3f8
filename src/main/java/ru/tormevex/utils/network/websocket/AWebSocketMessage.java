/*
 * Base for websocket requests and responses, holding an id, a type string and an optional map of
 * string arguments that subclasses fill.
 */
package ru.tormevex.utils.network.websocket;

import java.util.Map;

public abstract class AWebSocketMessage {

    protected Map<String,String> localArgs;
    protected String localType;
    protected String id;

    public String getId(){
        return id;
    }

    public String getLocalType() {
        return localType;
    }

    public void setLocalType(String localType) {
        this.localType = localType;
    }

    public Map<String, String> getLocalArgs() {
        return localArgs;
    }

    public String getLocalArg(String name) {
        // localArgs starts null and is only created when an argument is added, so a lookup before
        // that returns null.
        return localArgs == null ? null : localArgs.get(name);
    }

}
