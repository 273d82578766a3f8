// Stand-in for the operator's backend (runs and tests here only, not part of the app):
// the methods of the WebSocket JSON API (systems core, messaging, msrp, bl, rcs, virtual) over the
// server's State, and the routing of messages, statuses and group events between accounts.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Api {
    static final long EMAIL_RESEND_MS = 60_000;
    static final int MAX_GROUP = 100;
    static final int REDIRECTION_FEE = 50; // RUB a month

    static final class ApiError extends RuntimeException {
        final String code, type;
        ApiError(String code, String type, String text) { super(text); this.code = code; this.type = type; }
    }

    final State state;
    private final BackendServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    Api(State state, BackendServer server) { this.state = state; this.server = server; }

    // ---------------------------------------------------------------- JSON helpers

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static List<String> list(JsonObject o, String k) {
        List<String> r = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) r.add(x.getAsString());
        return r;
    }

    /** A number in any of the app's spellings (tel:+7…, sip:+7…@realm, 8…) as 7…; other URIs (bots) as given. */
    static String norm(String uri) {
        if (uri == null) return null;
        String local = uri.replaceFirst("^(tel|sip):", "");
        int at = local.indexOf('@');
        if (at >= 0) local = local.substring(0, at);
        String digits = local.replaceAll("[^0-9]", "");
        if (digits.isEmpty() || !local.matches("[+0-9()\\- ]+")) return uri.trim();
        return digits.length() == 11 && digits.startsWith("8") ? "7" + digits.substring(1) : digits;
    }

    private static ApiError error(String code, String text) { return new ApiError(code, "toast", text); }

    // ---------------------------------------------------------------- deliveries

    /** Sends a request of the server to every signed-in connection of the account, or keeps it until one signs in. */
    void deliver(State.Account a, String system, String method, JsonObject data, Runnable onAck) {
        State.Delivery d = new State.Delivery(system, method, data, onAck);
        if (a.sessions.isEmpty()) a.queue.add(d);
        else for (Session s : a.sessions) s.request(d);
    }

    void flush(State.Account a) {
        while (!a.queue.isEmpty() && !a.sessions.isEmpty()) {
            State.Delivery d = a.queue.poll();
            for (Session s : a.sessions) s.request(d);
        }
    }

    void ack(Session s, String requestId, String status) {
        State.Delivery d = requestId == null ? null : s.waiting.remove(requestId);
        if (d == null || d.acked || !"ok".equalsIgnoreCase(status)) return;
        d.acked = true;
        if (d.onAck != null) d.onAck.run();
    }

    /** A closed connection: what it did not acknowledge goes back to its account's queue, unless another connection has it. */
    void drop(Session s) {
        State.Account a = s.account;
        s.account = null;
        if (a == null || !a.sessions.remove(s)) return;
        for (State.Delivery d : s.waiting.values()) {
            boolean elsewhere = false;
            for (Session o : a.sessions) elsewhere |= o.waiting.containsKey(d.requestId);
            if (!d.acked && !elsewhere && a.active) a.queue.add(d);
        }
        s.waiting.clear();
    }

    // ---------------------------------------------------------------- profiles

    private State.Profile own(Session s, JsonObject d, String key) {
        if (s.account == null) throw new ApiError("UNAUTHORIZED", "none", "Sign in first (user.auth)");
        String id = str(d, key);
        if (id == null) return s.account.master;
        State.Profile p = state.byInstance.get(id);
        if (p == null || p.account != s.account) throw error("FORBIDDEN", "The instance " + id + " is not this account's");
        return p;
    }

    JsonObject profile(State.Account a) {
        a.master.balance = a.balance;
        a.master.email = a.email;
        return gson.toJsonTree(a.master).getAsJsonObject();
    }

    private State.Profile newAccount(String msisdn) {
        State.Profile p = state.newProfile(msisdn, server, false);
        new State.Account(p);
        // Those who asked about this number learn that it is now reachable.
        Set<State.Account> asked = state.askers.remove(msisdn);
        if (asked != null) for (State.Account a : asked)
            if (a.active) deliver(a, "msrp", "capabilities.notify",
                    obj("instance_id", a.master.instance_id, "from", a.master.msisdn, "to", msisdn, "capabilities", caps(msisdn)), null);
        return p;
    }

    JsonObject caps(String msisdn) {
        State.Profile p = state.byMsisdn.get(msisdn);
        State.Bot bot = state.botByUri(msisdn);
        boolean user = p != null && p.account.active, rcs = user && p.rcsStatus != Boolean.FALSE;
        return obj("tel", user, "chat", rcs || bot != null, "sms", user, "chatbots", rcs, "ft", rcs || bot != null,
                "geopush", rcs, "isbot", bot != null, "isTemporaryError", false);
    }

    // ---------------------------------------------------------------- methods

    JsonObject handle(Session s, String call, JsonObject d) {
        switch (call) {
            case "core/activate": {
                String code = str(d, "code");
                String msisdn = code == null ? null : state.codes.remove(code);
                if (msisdn == null) throw new ApiError("INVALID_CODE", "alert", "Код входа неверен или уже использован");
                State.Account a = state.account(msisdn);
                if (a != null && a.master != state.byMsisdn.get(msisdn)) throw new ApiError("VIRTUAL_NUMBER", "alert", "С виртуального номера войти нельзя");
                if (a == null) a = newAccount(msisdn).account;
                a.device = d;
                return profile(a);
            }
            case "core/migrate": {
                State.Profile p = state.byMsisdn.get(norm(str(d, "msisdn")));
                if (p == null || p != p.account.master || !p.access_token.equals(str(d, "access_token")))
                    throw new ApiError("UNAUTHORIZED", "alert", "Неизвестный номер или токен");
                p.account.device = d;
                return profile(p.account);
            }
            case "core/user.auth": {
                State.Profile p = state.byInstance.get(String.valueOf(str(d, "instance_id")));
                if (p == null || p != p.account.master || !p.account.active || !p.access_token.equals(str(d, "access_token")))
                    throw new ApiError("UNAUTHORIZED", "none", "Unknown instance or access token");
                if (s.account != null && s.account != p.account) drop(s);
                s.account = p.account;
                p.account.sessions.add(s);
                return profile(p.account);
            }
            case "core/user.update":
            case "core/user.updateprofile":
                return profile(own(s, d, "instance_id").account);
            case "core/user.state": {
                State.Profile p = own(s, d, "instance_id");
                if (bool(d, "incoming") != null) p.incoming = bool(d, "incoming");
                if (bool(d, "wifi_only") != null) p.wifi_only = bool(d, "wifi_only");
                JsonObject r = obj("instance_id", p.instance_id, "incoming", p.incoming, "wifi_only", p.wifi_only);
                for (Session o : p.account.sessions)
                    if (o != s) s.after(() -> o.request(new State.Delivery("core", "user.state", r, null)));
                return r;
            }
            case "core/deactivate": {
                State.Profile p = own(s, d, "instance_id");
                State.Account a = p.account;
                if (p == a.master) {
                    a.active = false;
                    a.queue.clear();
                    for (State.Profile x : a.slaves) state.forget(x);
                    state.forget(p);
                    for (Session o : new ArrayList<>(a.sessions)) drop(o);
                } else {
                    a.slaves.remove(p);
                    state.forget(p);
                }
                return new JsonObject();
            }
            case "core/user.links":
            case "core/push.ack":
                if (call.equals("core/user.links")) own(s, d, "instance_id");
                return new JsonObject();
            case "core/user.set_email": {
                State.Account a = own(s, d, "instance_id").account;
                String email = str(d, "email");
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw error("INVALID_EMAIL", "Not an e-mail address");
                long now = System.currentTimeMillis();
                if (a.emailCode != null && now - a.emailCode.sentAt < EMAIL_RESEND_MS)
                    return obj("blocked_until", a.emailCode.sentAt + EMAIL_RESEND_MS);
                State.EmailCode c = new State.EmailCode();
                c.id = UUID.randomUUID().toString();
                c.code = String.format("%04d", random.nextInt(10_000));
                c.email = email;
                c.sentAt = now;
                a.emailCode = c;
                state.mailbox.put(email, c.code);
                return obj("code_request_id", c.id);
            }
            case "core/user.confirm_email": {
                State.Account a = own(s, d, "instance_id").account;
                State.EmailCode c = a.emailCode;
                if (c == null || !c.id.equals(str(d, "code_request_id"))) throw error("CODE_REQUEST_NOT_FOUND", "Ask for a new code");
                if (!c.code.equals(str(d, "code"))) {
                    if (++c.tries >= 3) a.emailCode = null;
                    throw error("WRONG_CODE", "The code does not match");
                }
                a.email = c.email;
                a.emailCode = null;
                return new JsonObject();
            }
            case "core/user.get_email":
                return obj("email", own(s, d, "instance_id").account.email);
            case "core/user.setup_services": {
                State.Profile p = own(s, d, "target_instance_id");
                if (Boolean.TRUE.equals(bool(d, "enable"))) p.services.addAll(list(d, "services"));
                else p.services.removeAll(list(d, "services"));
                return obj("status", "ok");
            }
            case "core/user.get_balance": {
                State.Profile p = own(s, d, "instance_id");
                return obj("instance_id", p.instance_id, "balance", p.account.balance, "date", System.currentTimeMillis());
            }
            case "core/user.get_refill_balance_link": {
                State.Profile p = own(s, d, d.has("target_instance_id") ? "target_instance_id" : "instance_id");
                return obj("instance_id", p.instance_id, "link_type", "payment", "link", server.httpUrl("/balance?instance_id=" + p.instance_id));
            }
            case "core/device.state": {
                if (s.account != null) s.account.device = d;
                JsonElement c = d.get("coordinates");
                return obj("instance_id", str(d, "instance_id"), "device_id", str(d, "device_id"), "network", str(d, "network"),
                        "coordinates", c == null || c.isJsonNull() ? null : c.toString());
            }
            case "core/must_update": {
                boolean blocked = state.minAppVersion != null && compareVersions(str(d, "app_version"), state.minAppVersion) < 0;
                return blocked ? obj("blocked", true, "text", "This version is no longer supported: update to " + state.minAppVersion + " or later",
                        "url", server.httpUrl("/update"), "button", "Update") : obj("blocked", false);
            }
            case "core/rcs_state": {
                State.Profile p = own(s, d, "instance_id");
                if (d.has("rcs_status")) p.rcsStatus = bool(d, "rcs_status");
                if (d.has("rcs_app")) p.rcsApp = str(d, "rcs_app");
                p.rcsLastChange = Instant.now().toString();
                return obj("instance_id", p.instance_id, "rcs_status", p.rcsStatus, "rcs_app", p.rcsApp, "rcs_lastchange", p.rcsLastChange);
            }
            case "core/report":
            case "msrp/spam":
                if (call.equals("msrp/spam")) own(s, d, "instance_id");
                state.reports.add(d);
                return new JsonObject();

            case "messaging/message.send": {
                State.Profile from = own(s, d, "instance_id");
                String to = norm(str(d, "to")), id = str(d, "message_id");
                if (to == null || id == null) throw error("BAD_REQUEST", "to and message_id are required");
                State.Profile dest = state.byMsisdn.get(to);
                state.smsSenders.put(id, from);
                Runnable delivered = () -> smsStatus(from, id, "delivered");
                if (dest == null || !dest.account.active || dest.account.blackList.containsKey(from.msisdn))
                    s.after(() -> smsStatus(from, id, "not_delivered"));
                else {
                    JsonObject out = d.deepCopy();
                    out.addProperty("instance_id", dest.instance_id);
                    out.addProperty("from", from.msisdn);
                    out.addProperty("to", dest.msisdn);
                    s.after(() -> deliver(dest.account, "messaging", "message.send", out, delivered));
                }
                return new JsonObject();
            }
            case "messaging/message.status": {
                own(s, d, "instance_id");
                State.Profile sender = state.smsSenders.get(String.valueOf(str(d, "message_id")));
                String status = str(d, "message_status");
                if (sender != null && status != null) s.after(() -> smsStatus(sender, str(d, "message_id"), status));
                return new JsonObject();
            }
            case "msrp/message.send":
            case "msrp/message.composing": {
                State.Profile from = own(s, d, "instance_id");
                boolean send = call.endsWith("send");
                String conv = str(d, "conversation_id");
                State.Group g = conv == null ? null : state.groups.get(conv);
                List<String> to = new ArrayList<>();
                if (g != null) {
                    if (g.closed || !g.members.contains(from.msisdn)) throw error("NOT_A_MEMBER", "Not a member of this group chat");
                    for (String m : g.members) if (!m.equals(from.msisdn)) to.add(m);
                } else {
                    String t = norm(str(d, "to"));
                    if (t == null) throw error("BAD_REQUEST", "to is required");
                    to.add(t);
                }
                for (String t : to) {
                    State.Profile dest = state.byMsisdn.get(t);
                    if (dest == null || !dest.account.active || dest.account.blackList.containsKey(from.msisdn)) {
                        if (send) s.after(() -> deliver(from.account, "msrp", "message.status", obj("instance_id", from.instance_id,
                                "message_id", str(d, "message_id"), "from", from.msisdn, "to", t, "conversation_id", conv,
                                "statuses", rcsStatus("delivery", "failed", str(d, "message_id"))), null));
                        continue;
                    }
                    JsonObject out = d.deepCopy();
                    out.addProperty("instance_id", dest.instance_id);
                    out.addProperty("from", from.msisdn);
                    if (g == null) out.addProperty("to", dest.msisdn);
                    s.after(() -> deliver(dest.account, "msrp", send ? "message.send" : "message.composing", out, null));
                }
                return new JsonObject();
            }
            case "msrp/message.status": {
                State.Profile rep = own(s, d, "instance_id");
                State.Profile dest = state.byMsisdn.get(String.valueOf(norm(str(d, "to"))));
                if (dest != null && dest.account.active) {
                    JsonObject out = d.deepCopy();
                    out.addProperty("instance_id", dest.instance_id);
                    out.addProperty("from", dest.msisdn);
                    out.addProperty("to", rep.msisdn);
                    s.after(() -> deliver(dest.account, "msrp", "message.status", out, null));
                }
                return new JsonObject();
            }
            case "msrp/message.revoke": {
                own(s, d, "instance_id");
                String id = str(d, "message_id");
                boolean revoked = false;
                for (State.Profile p : state.byInstance.values())
                    for (Iterator<State.Delivery> it = p.account.queue.iterator(); it.hasNext(); ) {
                        State.Delivery q = it.next();
                        if (q.system.equals("msrp") && q.method.equals("message.send") && id != null && id.equals(str(q.data, "message_id"))) {
                            it.remove();
                            revoked = true;
                        }
                    }
                if (!revoked) throw error("MESSAGE_ALREADY_DELIVERED", "The message has reached its recipient already");
                return obj("instance_id", str(d, "instance_id"), "message_id", id, "conversation_id", str(d, "conversation_id"),
                        "from", str(d, "from"), "to", str(d, "to"));
            }
            case "rcs/capabilities": {
                State.Profile p = own(s, d, "instance_id");
                String to = norm(str(d, "to"));
                if (to == null) throw error("BAD_REQUEST", "to is required");
                if (state.byMsisdn.get(to) == null) state.askers.computeIfAbsent(to, k -> new LinkedHashSet<>()).add(p.account);
                return caps(to);
            }
            case "msrp/capabilities_list": {
                own(s, d, "instance_id");
                JsonArray r = new JsonArray();
                for (String m : list(d, "to_list")) r.add(obj("msisdn", m, "capabilities", caps(norm(m))));
                return obj("list", r);
            }
            case "msrp/rcs.settings":
                own(s, d, "instance_id");
                return obj("rcs_default_state", true, "max_size_file_share", 100L << 20, "max_time_video_share", 600, "max_time_audio_share", 600,
                        "max_size_1_to_1", 8192, "max_size_1_to_m", 8192, "max_group_chat_participant", MAX_GROUP, "msg_cap_validity", 86400,
                        "phone_book_scan_at_restart", true, "phone_book_periodic_rescan", false, "phone_book_periodic_rescan_period", 86400,
                        "phone_book_discover_regex_list", new JsonArray(), "message_wait_delivery", 60,
                        "critical_bot_list", new JsonArray(), "upload_url", server.uploadUrl());

            case "msrp/groupchat.create": {
                State.Profile p = own(s, d, "instance_id");
                String conv = str(d, "conversation_id") != null ? str(d, "conversation_id") : UUID.randomUUID().toString();
                if (state.groups.containsKey(conv)) throw error("CONVERSATION_EXISTS", "This conversation exists already");
                State.Group g = new State.Group();
                g.id = conv;
                g.subject = str(d, "subject");
                g.icon = str(d, "icon_url");
                g.chairman = p.msisdn;
                g.members.add(p.msisdn);
                for (String m : list(d, "recipient_list")) if (norm(m) != null) g.members.add(norm(m));
                if (g.members.size() > MAX_GROUP) throw error("TOO_MANY_PARTICIPANTS", "At most " + MAX_GROUP + " participants");
                state.groups.put(conv, g);
                s.after(() -> groupInfo(g, p.msisdn, g.members));
                return new JsonObject();
            }
            case "msrp/groupchat.add": {
                State.Profile p = own(s, d, "instance_id");
                State.Group g = group(d, p);
                JsonArray r = new JsonArray();
                for (String m : list(d, "recipient_list")) {
                    String n = norm(m);
                    String result = n == null || !n.matches("\\d{10,15}") ? "invalid" : g.members.contains(n) ? "already_member"
                            : g.members.size() >= MAX_GROUP ? "limit" : "ok";
                    if (result.equals("ok")) { g.members.add(n); g.gone.remove(n); }
                    r.add(obj("msisdn", m, "result", result));
                }
                s.after(() -> groupInfo(g, p.msisdn, g.members));
                return obj("recipient_list_result", r);
            }
            case "msrp/groupchat.leave":
            case "msrp/groupchat.close":
            case "msrp/groupchat.remove": {
                State.Profile p = own(s, d, "instance_id");
                State.Group g = group(d, p);
                Set<String> told = new LinkedHashSet<>(g.members);
                if (call.endsWith("leave")) {
                    g.members.remove(p.msisdn);
                    g.gone.add(p.msisdn);
                    if (p.msisdn.equals(g.chairman)) g.chairman = g.members.isEmpty() ? null : g.members.iterator().next();
                    g.closed = g.members.isEmpty();
                } else {
                    if (!p.msisdn.equals(g.chairman)) throw error("NOT_CHAIRMAN", "Only the chairman may do this");
                    if (call.endsWith("close")) g.closed = true;
                    else for (String m : list(d, "recipient_list")) {
                        String n = norm(m);
                        if (n != null && !n.equals(p.msisdn) && g.members.remove(n)) g.gone.add(n);
                    }
                }
                s.after(() -> groupInfo(g, p.msisdn, told));
                return new JsonObject();
            }
            case "msrp/groupchat.info": {
                State.Profile p = own(s, d, "instance_id");
                State.Group g = group(d, p);
                s.after(() -> groupInfo(g, g.chairman, Set.of(p.msisdn)));
                return new JsonObject();
            }

            case "msrp/bot.list": {
                String q = str(d, "query") == null ? "" : str(d, "query").toLowerCase();
                List<State.Bot> found = new ArrayList<>();
                for (State.Bot b : state.bots.values())
                    if ((b.name + " " + b.description + " " + b.categories).toLowerCase().contains(q)) found.add(b);
                int start = d.has("start") ? d.get("start").getAsInt() : 0, limit = d.has("limit") ? d.get("limit").getAsInt() : found.size();
                JsonArray r = new JsonArray();
                for (State.Bot b : found.subList(Math.min(start, found.size()), Math.min(found.size(), Math.max(start, 0) + Math.max(limit, 0))))
                    r.add(obj("id", b.id, "name", b.name, "icon_url", server.httpUrl("/bots/" + b.id + ".png"),
                            "categories", Boolean.TRUE.equals(bool(d, "with_categories")) ? gson.toJsonTree(b.categories) : null,
                            "profile", Boolean.TRUE.equals(bool(d, "with_profiles")) ? botInfo(b) : null));
                return obj("list", r, "total", found.size(), "expire", System.currentTimeMillis() + 3_600_000L);
            }
            case "msrp/bot.info": {
                State.Bot b = state.bots.get(String.valueOf(str(d, "id")));
                if (b == null) throw error("BOT_NOT_FOUND", "No such bot");
                return botInfo(b);
            }
            case "msrp/bot.categories": {
                Set<String> c = new LinkedHashSet<>();
                for (State.Bot b : state.bots.values()) c.addAll(b.categories);
                return obj("categories", gson.toJsonTree(c));
            }

            case "bl/mk_blacklist.add": {
                State.Account a = own(s, d, "instance_id").account;
                String uri = norm(str(d, "uri"));
                if (uri == null) throw error("BAD_REQUEST", "uri is required");
                a.blackList.put(uri, str(d, "type"));
                return new JsonObject();
            }
            case "bl/mk_blacklist.remove": {
                State.Account a = own(s, d, "instance_id").account;
                String uri = norm(str(d, "uri"));
                if (uri == null || !a.blackList.containsKey(uri)) throw error("NOT_IN_BLACKLIST", "The number is not in the black list");
                a.blackList.remove(uri);
                return new JsonObject();
            }
            case "bl/mk_blacklist.list": {
                JsonArray r = new JsonArray();
                for (Map.Entry<String, String> e : own(s, d, "instance_id").account.blackList.entrySet()) r.add(obj("uri", e.getKey(), "type", e.getValue()));
                return obj("list", r);
            }
            default:
                if (call.startsWith("virtual/")) return virtual(s, call.substring(8), d);
                throw error("UNKNOWN_METHOD", "Unknown method " + call);
        }
    }

    private JsonObject virtual(Session s, String method, JsonObject d) {
        State.Profile p = own(s, d, "instance_id");
        State.Account a = p.account;
        String region = str(d, "region");
        switch (method) {
            case "get.regions": {
                JsonArray r = new JsonArray();
                state.regions.forEach((code, name) -> r.add(obj("name", code, "desc", name)));
                return obj("regions", r);
            }
            case "get.categories": {
                JsonArray r = new JsonArray();
                state.categories.forEach((id, c) -> r.add(obj("id", id, "desc", c[0], "price", obj("value", c[1], "units", "RUB"))));
                return obj("categories", r, "region", region);
            }
            case "get.numbers":
            case "search.numbers": {
                List<String> cats = method.equals("get.numbers") ? List.of(String.valueOf(str(d, "category"))) : list(d, "categories");
                // the mask is a LIKE pattern: "?" one digit, "%" any digits ("7916%123%"); none or "" takes all
                String mask = str(d, "mask") == null || str(d, "mask").isEmpty() ? "%" : str(d, "mask");
                String pattern = mask.replaceAll("[^0-9?%]", "").replace("?", "\\d").replace("%", "\\d*");
                JsonArray r = new JsonArray();
                for (State.Number n : state.numbers.values())
                    if (n.holder == null && n.region.equals(region) && (cats.isEmpty() || cats.contains(n.category)) && n.msisdn.matches(pattern))
                        r.add(method.equals("get.numbers") ? obj("msisdn", n.msisdn) : obj("msisdn", n.msisdn, "category", n.category));
                return obj("msisdns", r);
            }
            case "get.defCodes": {
                String[] codes = state.defCodes.get(String.valueOf(region));
                return obj("codes", gson.toJsonTree(codes == null ? new String[0] : codes));
            }
            case "get.tariff": {
                JsonArray items = new JsonArray();
                state.categories.forEach((id, c) -> items.add(obj("title", c[0], "desc", "Monthly fee",
                        "price", obj("value", c[1], "units", "RUB"), "unit_of_measure", obj("amount", "1", "units", "month"))));
                JsonArray info = new JsonArray();
                info.add(obj("title", "Connection", "desc", "Once", "price", obj("value", "0", "units", "RUB"), "unit_of_measure", obj("amount", "1", "units", "once")));
                JsonArray groups = new JsonArray();
                groups.add(obj("name", "Numbers", "desc", "By category", "expanded", true, "items", items));
                return obj("name", "Virtual number, " + state.regions.getOrDefault(String.valueOf(region), "any region"),
                        "desc", "A second number in the app", "groups", groups, "order_info", info);
            }
            case "reserve.number": {
                if (state.currentOrder(a) != null) throw error("ORDER_ALREADY_EXISTS", "Finish or cancel the current order first");
                State.Number n = state.numbers.get(String.valueOf(norm(str(d, "reserved_msisdn"))));
                if (n == null) throw error("NUMBER_NOT_FOUND", "No such number");
                if (n.holder != null) throw error("NUMBER_ALREADY_RESERVED", "The number is taken");
                n.holder = a;
                State.Order o = new State.Order();
                o.id = "order-" + (++state.orderSeq);
                o.account = a;
                o.msisdn = n.msisdn;
                o.region = n.region;
                o.category = n.category;
                o.reservationPeriod = Instant.now().plus(Duration.ofDays(1)).toString();
                state.orders.put(o.id, o);
                return obj("reserve_number", o.msisdn, "reservation_period", o.reservationPeriod);
            }
            case "start.order": {
                State.Order o = null;
                for (State.Order x : state.orders.values())
                    if (x.account == a && !x.done && !x.cancelled && x.msisdn.equals(norm(str(d, "reserve_number")))) o = x;
                if (o == null) throw error("ORDER_NOT_FOUND", "Reserve the number first");
                if (!o.state.equals("NONE") && !o.state.equals("STARTED")) throw error("WrongOrderState", "The order is " + o.state);
                if (a.verifying) throw error("VIRTUAL_VERIFICATION_IN_PROCESS", "The identity check is still running");
                if (a.passport == null) throw error("VIRTUAL_PASSPORT_DATA_ABSENT", "No identity document on file for this customer");
                o.state = "STARTED";
                o.bioId = str(d, "bio_verification_id");
                return orderDocument(o);
            }
            case "confirm.order": {
                State.Order o = order(a, str(d, "order_id"));
                if (!o.state.equals("STARTED")) throw error("WrongOrderState", "The order is " + o.state);
                JsonElement ch = d.get("characteristic");
                if (ch != null && ch.isJsonArray())
                    for (JsonElement e : ch.getAsJsonArray()) o.characteristic.put(str(e.getAsJsonObject(), "id"), bool(e.getAsJsonObject(), "value"));
                o.state = "SIGNED";
                return obj("payment", payment(o));
            }
            case "finalize.order": {
                State.Order o = order(a, str(d, "order_id"));
                if (!o.paid) throw error("ORDER_NOT_PAID", "The order is not paid");
                finalizeOrder(o);
                if (!o.done) throw error("FINALIZE_IS_NOT_COMPLETED", "The number could not be connected");
                return obj("redirection", redirection(o));
            }
            case "get.order": {
                State.Order o = state.currentOrder(a);
                if (o == null) return obj("state", "NONE");
                return obj("region", o.region, "category", o.category, "reserved_msisdn", o.msisdn, "reservation_period", o.reservationPeriod,
                        "order_id", o.id, "state", o.state, "order", o.state.equals("NONE") ? null : orderDocument(o),
                        "payment", o.state.equals("SIGNED") ? payment(o) : null);
            }
            case "cancel.order": {
                State.Order o = order(a, str(d, "order_id"));
                if (o.done) throw error("WrongOrderState", "The order is complete");
                o.cancelled = true;
                state.numbers.get(o.msisdn).holder = null;
                return new JsonObject();
            }
            case "repeat.order": {
                State.Order o = state.currentOrder(a);
                if (o == null || !o.msisdn.equals(norm(str(d, "reserved_msisdn"))) || !o.state.equals("ERROR"))
                    throw error("WrongOrderState", "No failed order for this number");
                finalizeOrder(o);
                if (!o.done) throw error("FINALIZE_IS_NOT_COMPLETED", "The number could not be connected");
                return new JsonObject();
            }
            case "redirection.activate":
            case "redirection.clearError": {
                State.Profile slave = state.byMsisdn.get(String.valueOf(norm(str(d, "slave_msisdn"))));
                if (slave == null || slave.account != a || slave == a.master) throw error("NOT_FOUND", "Not a virtual number of this account");
                if (method.equals("redirection.clearError")) {
                    if ("ERROR".equals(slave.redirection_status)) slave.redirection_status = null;
                    return new JsonObject();
                }
                // forwarding is paid monthly from the balance: without enough on it the switch refuses it
                boolean paid = a.balance >= REDIRECTION_FEE;
                if (paid) a.balance -= REDIRECTION_FEE;
                slave.redirection = true;
                slave.redirection_status = paid ? "ACTIVE" : "ERROR";
                JsonObject r = obj("instance_id", a.master.instance_id, "slave_msisdn", slave.msisdn, "order_id", str(d, "order_id"), "status", slave.redirection_status);
                s.after(() -> deliver(a, "virtual", "redirection.activate", r, null));
                return new JsonObject();
            }
            case "get.bio_verification_link": {
                String id = UUID.randomUUID().toString();
                return obj("url", server.httpUrl("/bio/" + id), "id", id);
            }
            default:
                throw error("UNKNOWN_METHOD", "Unknown method virtual/" + method);
        }
    }

    // ---------------------------------------------------------------- helpers of the methods

    private void smsStatus(State.Profile to, String messageId, String status) {
        if (to.account.active)
            deliver(to.account, "messaging", "message.status", obj("instance_id", to.instance_id, "message_id", messageId, "message_status", status), null);
    }

    private static JsonArray rcsStatus(String type, String status, String messageId) {
        JsonArray r = new JsonArray();
        r.add(obj("type", type, "status", status, "message_id", messageId, "date", System.currentTimeMillis()));
        return r;
    }

    private State.Group group(JsonObject d, State.Profile p) {
        State.Group g = state.groups.get(String.valueOf(str(d, "conversation_id")));
        if (g == null || g.closed || !g.members.contains(p.msisdn)) throw error("NOT_A_MEMBER", "Not a member of this group chat");
        return g;
    }

    /** Tells each of the given numbers that are on the server what the group now is (msrp/groupchat.info). */
    private void groupInfo(State.Group g, String by, Set<String> told) {
        JsonArray users = new JsonArray();
        for (String m : g.members) users.add(user(m, "full", "connected", m.equals(g.chairman) ? "chairman" : "participant"));
        for (String m : g.gone) users.add(user(m, "deleted", "disconnected", "participant"));
        JsonObject conf = obj("entity", g.id, "state", "full",
                "conference-description", obj("subject", g.subject, "maximum-user-count", MAX_GROUP),
                "conference-state", obj("user_count", g.members.size(), "active", !g.closed, "locked", false),
                "users", users);
        for (String m : told) {
            State.Profile p = state.byMsisdn.get(m);
            if (p != null && p.account.active)
                deliver(p.account, "msrp", "groupchat.info", obj("instance_id", p.instance_id, "conversation_id", g.id,
                        "from", by, "to", m, "invited_by", g.chairman, "conference_info", conf), null);
        }
    }

    private static JsonObject user(String msisdn, String state, String status, String role) {
        JsonArray roles = new JsonArray();
        roles.add(role);
        JsonArray endpoints = new JsonArray();
        endpoints.add(obj("uri", "tel:+" + msisdn, "state", state, "status", status));
        return obj("uri", "tel:+" + msisdn, "state", state, "name", msisdn, "roles", roles, "endpoints", endpoints);
    }

    private JsonObject botInfo(State.Bot b) {
        return obj("id", b.id, "name", b.name, "description", b.description, "categories", gson.toJsonTree(b.categories),
                "msisdn", b.msisdn, "iconUrl", server.httpUrl("/bots/" + b.id + ".png"), "provider", "stand-in",
                "verification", obj("verified", true), "css_template_uri", "", "menu", new JsonObject(), "expire", 3600);
    }

    private State.Order order(State.Account a, String id) {
        State.Order o = id == null ? null : state.orders.get(id);
        if (o == null || o.account != a || o.cancelled) throw error("ORDER_NOT_FOUND", "No such order");
        return o;
    }

    private JsonObject orderDocument(State.Order o) {
        String[] c = state.categories.get(o.category);
        JsonArray blocks = new JsonArray();
        blocks.add(obj("type", "field", "field_title", "Number", "field_value", o.msisdn));
        blocks.add(obj("type", "field", "field_title", "Category", "field_value", c[0]));
        blocks.add(obj("type", "field", "field_title", "Monthly fee", "field_value", c[1] + " RUB"));
        JsonArray groups = new JsonArray();
        groups.add(obj("title", "Contract", "desc", "Virtual number " + o.msisdn, "blocks", blocks));
        JsonArray characteristic = new JsonArray();
        characteristic.add(obj("id", "redirection", "name", "Forward calls to " + o.account.master.msisdn,
                "value", o.characteristic.getOrDefault("redirection", false)));
        return obj("order_id", o.id, "url_order", server.httpUrl("/virtual/" + o.id + "/order"), "url_eula", server.httpUrl("/virtual/eula"),
                "url_agreement", server.httpUrl("/virtual/agreement"), "passport", o.account.passport, "characteristic", characteristic, "groups", groups);
    }

    JsonObject payment(State.Order o) {
        return obj("payment_url", server.httpUrl("/pay/" + o.id), "return_url", server.httpUrl("/virtual/" + o.id + "/paid"));
    }

    private JsonObject redirection(State.Order o) {
        if (!Boolean.TRUE.equals(o.characteristic.get("redirection"))) return null;
        return obj("name", "Call forwarding", "info", "Calls to " + o.msisdn + " ring at " + o.account.master.msisdn, "condition", "always",
                "msisdn", o.account.master.msisdn, "price", obj("value", String.valueOf(REDIRECTION_FEE), "units", "RUB"), "unit_of_measure", "month",
                "desc", "Paid from the balance");
    }

    /**
     * A paid order's number becomes a virtual profile (slave) of the account; the order is complete once billing has
     * registered the contract, which takes the number of the customer's document: without it the number stays in
     * ERROR (FINALIZE_IS_NOT_COMPLETED) and the order can be repeated.
     */
    void finalizeOrder(State.Order o) {
        if (o.slave == null) {
            o.slave = state.newProfile(o.msisdn, server, true);
            o.slave.account = o.account;
            o.account.slaves.add(o.slave);
            o.slave.redirection = Boolean.TRUE.equals(o.characteristic.get("redirection"));
        }
        boolean registered = o.account.passport != null && o.account.passport.has("identification_id");
        o.slave.status = registered ? "ACTIVE" : "ERROR";
        o.slave.inactive_reason = registered ? null : "FINALIZE_IS_NOT_COMPLETED";
        o.state = registered ? "IN_PROGRESS" : "ERROR";
        o.done = registered;
    }

    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }
}
