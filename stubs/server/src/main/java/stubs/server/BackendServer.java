// Stand-in for the operator's backend (runs and tests here only, not part of the app): one loopback
// server with the WebSocket JSON API (ACS at /v2/acs, the profile's wsapi at /api), the HTTP file
// service (upload, chunked upload, download), pages for link previews, the sign-in service stand-in
// (codes for a number, redirect to …/acs/activate?code=…) and the payment page stand-in (never pays).
package stubs.server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class BackendServer implements Closeable {
    /** MockWebServer logs each request at INFO; kept (strongly referenced) at WARNING. */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
    static { LOG.setLevel(Level.WARNING); }
    /** Where the operator's add-number and unlink pages go when done (the app's web client waits for this host). */
    static final String PROFILE_SITE = "https://profile.telvolin.ru/";
    private final MockWebServer web = new MockWebServer();
    final State state = new State();
    final Api api = new Api(state, this);
    /** Where the payment page returns after a top-up: the operator's personal account, as the app knows it. */
    static final String REFILL_RETURN = "https://lk.carrier.example/balance";

    /** Starts on a free loopback port (or the given one when port > 0). */
    public BackendServer start(int port) throws IOException {
        web.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) { return route(r); }
        });
        web.start(InetAddress.getLoopbackAddress(), port);
        return this;
    }

    public BackendServer start() throws IOException { return start(0); }

    @Override public void close() throws IOException { web.shutdown(); }

    public String host() { return InetAddress.getLoopbackAddress().getHostAddress(); }
    public int port() { return web.getPort(); }
    /** The ACS address (before sign-in): what the debug menu's server setting should hold. */
    public String acsUrl() { return "ws://" + host() + ":" + port() + "/v2/acs"; }
    /** The API address every profile's wsapi holds (after sign-in). */
    public String apiUrl() { return "ws://" + host() + ":" + port() + "/api"; }
    public String uploadUrl() { return httpUrl("/rcs/upload"); }
    public String httpUrl(String pathAndQuery) { return "http://" + host() + ":" + port() + pathAndQuery; }

    // ---------------------------------------------------------------- what tests (and the pages) may do

    /** The sign-in service: issues a one-time code for a number (what its login page ends on). */
    public String issueCode(String msisdn) {
        synchronized (state) {
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            state.codes.put(code, Api.norm(msisdn));
            return code;
        }
    }

    /**
     * Only a test marks a payment paid, playing the bank: a top-up adds to the account's balance; an order's number
     * joins the account and the app is told (virtual/finalize.order).
     */
    public void markPaid(String orderId) {
        synchronized (state) {
            State.Refill r = state.refills.get(orderId);
            if (r != null) {
                if (r.paid) throw new IllegalStateException("top-up " + orderId + " is paid already");
                r.paid = true;
                r.account.balance += r.amount;
                return;
            }
            State.Order o = state.orders.get(orderId);
            if (o == null || o.cancelled || !o.state.equals("SIGNED")) throw new IllegalStateException("order " + orderId + " is not awaiting payment");
            o.paid = true;
            api.finalizeOrder(o);
            api.deliver(o.account, "virtual", "finalize.order", Api.obj("instance_id", o.account.master.instance_id, "order_id", o.id), null);
        }
    }

    /** The last confirmation code mailed to an address (the user's mailbox), or null. */
    public String lastMail(String email) {
        synchronized (state) { return state.mailbox.get(email); }
    }

    /** The account's black list as mk_blacklist.list gives it: number -> type. */
    public Map<String, String> blackList(String msisdn) {
        synchronized (state) { return new LinkedHashMap<>(account(msisdn).blackList); }
    }

    public void setBalance(String msisdn, double balance) {
        synchronized (state) { account(msisdn).balance = balance; }
    }

    /** The customer's identity document as the operator holds it (wire names of the app's Passport: full_name, birth_date…). */
    public void setPassport(String msisdn, Map<String, String> fields) {
        synchronized (state) {
            JsonObject p = new JsonObject();
            fields.forEach(p::addProperty);
            account(msisdn).passport = p;
        }
    }

    /** Whether the operator's check of the customer's identity still runs (start.order answers VIRTUAL_VERIFICATION_IN_PROCESS). */
    public void setVerifying(String msisdn, boolean verifying) {
        synchronized (state) { account(msisdn).verifying = verifying; }
    }

    public void setFeature(String msisdn, String name, String status) {
        synchronized (state) {
            State.Profile p = state.byMsisdn.get(Api.norm(msisdn));
            if (p == null) throw new IllegalArgumentException("no profile " + msisdn);
            p.features.removeIf(f -> f.name.equals(name));
            p.features.add(new State.Feature(name, status));
        }
    }

    /** The operator's SMS service on a number (on by default), as its profile's sms_service tells the app. */
    public void setSmsService(String msisdn, boolean on) {
        synchronized (state) {
            if (on) state.withoutSms.remove(Api.norm(msisdn)); else state.withoutSms.add(Api.norm(msisdn));
            State.Profile p = state.byMsisdn.get(Api.norm(msisdn));
            if (p != null) p.sms_service = on;
        }
    }

    /** Versions below this one get must_update blocked; null lets every version in. */
    public void setMinAppVersion(String version) {
        synchronized (state) { state.minAppVersion = version; }
    }

    /** What the app reported with core/report, oldest first. */
    public java.util.List<JsonObject> reports() {
        synchronized (state) { return new java.util.ArrayList<>(state.reports); }
    }

    /** The last core/device.state the number's account sent. */
    public JsonObject deviceState(String msisdn) {
        synchronized (state) { return account(msisdn).device.deepCopy(); }
    }

    /** The number's call settings, services and forwarding as the stand-in keeps them (user.state, user.setup_services, virtual/redirection.activate). */
    public JsonObject settings(String msisdn) {
        synchronized (state) {
            State.Profile p = state.byMsisdn.get(Api.norm(msisdn));
            JsonObject o = new JsonObject();
            o.addProperty("incoming", p.incoming);
            o.addProperty("wifi_only", p.wifi_only);
            o.addProperty("services", String.join(",", p.services));
            o.addProperty("redirection", p.redirection_status);
            return o;
        }
    }

    /** The instance_id of the number's profile, or null. */
    public String instanceOf(String msisdn) {
        synchronized (state) {
            State.Profile p = state.byMsisdn.get(Api.norm(msisdn));
            return p == null ? null : p.instance_id;
        }
    }

    private State.Account account(String msisdn) {
        State.Account a = state.account(Api.norm(msisdn));
        if (a == null) throw new IllegalArgumentException("no account " + msisdn);
        return a;
    }

    // ---------------------------------------------------------------- HTTP

    private MockResponse route(RecordedRequest r) {
        if ("websocket".equalsIgnoreCase(r.getHeader("Upgrade"))) return new MockResponse().withWebSocketUpgrade(new Session(api));
        String raw = r.getPath() == null ? "/" : r.getPath();
        int q = raw.indexOf('?');
        // Retrofit's @Path sends the upload path with its slashes encoded (rcs%2Fupload).
        String path = URLDecoder.decode(q < 0 ? raw : raw.substring(0, q), StandardCharsets.UTF_8);
        Map<String, String> query = query(q < 0 ? "" : raw.substring(q + 1));
        synchronized (state) {
            try {
                if ("POST".equals(r.getMethod()) && path.endsWith("/upload")) return upload(r);
                if (!"GET".equals(r.getMethod())) return text(405, "GET only here");
                if (path.startsWith("/files/")) return download(path.substring(7));
                if (path.startsWith("/page/")) return filePage(path.substring(6));
                if (path.startsWith("/bots/")) return botIcon(path.substring(6).replaceFirst("\\.png$", ""));
                if (path.equals("/preview")) return ogPage(query.get("title"), query.get("description"), query.get("image"));
                if (path.equals("/login") || path.endsWith("/oauth2/auth")) return login(query);
                if (path.equals("/acs/activate")) return html("Signed in", "<p>Sign-in code: " + esc(query.get("code")) + "</p>");
                if (path.equals("/addslave")) return addSlave(query);
                if (path.equals("/unlink")) return unlink(query);
                if (path.startsWith("/pay/") && path.endsWith("/return")) return payReturn(path.substring(5, path.length() - 7));
                if (path.startsWith("/pay/")) return payPage(path.substring(5));
                if (path.equals("/balance")) return balancePage(query.get("instance_id"));
                if (path.equals("/balance/pay")) return refill(query.get("instance_id"), query.get("amount"));
                if (path.equals("/mail")) return text(200, String.valueOf(state.mailbox.get(query.get("to"))));
                return text(404, "Not found: " + path);
            } catch (RuntimeException e) {
                return text(400, String.valueOf(e.getMessage()));
            }
        }
    }

    private static Map<String, String> query(String q) {
        Map<String, String> m = new HashMap<>();
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Upload with the headers X-instance-id and Authorization: Bearer <token>; chunks carry X-partial-id and X-partial-range "n/count". */
    private MockResponse upload(RecordedRequest r) {
        State.Profile p = state.byInstance.get(String.valueOf(r.getHeader("X-instance-id")));
        String auth = String.valueOf(r.getHeader("Authorization")).replaceFirst("^Bearer ", "");
        if (p == null || !p.account.active || !(auth.equals(p.access_token) || auth.equals(p.account.master.access_token)))
            return text(401, "Unknown instance or token");
        Map<String, Part> parts = multipart(String.valueOf(r.getHeader("Content-Type")), r.getBody().readByteArray());
        Part file = parts.get("file");
        if (file == null) return text(400, "No file part");
        byte[] bytes = file.bytes;
        String partialId = r.getHeader("X-partial-id"), range = r.getHeader("X-partial-range");
        if (partialId != null && range != null) {
            String[] nc = range.split("/");
            int n = Integer.parseInt(nc[0].trim()), count = Integer.parseInt(nc[1].trim());
            byte[][] chunks = state.partials.computeIfAbsent(p.instance_id + "/" + partialId, k -> new byte[count][]);
            if (count != chunks.length || n < 1 || n > count) return text(400, "Chunk " + range + " does not fit this upload");
            chunks[n - 1] = bytes;
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (byte[] c : chunks) {
                if (c == null) return new MockResponse().setResponseCode(202).setHeader("Content-Type", "application/json").setBody("{}");
                all.writeBytes(c);
            }
            state.partials.remove(p.instance_id + "/" + partialId);
            bytes = all.toByteArray();
        }
        JsonObject out = Api.obj("file", content(store(file.name, file.type, bytes), true));
        Part thumb = parts.get("thumbnail");
        if (thumb != null) out.add("thumbnail", content(store(thumb.name, thumb.type, thumb.bytes), false));
        out.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(out.toString());
    }

    private State.StoredFile store(String name, String type, byte[] bytes) {
        State.StoredFile f = new State.StoredFile();
        f.id = UUID.randomUUID().toString();
        f.name = name;
        // typed by the name's extension where the service knows it (a voice's .amr is audio/amr), else as uploaded
        String byName = name == null ? null : name.endsWith(".amr") ? "audio/amr" : URLConnection.guessContentTypeFromName(name);
        f.type = byName != null ? byName : type == null ? "application/octet-stream" : type;
        f.bytes = bytes;
        state.files.put(f.id, f);
        return f;
    }

    private JsonObject content(State.StoredFile f, boolean main) {
        boolean media = f.type.matches("(image|video|audio)/.*");
        return Api.obj("disposition", main ? (media ? "render" : "attachment") : "icon", "size", f.bytes.length, "name", f.name,
                "content_type", f.type, "url", httpUrl("/files/" + f.id), "valid", System.currentTimeMillis() + 30L * 86_400_000L,
                "is_media_message", media);
    }

    private MockResponse download(String id) {
        State.StoredFile f = state.files.get(id);
        if (f == null) return text(404, "No such file");
        return new MockResponse().setHeader("Content-Type", f.type)
                .setHeader("Content-Disposition", "attachment; filename=\"" + f.name + "\"").setBody(new Buffer().write(f.bytes));
    }

    /** A page about an uploaded file, with og: tags built from it. */
    private MockResponse filePage(String id) {
        State.StoredFile f = state.files.get(id);
        if (f == null) return text(404, "No such file");
        return ogPage(f.name, f.type + ", " + f.bytes.length + " bytes", f.type.startsWith("image/") ? httpUrl("/files/" + f.id) : null);
    }

    private MockResponse ogPage(String title, String description, String image) {
        String head = "<title>" + esc(title) + "</title>\n<meta name=\"description\" content=\"" + esc(description) + "\">\n"
                + "<meta property=\"og:title\" content=\"" + esc(title) + "\">\n"
                + "<meta property=\"og:description\" content=\"" + esc(description) + "\">\n"
                + (image == null ? "" : "<meta property=\"og:image\" content=\"" + esc(image) + "\">\n");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html>\n<html><head>\n" + head + "</head><body><h1>" + esc(title) + "</h1><p>" + esc(description) + "</p></body></html>");
    }

    /**
     * The sign-in stand-in (also at the app's own login path …/oauth2/auth): with a number (msisdn or login_hint),
     * issues a code and redirects to redirect_uri?code=…; without one, asks for it.
     */
    private MockResponse login(Map<String, String> query) {
        String redirect = query.getOrDefault("redirect_uri", httpUrl("/acs/activate"));
        String msisdn = query.getOrDefault("msisdn", query.get("login_hint")); // the app's login URL may carry login_hint
        if (msisdn == null || Api.norm(msisdn).isEmpty() || !Api.norm(msisdn).matches("\\d{10,15}"))
            return html("Sign in", "<form method=\"get\" action=\"/login\"><input name=\"msisdn\" placeholder=\"Phone number\">"
                    + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + esc(redirect) + "\"><button>Sign in</button></form>");
        String code;
        synchronized (state) { code = issueCode(msisdn); }
        return new MockResponse().setResponseCode(302)
                .setHeader("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(code, StandardCharsets.UTF_8));
    }

    /**
     * The add-number page of a master (its addslave_url): with the number the user signs in with there (msisdn), the
     * number joins the account as a linked profile and the page goes on to the operator's profile site.
     */
    private MockResponse addSlave(Map<String, String> query) {
        State.Profile master = state.byInstance.get(String.valueOf(query.get("instance_id")));
        if (master == null || master != master.account.master || !master.account.active) return text(404, "No such account");
        String msisdn = Api.norm(query.get("msisdn"));
        if (msisdn == null || !msisdn.matches("\\d{10,15}"))
            return html("Add a number", "<form method=\"get\" action=\"/addslave\"><input name=\"msisdn\" placeholder=\"Phone number\">"
                    + "<input type=\"hidden\" name=\"instance_id\" value=\"" + esc(master.instance_id) + "\"><button>Add</button></form>");
        if (state.byMsisdn.containsKey(msisdn)) return text(409, "The number " + msisdn + " is already in use");
        State.Profile slave = state.newProfile(msisdn, this, false);
        slave.account = master.account;
        master.account.slaves.add(slave);
        return new MockResponse().setResponseCode(302).setHeader("Location", PROFILE_SITE);
    }

    /** A linked number's unlink page (its unlink_url): the number leaves the account; then the operator's profile site. */
    private MockResponse unlink(Map<String, String> query) {
        State.Profile p = state.byInstance.get(String.valueOf(query.get("instance_id")));
        if (p == null) return text(404, "No such number");
        if (p == p.account.master) return text(400, "The main number is not unlinked: sign out instead");
        p.account.slaves.remove(p);
        state.forget(p);
        return new MockResponse().setResponseCode(302).setHeader("Location", PROFILE_SITE);
    }

    /** The payment page stand-in: shows the order or top-up and whether it is paid; it takes no payment. */
    private MockResponse payPage(String id) {
        State.Refill r = state.refills.get(id);
        State.Order o = state.orders.get(id);
        if (r == null && o == null) return text(404, "No such payment");
        String what = r != null ? "Top-up of " + r.account.master.msisdn + ": " + r.amount + " RUB"
                : "Order " + o.id + ": number " + o.msisdn + ", " + state.categories.get(o.category)[0] + ", " + state.categories.get(o.category)[1] + " RUB";
        return html("Payment", "<p>" + esc(what) + "</p><p id=\"status\">" + ((r != null ? r.paid : o.paid) ? "paid" : "unpaid") + "</p>"
                + "<a id=\"return\" href=\"/pay/" + esc(id) + "/return\">Return to the shop</a>");
    }

    /**
     * The payment page's way back to the shop: a top-up returns to the personal account with the bank's result
     * (errorCode 2: not paid); an order returns to its return_url with mdOrder, the operator learning from the bank
     * whether it is paid.
     */
    private MockResponse payReturn(String id) {
        State.Refill r = state.refills.get(id);
        State.Order o = state.orders.get(id);
        if (r == null && o == null) return text(404, "No such payment");
        String back = r != null ? REFILL_RETURN + "?errorCode=" + (r.paid ? "0" : "2")
                : Api.str(api.payment(o), "return_url") + "?mdOrder=" + o.id;
        return new MockResponse().setResponseCode(302).setHeader("Location", back);
    }

    /** The top-up page: the balance and a form for the amount, which goes on to the payment page. */
    private MockResponse balancePage(String instanceId) {
        State.Profile p = state.byInstance.get(String.valueOf(instanceId));
        if (p == null) return text(404, "No such instance");
        return html("Balance", "<p>" + esc(p.msisdn) + ": " + p.account.balance + " RUB</p><form method=\"get\" action=\"/balance/pay\">"
                + "<input type=\"hidden\" name=\"instance_id\" value=\"" + esc(p.instance_id) + "\"><input name=\"amount\" value=\"100\"><button>Pay</button></form>");
    }

    private MockResponse refill(String instanceId, String amount) {
        State.Profile p = state.byInstance.get(String.valueOf(instanceId));
        if (p == null) return text(404, "No such instance");
        State.Refill r = new State.Refill();
        r.id = "refill-" + (++state.refillSeq);
        r.account = p.account;
        r.amount = Double.parseDouble(String.valueOf(amount));
        state.refills.put(r.id, r);
        return new MockResponse().setResponseCode(302).setHeader("Location", httpUrl("/pay/" + r.id));
    }

    /** A bot's icon: a plain square in a colour taken from the bot's id. */
    private MockResponse botIcon(String id) {
        if (!state.bots.containsKey(id)) return text(404, "No such bot");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, id.hashCode() & 0x7f7f7f);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            return text(500, e.toString());
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    private static MockResponse html(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html>\n<html><head><title>" + esc(title) + "</title></head><body>" + body + "</body></html>");
    }

    private static MockResponse text(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- multipart/form-data

    static final class Part { String name, type; byte[] bytes; }

    /** Parts by form name; each keeps its file name, content type and bytes. */
    static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] dash = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = new byte[dash.length + 2];
        next[0] = '\r';
        next[1] = '\n';
        System.arraycopy(dash, 0, next, 2, dash.length);
        int pos = indexOf(body, dash, 0);
        while (pos >= 0) {
            pos += dash.length;
            if (pos + 1 >= body.length || (body[pos] == '-' && body[pos + 1] == '-')) break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int end = head < 0 ? -1 : indexOf(body, next, head + 4);
            if (end < 0) break;
            String headers = new String(body, pos, head - pos, StandardCharsets.UTF_8);
            Part part = new Part();
            part.bytes = Arrays.copyOfRange(body, head + 4, end);
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-type:")) part.type = line.substring(13).trim();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    part.name = attribute(line, "filename");
                }
            }
            if (name != null) parts.put(name, part);
            pos = end + 2;
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- main

    /** Starts the server on a loopback port (the first argument, or a free one) and prints its addresses. */
    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ACS (debug menu server): " + s.acsUrl());
        System.out.println("API (profiles' wsapi):   " + s.apiUrl());
        System.out.println("Files (upload_url):      " + s.uploadUrl());
        System.out.println("Sign-in page:            " + s.httpUrl("/login"));
        System.out.println("Link preview page:       " + s.httpUrl("/preview?title=Hello&description=A+page"));
        Thread.currentThread().join();
    }
}
