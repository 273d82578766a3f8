package ru.telvolin.connect.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import ru.telvolin.connect.OtherAccount;
import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.helpers.chats.models.message.VoiceMessageModel;
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter.ChatDetailedAdapterStream;
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream;

/** Voice SMS: the mic held to record, the recording uploaded to the stand-in's file service and sent; an incoming one played. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class VoiceSmsTest {
    private static final String APP = "79161000500", OTHER = "79161000501";
    private SignedInApp app;
    private OtherAccount other;

    @After
    public void close() throws Exception {
        if (other != null) other.close();
        if (app != null) app.close();
    }

    @Test
    public void heldMicRecordsSendsAndAnIncomingOnePlays() throws Exception {
        app = SignedInApp.signIn(APP);
        other = OtherAccount.signIn(app.server, OTHER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        app.startEngineService();
        other.sendSms(APP, "Скажи голосом");
        other.await(app, "message.status");
        Sms.openTab(app, R.id.bottom_navigation_messenger);
        SignedInApp.tap(Sms.rows(app, R.id.chats_recycler, 1).get(0).findViewById(R.id.cl_FG));
        app.waitFor("the chat", () -> app.screen() instanceof ScreenChatDetailedStream && app.find(R.id.voice_button) != null);

        Sms.hold(app.find(R.id.voice_button), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            app.waitFor("the recording", () -> app.find(R.id.record_time) != null);
            SystemClock.sleep(1000);
        });
        app.waitFor("the recorded voice", () -> app.find(R.id.send_voice_message_button) != null);
        app.click(R.id.send_voice_message_button);

        JsonObject voice = other.await(app, "message.send");
        JsonObject file = JsonParser.parseString(voice.get("attach").getAsString()).getAsJsonObject().getAsJsonObject("file");
        assertEquals("audio/amr-wb", file.get("content_type").getAsString());
        assertTrue(file.get("url").getAsString().startsWith(app.server.httpUrl("/files/")));
        assertEquals(359, file.get("size").getAsInt()); // what the Microphone recorded
        // a text after the voice message, in the same chat
        ((EditText) app.find(R.id.message_input_edit_text)).setText("Слышно?");
        app.click(R.id.send_message_button);
        assertEquals("Слышно?", other.await(app, "message.send").get("content").getAsString());
        app.idle();

        // the other side sends a voice message back; the app keeps it (the device's storage is mounted, with room) and
        // plays it (the media framework knows it as 2 s of sound)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File storage : new File[]{Environment.getDataDirectory(), Environment.getExternalStorageDirectory()})
            ShadowStatFs.registerStats(storage, 100_000, 100_000, 100_000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        other.sendOn(voice, APP);
        RecyclerView chat = app.find(R.id.chat_recycler_view);
        app.waitFor("the voice downloaded", () -> chat.getAdapter().getItemCount() == 4
                && !((VoiceMessageModel) ((ChatDetailedAdapterStream) chat.getAdapter()).getItemByPosition(0)).getVoiceFilepath().isEmpty());
        View incoming = Sms.rows(app, R.id.chat_recycler_view, 4).get(0);
        TextView timer = incoming.findViewById(R.id.tv_timer);
        String before = timer.getText().toString();
        SignedInApp.tap(incoming.findViewById(R.id.tb_play_pause));
        app.waitFor("the voice playing", () -> !timer.getText().toString().equals(before));
    }
}
