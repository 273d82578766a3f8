package ru.telvolin.connect.money;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.ScreenWebView;

/**
 * Call forwarding chosen in the contract of a bought number: the app offers it when the number is ready and asks
 * for it; the switch refuses it (nothing on the balance to pay it), the account sheet's row of the number opens
 * the error dialog, and that opens the forwarding settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class CallForwardingTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void refusedForwardingLeadsToItsSettingsPage() throws Exception {
        app = SignedInApp.signIn("79160000015");
        app.server.setPassport(app.msisdn, Map.of("full_name", "Козлов Козьма Козьмич", "identification_id", "112233"));
        Purchase.toChooser(app);
        Purchase.reserve(app, "79163418275");
        Purchase.toContract(app, "kozlov@mail.example");
        app.click(R.id.imgCheckBox);
        app.click(R.id.cvContractAccept);
        app.waitFor("the contract signed", () -> "ScreenVirtContractSigned".equals(app.screenName()));
        String order = Purchase.toPaymentPage(app);
        app.server.markPaid(order);
        Purchase.returnToShop(app, order);

        app.waitFor("the forwarding offered", () -> "ScreenVnAlmostDoneRedirect".equals(app.screenName()));
        assertTrue(Host.shows("50 ₽/month"));
        app.click(R.id.action_main);
        app.waitFor("the number ready", () -> "ScreenVirtAlmostDone".equals(app.screenName()));
        app.click(R.id.action_main);

        app.click(R.id.bottom_navigation_more);
        app.waitFor("the profile", () -> "ProfileFragment".equals(app.screenName()));
        assertTrue(app.find(R.id.bottom_navigation_more).performLongClick());
        app.waitFor("the number in the account sheet", () -> Host.shown(R.id.phone, "79163418275") != null);
        View row = Host.shown(R.id.phone, "79163418275");
        while (row.getId() != R.id.llContainer) row = (View) row.getParent();
        row.performClick();
        app.waitFor("the forwarding error", () -> app.find(R.id.vn_redirect_ok_button) != null);
        app.click(R.id.vn_redirect_ok_button);
        app.waitFor("the forwarding settings page", () -> app.screen() instanceof ScreenWebView
                && "https://account.example/redirection".equals(shadowOf(Purchase.web(app)).getLastLoadedUrl()));
    }
}
