package com.ru.stream.mtsquestionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ru.stream.mtsquestionnaire.data_models.AppData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * The SDK's server address is fixed in its code (baseUrl), so the local server is reached the way any host's
 * traffic can be redirected: the JVM's default proxy and trust store, which the SDK's HTTPS client uses.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TnpsSdkTest {

    private static final String POLL_URL = "https://surveys.example/p/1";

    @Test
    public void fetchesConfigAndPollAndCachesThePoll() throws Exception {
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("surveys.example").build();
        MockWebServer server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        MockResponse tunnel = new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        server.enqueue(tunnel);
        server.enqueue(new MockResponse().setBody("{\"config\":{\"event_registration_timeout\":5,\"request_interval\":60}}"));
        server.enqueue(tunnel);
        server.enqueue(new MockResponse().setBody("{\"poll\":{\"config_id\":\"poll-1\",\"url\":\"" + POLL_URL
                + "\",\"display_delay\":1,\"expiration_timeout\":3600}}"));
        server.start();

        File trustStore = File.createTempFile("trust", ".p12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("local", cert.certificate());
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            keyStore.store(out, "secret".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        ProxySelector oldProxy = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server.getHostName(), server.getPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            Application context = RuntimeEnvironment.getApplication();
            File cacheFile = new File(context.getCacheDir(), "binary/Polls");
            List<String> shown = new ArrayList<>();
            TnpsSdkImpl sdk = new TnpsSdkImpl(context, false);
            sdk.start(new AppData("app-1", "token-1", "79990000001", null, "Android", "35", "3.3.5"),
                    url -> { shown.add(url); return Unit.INSTANCE; });
            sdk.registerEvent("event-1");

            // start() rewrites the cache without expired polls, so the file exists before the poll arrives.
            waitFor(() -> cacheFile.exists() && read(cacheFile).contains("poll-1"));
            JsonArray cached = JsonParser.parseString(read(cacheFile)).getAsJsonObject().getAsJsonArray("polls");
            assertEquals(1, cached.size());
            JsonObject poll = cached.get(0).getAsJsonObject();
            assertEquals("poll-1", poll.get("id").getAsString());
            assertEquals(POLL_URL, poll.get("url").getAsString());
            // Display and expiry are both counted from arrival (two clock reads): now+1 s and now+3600 s.
            assertEquals(3599000.0, poll.get("expireAfter").getAsLong() - poll.get("displayAfter").getAsLong(), 50.0);
            assertTrue(shown.isEmpty());

            Thread.sleep(1100);
            sdk.showPoll();
            waitFor(() -> { shadowOf(Looper.getMainLooper()).idle(); return !shown.isEmpty(); });
            assertEquals(Collections.singletonList(POLL_URL), shown);
            waitFor(() -> !read(cacheFile).contains("poll-1"));

            assertEquals("CONNECT", server.takeRequest().getMethod());
            RecordedRequest configRequest = server.takeRequest();
            assertEquals("/api/client/v1/configuration", configRequest.getPath());
            assertEquals("<client-key>", configRequest.getHeader("X-CLIENT-dddc7560"));
            assertTrue(configRequest.getBody().readUtf8().contains("\"app_id\":\"app-1\""));
            assertEquals("CONNECT", server.takeRequest().getMethod());
            RecordedRequest pollRequest = server.takeRequest();
            assertTrue(pollRequest.getPath().startsWith("/api/client/v1/polls?$requestId="));
            assertTrue(pollRequest.getBody().readUtf8().contains("\"events\":[\"event-1\"]"));
        } finally {
            ProxySelector.setDefault(oldProxy);
            server.shutdown();
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
