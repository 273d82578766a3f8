package ru.telvolin.connect.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.ScreenPollWebView;

/**
 * The poll: from the fourth launch, once three outgoing calls were answered, closing a call screen registers the
 * poll SDK's event; the poll it gets opens ScreenPollWebView on the poll's page, and the page's #/close ends it.
 * The SDK's server address is fixed in its code, so its server is reached as TnpsSdkTest does: the JVM's proxy
 * (for that host only) and trust store (through the JDK's trust manager factory: the app's own sockets need
 * Robolectric's Conscrypt).
 */
@RunWith(RobolectricTestRunner.class)
public class PollTest {
    private static final String POLL_URL = "https://surveys.example/p/7";
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    private MockWebServer polls;
    private ProxySelector oldProxy;
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
        if (oldProxy != null) ProxySelector.setDefault(oldProxy);
        if (polls != null) polls.shutdown();
    }

    @Test
    public void pollAfterTheThirdCallOfTheFourthLaunchOpensAndCloses() throws Exception {
        startPollServer();
        app = SignedInApp.install("79160000028");
        app.launch();
        app.closeOnboarding();
        app.signInFromWelcome();
        for (int i = 0; i < 3; i++) {
            app.controller.pause().stop().destroy();
            app.launch();
        }
        for (int i = 0; i < 3; i++) Calls.answeredOutgoingCall(app, "7900123456" + i);

        app.waitFor("the poll", () -> app.screen() instanceof ScreenPollWebView);
        assertTrue(asked.contains("/api/client/v1/configuration"));
        WebView page = ((ScreenPollWebView) app.screen()).getView().findViewById(R.id.webview);
        assertEquals(POLL_URL, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, POLL_URL + "/index.html#/close");
        app.waitFor("the poll closed", () -> !(app.screen() instanceof ScreenPollWebView));
    }

    private void startPollServer() throws Exception {
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("surveys.example").build();
        polls = new MockWebServer();
        polls.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        polls.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        polls.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if ("CONNECT".equals(r.getMethod())) return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                String path = r.getPath().replaceFirst("\\?.*", "");
                asked.add(path);
                if (path.equals("/api/client/v1/configuration"))
                    return new MockResponse().setBody("{\"config\":{\"event_registration_timeout\":1,\"request_interval\":60}}");
                if (path.equals("/api/client/v1/polls") && r.getBody().readUtf8().contains("event_fe353c75"))
                    return new MockResponse().setBody("{\"poll\":{\"config_id\":\"poll-7\",\"url\":\"" + POLL_URL
                            + "\",\"display_delay\":0,\"expiration_timeout\":3600}}");
                return new MockResponse().setResponseCode(404);
            }

            @Override
            public MockResponse peek() {
                // what the server does after each CONNECT: TLS on the tunnel
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        polls.start();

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
        Security.setProperty("ssl.TrustManagerFactory.algorithm", "SunX509");
        oldProxy = ProxySelector.getDefault();
        Proxy toPolls = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(polls.getHostName(), polls.getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("surveys.example".equals(uri.getHost()) ? toPolls : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }
}
