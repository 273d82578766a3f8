package ru.telvolin.connect.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.telvolin.connect.calls.Phone.THEM;
import static ru.telvolin.connect.calls.Phone.US;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.records.RecordsFragment;

/**
 * Recording a call: with recording not activated the button explains it; activated, the warning's confirm records
 * the call, its history row bears the mark, and Records lists it, plays it, renames, shares and deletes it. The call
 * screen is laid out with real text metrics (native graphics), as on a device, so the record button stands where a
 * finger finds it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallRecordTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) phone.app.close();
    }

    @Test
    public void recordsACallAndKeepsItInRecords() throws Exception {
        shadowOf(Phone.application()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone = Phone.signIn();
        phone.app.server.setFeature(US, "call_recording", "not_activated");
        phone.openCallsTab();

        // not activated: the button tells so and records nothing
        FarEnd.answer(phone.dial(THEM));
        phone.app.waitFor("the record button", () -> phone.app.find(R.id.record) != null);
        phone.app.click(R.id.record);
        assertEquals("Понятно", ((TextView) phone.app.find(R.id.action_main)).getText().toString());
        phone.app.click(R.id.action_main);
        phone.hangUp();
        phone.backToApp();
        assertEquals("", phone.app.server.settings(US).get("services").getAsString());

        // activated: the warning, then the call is recorded
        phone.app.server.setFeature(US, "call_recording", "enabled");
        FarEnd.answer(phone.dial(THEM));
        phone.app.waitFor("the record button", () -> phone.app.find(R.id.record) != null);
        phone.app.click(R.id.record);
        phone.app.click(R.id.action_main);
        phone.later(3000);
        phone.hangUp();
        phone.backToApp();
        phone.app.waitFor("call_recording set up", () -> phone.app.server.settings(US).get("services").getAsString().equals("call_recording"));
        RecyclerView history = phone.historyTab(0);
        phone.app.waitFor("the recorded call's mark", () -> history.getChildAt(0).findViewById(R.id.has_rec_ico).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.getChildAt(1).findViewById(R.id.has_rec_ico).getVisibility());

        phone.app.click(R.id.bottom_navigation_more);
        phone.app.waitFor("the records row", () -> phone.app.find(R.id.records_tap_area) != null);
        phone.app.click(R.id.records_tap_area);
        phone.app.waitFor("the records", () -> phone.app.screen() instanceof RecordsFragment);
        RecyclerView list = phone.app.find(R.id.records_list);
        phone.app.waitFor("the record", () -> list.getChildCount() == 1);
        assertEquals(Arrays.asList(THEM), Phone.texts(list, R.id.number));
        assertEquals(Arrays.asList("00:03"), Phone.texts(list, R.id.duration));

        // a tap plays it
        SignedInApp.tap(list.getChildAt(0));
        assertEquals(THEM, ((TextView) phone.app.find(R.id.title)).getText().toString());

        // shared through the FileProvider
        SignedInApp.longPress(list.getChildAt(0));
        phone.app.click(R.id.share);
        Intent chooser = shadowOf(Phone.application()).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mts.talker.fileprovider", shared.getAuthority());
        File file = new File(Phone.application().getExternalFilesDir(null), shared.getPath().replaceFirst("^/external_files/", ""));
        assertTrue(file + " recorded", file.length() > 0);

        SignedInApp.longPress(list.getChildAt(0));
        phone.app.click(R.id.rename);
        phone.app.click(R.id.name);
        ((TextView) phone.app.find(R.id.name)).setText("Разговор");
        phone.app.click(R.id.save);
        phone.app.waitFor("the new name", () -> Phone.texts(list, R.id.number).equals(Arrays.asList("Разговор")));

        SignedInApp.longPress(list.getChildAt(0));
        phone.app.click(R.id.delete);
        phone.app.click(R.id.action);
        phone.app.waitFor("no records", () -> list.getAdapter().getItemCount() == 0);
        assertFalse(file.exists());
    }
}
