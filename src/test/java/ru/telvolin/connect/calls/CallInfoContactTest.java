package ru.telvolin.connect.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static ru.telvolin.connect.calls.Phone.THEM;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.contacts.ContactsHost;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.screens.callinfo.CallInfoFragment;

/** Call details of a saved contact: its name and numbers, a call from a number, favourite on and off. */
@RunWith(RobolectricTestRunner.class)
public class CallInfoContactTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) phone.app.close();
    }

    @Test
    public void savedContactsDetailsCallAndFavourite() throws Exception {
        ContactsHost.register().add("Иван", "Петров", "+" + THEM);
        phone = Phone.signIn();
        FarEnd.hangUp(phone.ring());
        phone.backToApp();
        phone.openCallsTab();
        phone.app.waitFor("the call", () -> phone.historyTab(0).getChildCount() == 1);
        SignedInApp.tap(phone.historyTab(0).getChildAt(0).findViewById(R.id.user_info));
        phone.app.waitFor("the call's details", () -> phone.app.screen() instanceof CallInfoFragment);
        assertEquals("Иван Петров", ((TextView) phone.app.find(R.id.phone_number)).getText().toString());
        // an unsaved number's actions are not offered
        assertNull(phone.app.find(R.id.create_contact));
        LinearLayout numbers = phone.app.find(R.id.contact_info);
        assertEquals(1, numbers.getChildCount());
        assertEquals("+" + THEM, ((TextView) numbers.getChildAt(0).findViewById(R.id.number)).getText().toString());

        phone.app.click(R.id.add_to_favourite);
        assertEquals("Удалить из избранного", ((TextView) phone.app.find(R.id.add_to_favourite)).getText().toString());
        phone.app.click(R.id.add_to_favourite);
        assertEquals("Добавить в избранное", ((TextView) phone.app.find(R.id.add_to_favourite)).getText().toString());

        SignedInApp.tap(numbers.getChildAt(0).findViewById(R.id.call));
        phone.callScreen();
        phone.app.waitFor("the call", () -> Engine.getCurrentCall() != null);
        assertEquals("+" + THEM, Phone.callee());
    }
}
