package ru.telvolin.connect.accounts;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;

/** The profile tab ("Ещё"): the signed-in number's name (the server's subscriber), number and balance. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void profileTabShowsNameNumberAndBalance() throws Exception {
        app = SignedInApp.signIn("79160000001");
        app.server.setBalance("79160000001", 150.25);
        app.openProfile();
        app.waitFor("the balance", () -> "150".contentEquals(((TextView) app.find(R.id.whole_part)).getText()));
        assertEquals(",25 ₽", ((TextView) app.find(R.id.penny)).getText().toString());
        assertEquals("79160000001", ((TextView) app.find(R.id.name)).getText().toString());
        assertEquals("+7 (916) 000-00-01", ((TextView) app.find(R.id.phone)).getText().toString());
    }
}
