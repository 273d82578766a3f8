package ru.telvolin.connect.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import ru.telvolin.connect.OtherAccount;
import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.helpers.HelperMediaContent;
import ru.telvolin.connect.helpers.chats.HelperChat;
import ru.telvolin.connect.logic.controllers.ControllerSettings;
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH.MediaType;
import ru.telvolin.connect.screens.settings_memory.ScreenSettingsMemory;
import ru.telvolin.connect.screens.settings_memory.SettingsMemoryController;
import ru.telvolin.connect.screens.settings_memory.settings_chat_info.ScreenSettingsMemoryChatInfo;
import ru.telvolin.connect.screens.settings_memory.settings_chats.ScreenSettingsMemoryChat;
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH.SettingsType;

/**
 * Settings → Storage, with a photo received from each of two other accounts: the sizes, the media retention period,
 * deleting one chat's photos in its own storage, and clearing the photos alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageTest {
    private static final String APP = "79160000024", OTHER = "79160000025", THIRD = "79160000026";
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void sizesRetentionChatStorageAndClearingPhotos() throws Exception {
        app = SignedInApp.signIn(APP);
        // the device's storage is mounted and has room for downloads
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        byte[] png = png();
        sendPhoto(OtherAccount.signIn(app.server, OTHER), png);
        sendPhoto(OtherAccount.signIn(app.server, THIRD), png);
        app.waitFor("the photos downloaded", () -> mediaFiles().size() == 2);
        // the chats are stored apart from the photos (read off the main thread, as the app reads it)
        SettingsMemoryController stored = new SettingsMemoryController(app.main);
        app.waitFor("the photos' chats stored", () -> Long.valueOf(2).equals(CompletableFuture.supplyAsync(
                () -> stored.getСhatsCount(HelperChat.INSTANCE.getUserId())).join()));
        String size = HelperMediaContent.INSTANCE.formatFileSize(png.length), none = HelperMediaContent.INSTANCE.formatFileSize(0);

        Views.openSettings(app);
        app.click(R.id.appearance_tap_memory);
        String both = HelperMediaContent.INSTANCE.formatFileSize(2L * png.length);
        app.waitFor("the storage sizes", () -> app.screen() instanceof ScreenSettingsMemory && both.equals(text(R.id.tv_clear_cache)));
        assertEquals("2", text(R.id.tv_chat_info));
        SignedInApp.picture("storage");

        // keep media one week (second of four)
        app.click(R.id.settings_media_storage_container);
        SignedInApp.tap(Views.row(app, R.id.rv_choose, 1).findViewById(R.id.container));
        app.waitFor("the retention choice", () -> app.find(R.id.rv_choose) == null);
        assertEquals(SettingsType.ONE_WEEK, ControllerSettings.INSTANCE.getMediaStorageClearTime());
        assertEquals(string(SettingsType.ONE_WEEK), text(R.id.tv_media_storage));

        // a chat's own storage: its photos (the heavy kinds' first row, sixth) deleted by their trash
        app.click(R.id.settings_chat_info_container);
        app.waitFor("the chats' storage", () -> app.screen() instanceof ScreenSettingsMemoryChat);
        View chat = Views.row(app, R.id.chats_recycler, 0);
        app.waitFor("the chat's size", () -> size.equals(((TextView) chat.findViewById(R.id.tv_memory)).getText().toString()));
        SignedInApp.tap(chat.findViewById(R.id.container));
        app.waitFor("the chat's storage", () -> app.screen() instanceof ScreenSettingsMemoryChatInfo && size.equals(text(R.id.tv_nav_memory)));
        View photos = Views.row(app, R.id.rv_storage_media, 5);
        assertEquals(RuntimeEnvironment.getApplication().getString(MediaType.MEDIA.getTitle()), text(photos, R.id.title_tv));
        assertEquals(" (1)", text(photos, R.id.description_tv));
        assertEquals(size, text(photos, R.id.tv_memory));
        SignedInApp.picture("storage_chat");
        SignedInApp.tap(photos.findViewById(R.id.btn_trash));
        app.waitFor("the question", () -> app.find(R.id.btn_clear) != null);
        assertTrue(text(R.id.tv_memory).endsWith("(" + size + ")?"));
        SignedInApp.picture("storage_chat_delete");
        app.click(R.id.btn_clear);
        app.waitFor("the chat's photos deleted", () -> none.equals(text(R.id.tv_nav_memory)));
        View deleted = Views.row(app, R.id.rv_storage_media, 5);
        assertEquals(" (0)", text(deleted, R.id.description_tv));
        assertEquals(none, text(deleted, R.id.tv_memory));
        assertEquals(1, mediaFiles().size());
        app.main.onBackPressed();
        app.main.onBackPressed();
        app.waitFor("back in the storage", () -> app.screen() instanceof ScreenSettingsMemory && size.equals(text(R.id.tv_clear_cache)));

        // clear the photos only: every kind starts checked, all but "Фото" (fourth) are unchecked
        app.click(R.id.settings_clear_cache_container);
        for (int i = 0; i < 7; i++) {
            View row = Views.row(app, R.id.rv_choose, i);
            assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
            if (i != 3) SignedInApp.tap(row.findViewById(R.id.container));
        }
        app.click(R.id.clearAll);
        app.waitFor("the confirmation", () -> app.find(R.id.delete) != null);
        app.click(R.id.delete);
        app.waitFor("the photos cleared", () -> HelperMediaContent.INSTANCE.formatFileSize(0).equals(text(R.id.tv_clear_cache)));
        assertTrue(mediaFiles().isEmpty());
    }

    private String text(int id) {
        TextView view = app.find(id);
        return view == null ? null : view.getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A photo from the other account to the app's number (msrp/message.send with the uploaded file). */
    private static void sendPhoto(OtherAccount other, byte[] png) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("instance_id", other.instanceId);
        message.addProperty("message_id", "photo-" + other.msisdn);
        message.addProperty("to", APP);
        message.addProperty("content", "");
        message.addProperty("date", System.currentTimeMillis());
        message.addProperty("type", "fthttp");
        message.addProperty("content_type", "image/png");
        message.addProperty("delivery_report", "positive");
        message.addProperty("processing_report", false);
        message.addProperty("display_report", false);
        message.addProperty("attach", other.upload("photo.png", "image/png", png).toString());
        message.addProperty("is_bot_messaging", false);
        other.call("msrp", "message.send", message);
    }

    private static String string(SettingsType type) {
        return RuntimeEnvironment.getApplication().getString(type.getTitle());
    }

    /** The files in the app's media folder. */
    private static List<Path> mediaFiles() {
        File folder = HelperMediaContent.INSTANCE.getExternalFolder();
        if (!folder.exists()) return List.of();
        try (Stream<Path> all = Files.walk(folder.toPath())) {
            return all.filter(Files::isRegularFile).collect(Collectors.toList());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, x * 4 << 16 | y * 5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
