// Stand-in for the poll SDK's server (com.ru.stream.mtsquestionnaire, baseUrl https://surveys.example/, an outside
// service; runs and tests here only): it holds the poll set for each event, answers api/client/v1/configuration and
// api/client/v1/polls by the events the SDK sends, and keeps what it was asked. The SDK's address is fixed in its
// code, so start() points this JVM at it: its default ProxySelector sends that host (only) here, where a CONNECT
// becomes TLS with a certificate for it, and its trust store (the javax.net.ssl.trustStore properties, read through
// the JDK's trust manager factory: Robolectric's Conscrypt stays for the app's own sockets) holds that certificate.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class PollServer implements Closeable {
    public static final String HOST = "surveys.example";
    private static final String API = "/api/client/v1/";
    private final MockWebServer web = new MockWebServer();
    private final HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName(HOST).build();
    private final Map<String, JsonObject> polls = new ConcurrentHashMap<>();
    private final List<Asked> asked = Collections.synchronizedList(new ArrayList<>());
    private volatile JsonObject config = config(1, 60);
    private ProxySelector before;

    /** One request as the SDK sent it: the path without its query, the client key header, the JSON body. */
    public static final class Asked {
        public final String path, clientKey;
        public final JsonObject body;

        Asked(String path, String clientKey, JsonObject body) {
            this.path = path;
            this.clientKey = clientKey;
            this.body = body;
        }
    }

    /** Starts on a free loopback port and points this JVM's proxy (for HOST) and trust store at it. */
    public PollServer start() throws IOException, GeneralSecurityException {
        web.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        web.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        web.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) { return answer(r); }

            // what follows each CONNECT: TLS on the tunnel
            @Override public MockResponse peek() { return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END); }
        });
        web.start();
        File trustStore = File.createTempFile("polls", ".p12");
        trustStore.deleteOnExit();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setCertificateEntry(HOST, cert.certificate());
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            keys.store(out, "polls".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "polls");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        Security.setProperty("ssl.TrustManagerFactory.algorithm", "SunX509");
        before = ProxySelector.getDefault();
        Proxy here = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(web.getHostName(), web.getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                return HOST.equals(uri.getHost()) ? Collections.singletonList(here) : before.select(uri);
            }

            @Override public void connectFailed(URI uri, SocketAddress sa, IOException e) { }
        });
        return this;
    }

    @Override public void close() throws IOException {
        if (before != null) ProxySelector.setDefault(before);
        web.shutdown();
    }

    /** What configuration answers: seconds the SDK gathers events for, and between two polls requests. */
    public void setConfig(long eventRegistrationTimeout, long requestInterval) {
        config = config(eventRegistrationTimeout, requestInterval);
    }

    /** The poll a polls request gets when it carries this event (delay and expiry in seconds). */
    public void setPoll(String event, String id, String url, long displayDelay, long expirationTimeout) {
        JsonObject poll = new JsonObject();
        poll.addProperty("config_id", id);
        poll.addProperty("url", url);
        poll.addProperty("display_delay", displayDelay);
        poll.addProperty("expiration_timeout", expirationTimeout);
        polls.put(event, poll);
    }

    /** The requests asked so far, oldest first. */
    public List<Asked> asked() {
        synchronized (asked) { return new ArrayList<>(asked); }
    }

    private MockResponse answer(RecordedRequest r) {
        if ("CONNECT".equals(r.getMethod())) return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        String path = r.getPath().replaceFirst("\\?.*", "");
        JsonObject body;
        try {
            body = JsonParser.parseString(r.getBody().readUtf8()).getAsJsonObject();
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400);
        }
        asked.add(new Asked(path, r.getHeader("X-CLIENT-dddc7560"), body));
        JsonObject answer = new JsonObject();
        if (path.equals(API + "configuration")) answer.add("config", config);
        else if (path.equals(API + "polls") && body.has("events")) {
            for (JsonElement event : body.getAsJsonArray("events")) {
                JsonObject poll = polls.get(event.getAsString());
                if (poll != null) {
                    answer.add("poll", poll);
                    break;
                }
            }
        } else return new MockResponse().setResponseCode(404);
        return new MockResponse().setBody(answer.toString());
    }

    private static JsonObject config(long eventRegistrationTimeout, long requestInterval) {
        JsonObject c = new JsonObject();
        c.addProperty("event_registration_timeout", eventRegistrationTimeout);
        c.addProperty("request_interval", requestInterval);
        return c;
    }
}
