// Stand-in for the operator's backend (runs and tests here only, not part of the app):
// one WebSocket connection of the JSON API — reads the envelope (type, system, method,
// request_id, status, error, data), answers requests, sends the server's requests and takes the acks.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class Session extends WebSocketListener {
    private final Api api;
    private WebSocket ws;
    /** The account this connection signed in as (user.auth), or null. */
    State.Account account;
    /** Server requests sent here and not yet answered, by request_id. */
    final Map<String, State.Delivery> waiting = new LinkedHashMap<>();
    /** Work to do once the current answer has gone out (deliveries the answer must precede). */
    private final List<Runnable> after = new ArrayList<>();

    Session(Api api) { this.api = api; }

    void after(Runnable r) { after.add(r); }

    @Override public void onOpen(WebSocket webSocket, Response response) { ws = webSocket; }

    @Override public void onMessage(WebSocket webSocket, String text) {
        ws = webSocket;
        synchronized (api.state) {
            JsonObject in;
            String type, system, method, id;
            try {
                in = JsonParser.parseString(text).getAsJsonObject();
                type = Api.str(in, "type");
                system = Api.str(in, "system");
                method = Api.str(in, "method");
                id = Api.str(in, "request_id");
            } catch (RuntimeException e) {
                return; // not an envelope: nothing to answer to
            }
            if ("response".equals(type) || "notify".equals(type)) {
                api.ack(this, id, Api.str(in, "status"));
                return;
            }
            JsonObject out = new JsonObject();
            out.addProperty("type", "response");
            out.addProperty("system", system);
            out.addProperty("method", method);
            out.addProperty("request_id", id);
            try {
                JsonElement data = in.get("data");
                JsonObject result = api.handle(this, system + "/" + method, data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
                out.addProperty("status", "ok");
                out.add("data", result);
            } catch (RuntimeException x) {
                Api.ApiError e = x instanceof Api.ApiError ? (Api.ApiError) x : new Api.ApiError("BAD_REQUEST", "none", x.toString());
                after.clear();
                out.addProperty("status", "error");
                JsonObject error = new JsonObject();
                error.addProperty("code", e.code);
                error.addProperty("type", e.type);
                error.addProperty("text", e.getMessage());
                out.add("error", error);
            }
            webSocket.send(out.toString());
            List<Runnable> todo = new ArrayList<>(after);
            after.clear();
            todo.forEach(Runnable::run);
            if (account != null) api.flush(account);
        }
    }

    /** Sends a server request (status "ok", as the app's handlers expect) and waits for its ack. */
    void request(State.Delivery d) {
        JsonObject out = new JsonObject();
        out.addProperty("type", "request");
        out.addProperty("system", d.system);
        out.addProperty("method", d.method);
        out.addProperty("request_id", d.requestId);
        out.addProperty("status", "ok");
        out.add("data", d.data);
        waiting.put(d.requestId, d);
        ws.send(out.toString());
    }

    @Override public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        gone();
    }

    @Override public void onClosed(WebSocket webSocket, int code, String reason) { gone(); }

    @Override public void onFailure(WebSocket webSocket, Throwable t, Response response) { gone(); }

    private void gone() {
        synchronized (api.state) {
            api.drop(this);
        }
    }
}
