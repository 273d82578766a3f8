package ru.telvolin.connect.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;

/**
 * Adding a linked number: the profile's "Добавить номер" sheet, the add-number page of the master's addslave_url (the
 * test plays the WebView: the user signs in there with the other number), user.update and user.auth; the number is
 * then in the profile's pager of other numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class AddNumberTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void linkedNumberAppearsInTheProfile() throws Exception {
        app = SignedInApp.signIn("79160000001");
        app.server.setBalance("79160000001", 412.75);
        app.openProfile();
        Accounts.linkNumber(app, "79160000002");
        app.waitFor("the pager of other numbers", () -> app.find(R.id.accounts_pager) != null && app.find(R.id.number) != null);
        assertEquals("+7 (916) 000-00-02", ((TextView) app.find(R.id.number)).getText().toString());
        // the card shows its number and its name, each with a size
        for (int id : new int[] {R.id.number, R.id.main_text})
            assertTrue(app.find(id).getWidth() > 0 && app.find(id).getHeight() > 0);
        // the contacts screen asks every number's balance; back on the profile the name is whole beside it
        app.click(R.id.bottom_navigation_contacts);
        app.waitFor("the contacts", () -> app.screen() instanceof ScreenContactsStream);
        app.openProfile();
        app.waitFor("the card's balance", () -> app.find(R.id.balance) != null && "(412.75 ₽)".contentEquals(((TextView) app.find(R.id.balance)).getText()));
        TextView name = app.find(R.id.main_text);
        assertEquals(name.getText() + " is cut", 0, name.getLayout().getEllipsisCount(0));
        assertEquals(app.server.instanceOf("79160000002"),
                ControllerAuth.INSTANCE.getMasterProfile().getSlaveByMsisdn("79160000002").getInstance_id());
    }
}
