package ru.telvolin.connect.money;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.Map;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.ScreenWebView;

/**
 * Call forwarding chosen in the contract of a bought number: the app offers it when the number is ready and asks
 * for it. The balance pays the first number's forwarding, which the switch then applies; the second number finds
 * the balance empty and is refused: the account sheet's row of that number opens the error dialog, and that opens
 * the forwarding settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class CallForwardingTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void forwardingIsPaidFromTheBalanceOrLeadsToItsSettingsPage() throws Exception {
        app = SignedInApp.signIn("79160000015");
        app.server.setPassport(app.msisdn, Map.of("full_name", "Козлов Козьма Козьмич", "identification_id", "112233"));
        app.server.setBalance(app.msisdn, 50);
        buyWithForwarding("79163418275");
        app.waitFor("the forwarding applied", () -> "ACTIVE".equals(str(app.server.settings("79163418275"), "redirection")));

        buyWithForwarding("79166021934");
        app.waitFor("the forwarding refused", () -> "ERROR".equals(str(app.server.settings("79166021934"), "redirection")));
        app.click(R.id.bottom_navigation_more);
        app.waitFor("the profile", () -> "ProfileFragment".equals(app.screenName()));
        SignedInApp.longPress(app.find(R.id.bottom_navigation_more));
        app.waitFor("the number in the account sheet", () -> Host.shown(R.id.phone, "79166021934") != null);
        View row = Host.shown(R.id.phone, "79166021934");
        while (row.getId() != R.id.llContainer) row = (View) row.getParent();
        SignedInApp.tap(row);
        app.waitFor("the forwarding error", () -> app.find(R.id.vn_redirect_ok_button) != null);
        app.click(R.id.vn_redirect_ok_button);
        app.waitFor("the forwarding settings page", () -> app.screen() instanceof ScreenWebView
                && "https://account.example/redirection".equals(shadowOf(Purchase.web(app)).getLastLoadedUrl()));
    }

    /** From the profile: the number bought with forwarding ticked in its contract, forwarding asked for when it is ready. */
    private void buyWithForwarding(String msisdn) throws Exception {
        Purchase.toChooser(app);
        Purchase.reserve(app, msisdn);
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
    }

    private static String str(JsonObject o, String key) {
        return o.get(key) == null || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }
}
