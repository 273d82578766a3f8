package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.activities.ActivityCall;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;
import ru.telvolin.connect.screens.records.RecordsFragment;

/**
 * A contact's card: its numbers, e-mail and note (the media tabs hidden), the main number chosen in the numbers' dialog and marked on its row alone, a call from the number, recorded, the card's records row
 * and the record in Records, system back; another card's organization and title.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCardTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void cardShowsNumbersCallsAndRecords() throws Exception {
        ContactsHost host = ContactsHost.register();
        int id = host.add("Иван", "Петров", "+79161110001", "+79161110002");
        host.addData(id, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "ivan@example.ru", Email.TYPE, Email.TYPE_HOME);
        host.addData(id, Note.CONTENT_ITEM_TYPE, Note.NOTE, "Сосед");
        int anna = host.add("Анна", "Смирнова", "+79161110003");
        host.addData(anna, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Телволин", Organization.TITLE, "Инженер");
        Application android = RuntimeEnvironment.getApplication();
        // allowed earlier: the microphone, phone, Bluetooth, storage and display over other apps
        shadowOf(android).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        app = SignedInApp.signIn("79160000004");
        app.server.setFeature(app.msisdn, "call_recording", "enabled");
        app.startEngineService();
        app.waitFor("SIP registration", Engine::isRegistered);
        ContactsSteps.allowContacts(app);

        ContactsSteps.openContact(app, "Иван Петров");
        app.waitFor("the card's numbers", () -> app.screen() instanceof ScreenContactInfo
                && ContactsSteps.texts(app.find(R.id.contact_info_recycler_view), R.id.edit_field).size() == 4);
        assertEquals(Arrays.asList("+79161110001", "+79161110002", "ivan@example.ru", "Сосед"), ContactsSteps.texts(app.find(R.id.contact_info_recycler_view), R.id.edit_field));
        // the second number made the main one in the numbers' dialog: its row alone carries the mark (not the e-mail's or the note's)
        app.click(R.id.choose_main_number);
        app.waitFor("the numbers", () -> app.find(R.id.recycler) != null && ContactsSteps.texts(app.find(R.id.recycler), R.id.value).size() == 2);
        SignedInApp.tap(ContactsSteps.withText(app.find(R.id.recycler), R.id.value, "+7 (916) 111-00-02"));
        app.waitFor("the mark on the second number", () -> Collections.singletonList("+79161110002").equals(marked()));
        assertNull("the media tabs show", app.find(R.id.tab_layout)); // hidden, as TabMediaController leaves them
        assertNull("a records row without records", app.find(R.id.records));

        // a call from the number: Android opens the call screen, the far end answers, the call is recorded
        View first = ContactsSteps.withText(app.find(R.id.contact_info_recycler_view), R.id.edit_field, "+79161110001");
        while (first.getParent() != app.find(R.id.contact_info_recycler_view)) first = (View) first.getParent();
        SignedInApp.tap(first.findViewById(R.id.iv_call));
        Intent call = shadowOf(android).getNextStartedActivity();
        assertNotNull("no call started", call);
        assertEquals(ActivityCall.class.getName(), call.getComponent().getClassName());
        app.controller.pause();
        ActivityController<ActivityCall> callScreen = Robolectric.buildActivity(ActivityCall.class, call).setup();
        app.waitFor("the outgoing call", () -> Engine.getCurrentCall() != null);
        FarEnd.answer(Engine.getCurrentCall());
        app.waitFor("the record button", () -> app.find(R.id.record) != null);
        app.click(R.id.record);
        app.click(R.id.action_main); // the recording warning's confirm
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        app.click(R.id.reject_container_2);
        app.waitFor("the call screen to close", () -> callScreen.get().isFinishing());
        callScreen.pause().stop().destroy();
        app.controller.resume();

        app.waitFor("the card's records row", () -> app.screen() instanceof ScreenContactInfo && app.find(R.id.records) != null);
        assertEquals("1", ((TextView) app.find(R.id.rec_count)).getText().toString());
        app.click(R.id.records);
        app.waitFor("the contact's records", () -> app.screen() instanceof RecordsFragment
                && ContactsSteps.texts(app.find(R.id.records_list), R.id.number).size() == 1);

        app.main.onBackPressed();
        app.waitFor("the card", () -> app.screen() instanceof ScreenContactInfo);
        app.main.onBackPressed(); // system back leaves the card
        app.waitFor("the contacts list", () -> app.screen() instanceof ScreenContactsStream);

        // another card keeps its organization and title above the number once the number's chat arrives
        ContactsSteps.openContact(app, "Анна Смирнова");
        app.waitFor("Анна's number", () -> app.screen() instanceof ScreenContactInfo
                && ContactsSteps.texts(app.find(R.id.contact_info_recycler_view), R.id.edit_field).contains("+79161110003"));
        assertEquals(Arrays.asList("Телволин", "Инженер", "+79161110003"), ContactsSteps.texts(app.find(R.id.contact_info_recycler_view), R.id.edit_field));
    }

    /** The texts of the card's rows that show the main-number mark. */
    private List<String> marked() {
        List<String> marked = new ArrayList<>();
        ViewGroup list = app.find(R.id.contact_info_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.main_number).isShown()) marked.add(((TextView) row.findViewById(R.id.edit_field)).getText().toString());
        }
        return marked;
    }
}
