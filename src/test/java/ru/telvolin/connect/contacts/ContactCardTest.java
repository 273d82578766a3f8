package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.activities.ActivityCall;
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;

/** A contact's card: its numbers (the media tabs hidden), a call from one of them, system back. */
@RunWith(RobolectricTestRunner.class)
public class ContactCardTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void cardShowsNumbersAndCalls() throws Exception {
        ContactsHost host = ContactsHost.register();
        host.add("Иван", "Петров", "+79161110001", "+79161110002");
        app = SignedInApp.signIn("79160000004");
        // allowed earlier: the microphone, phone and Bluetooth
        shadowOf(app.main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        ContactsSteps.allowContacts(app);

        ContactsSteps.openContact(app, "Иван Петров");
        app.waitFor("the card's numbers", () -> app.screen() instanceof ScreenContactInfo
                && ContactsSteps.texts(app.find(R.id.contact_info_recycler_view), R.id.edit_field).size() == 2);
        assertEquals(Arrays.asList("+79161110001", "+79161110002"), ContactsSteps.texts(app.find(R.id.contact_info_recycler_view), R.id.edit_field));
        assertNull("the media tabs show", app.find(R.id.tab_layout)); // hidden, as TabMediaController leaves them

        View first = ContactsSteps.withText(app.find(R.id.contact_info_recycler_view), R.id.edit_field, "+79161110001");
        while (first.getParent() != app.find(R.id.contact_info_recycler_view)) first = (View) first.getParent();
        first.findViewById(R.id.iv_call).performClick();
        app.idle();
        Intent call = shadowOf(app.main).getNextStartedActivity();
        assertNotNull("no call started", call);
        assertEquals(ActivityCall.class.getName(), call.getComponent().getClassName());
        assertEquals("+79161110001", call.getStringExtra("call_msisdn").replaceAll(".*\"msisdn\":\"([^\"]+)\".*", "$1"));

        app.main.onBackPressed(); // system back leaves the card
        app.waitFor("the contacts list", () -> app.screen() instanceof ScreenContactsStream);
    }
}
