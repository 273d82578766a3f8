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
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.PollServer;

/** The SDK against the poll service's stand-in (stubs/server), which this JVM's proxy and trust store reach as its host. */
@RunWith(RobolectricTestRunner.class)
public class TnpsSdkTest {

    private static final String POLL_URL = "https://surveys.example/p/1";

    @Test
    public void fetchesConfigAndPollAndCachesThePoll() throws Exception {
        try (PollServer server = new PollServer().start()) {
            server.setConfig(5, 60);
            server.setPoll("event-1", "poll-1", POLL_URL, 1, 3600);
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

            List<PollServer.Asked> asked = server.asked();
            assertEquals("/api/client/v1/configuration", asked.get(0).path);
            assertEquals("<client-key>", asked.get(0).clientKey);
            assertEquals("app-1", asked.get(0).body.getAsJsonObject("metadata").get("app_id").getAsString());
            assertEquals("/api/client/v1/polls", asked.get(1).path);
            assertEquals("[\"event-1\"]", asked.get(1).body.get("events").toString());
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
