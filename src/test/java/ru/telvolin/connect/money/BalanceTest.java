package ru.telvolin.connect.money;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;

/** The balance on the contacts screen and in the profile, each refreshed by pulling the screen down. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void balanceShowsAndRefreshesOnPull() throws Exception {
        app = SignedInApp.signIn("79160000011");
        app.waitFor("the balance on the contacts screen", () -> "0".equals(text(R.id.whole_part)));

        app.server.setBalance(app.msisdn, 250.75);
        Host.pullDown(app.find(R.id.swipeRefreshLayout));
        app.waitFor("the refreshed balance", () -> "250".equals(text(R.id.whole_part)));
        assertEquals(",75 ₽", text(R.id.penny));

        app.click(R.id.bottom_navigation_more);
        app.waitFor("the balance in the profile", () -> "ProfileFragment".equals(app.screenName()) && "250".equals(text(R.id.whole_part)));
        app.server.setBalance(app.msisdn, 42.55);
        Host.pullDown(app.find(R.id.scroll_view));
        app.waitFor("the profile's refreshed balance", () -> "42".equals(text(R.id.whole_part)));
        assertEquals(",55 ₽", text(R.id.penny));

        // with the BALANCE feature off (it comes with the next sign-in) the profile has no balance
        app.server.setFeature(app.msisdn, "balance", "disabled");
        Purchase.restart(app, () -> { });
        app.click(R.id.bottom_navigation_more);
        app.waitFor("the profile without the balance", () -> "ProfileFragment".equals(app.screenName()) && app.find(R.id.payment_wrapper) == null);
    }

    private String text(int id) {
        TextView v = app.find(id);
        return v == null ? null : v.getText().toString();
    }
}
