package ru.telvolin.connect.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
        app.server.setBalance("79160000001", 1234567.89);
        app.openProfile();
        Accounts.linkNumber(app, "79160000002");
        app.waitFor("the pager of other numbers", () -> app.find(R.id.accounts_pager) != null && app.find(R.id.number) != null);
        assertEquals("+7 (916) 000-00-02", ((TextView) app.find(R.id.number)).getText().toString());
        // the card shows its number and its name, each with a size
        for (int id : new int[] {R.id.number, R.id.main_text})
            assertTrue(app.find(id).getWidth() > 0 && app.find(id).getHeight() > 0);
        // the contacts screen asks every number's balance; back on the profile the name and a seven-digit balance
        // read whole, each on its line, with the incoming-calls status under them
        app.click(R.id.bottom_navigation_contacts);
        app.waitFor("the contacts", () -> app.screen() instanceof ScreenContactsStream);
        app.openProfile();
        app.waitFor("the card's balance", () -> app.find(R.id.balance) != null && "(1234567.89 ₽)".contentEquals(((TextView) app.find(R.id.balance)).getText()));
        for (int id : new int[] {R.id.main_text, R.id.balance, R.id.status}) assertWhole(app.find(id));
        assertEquals(app.server.instanceOf("79160000002"),
                ControllerAuth.INSTANCE.getMasterProfile().getSlaveByMsisdn("79160000002").getInstance_id());
    }

    /** The text is shown in full: not ellipsized, its line inside the view, the view inside its card (the pager's page). */
    private static void assertWhole(TextView t) {
        String text = t.getText().toString();
        assertTrue(text + " is not shown", t.isShown());
        assertEquals(text + " is cut", 0, t.getLayout().getEllipsisCount(0));
        assertTrue(text + " is wider than its view", t.getLayout().getLineWidth(0) <= t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight());
        assertTrue(text + " is taller than its view", t.getLayout().getHeight() <= t.getHeight() - t.getTotalPaddingTop() - t.getTotalPaddingBottom());
        int left = 0, top = 0;
        View card = t;
        for (; !(card.getParent() instanceof RecyclerView); card = (View) card.getParent()) {
            left += card.getLeft();
            top += card.getTop();
        }
        assertTrue(text + " is outside its card", left >= 0 && top >= 0
                && left + t.getWidth() <= card.getWidth() && top + t.getHeight() <= card.getHeight());
    }
}
