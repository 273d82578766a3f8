package ru.telvolin.connect.money;

import static org.junit.Assert.assertTrue;

import java.util.Map;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.logic.controllers.ControllerAuth;

/**
 * A paid order that billing could not finish (the customer's document has no number on file): the number shows in
 * error among the accounts; once the document is complete, its dialog's "Повторить" repeats the order and the number
 * is connected.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatOrderTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void failedOrderIsRepeated() throws Exception {
        app = SignedInApp.signIn("79160000016");
        app.server.setPassport(app.msisdn, Map.of("full_name", "Орлов Олег Олегович"));
        Purchase.toChooser(app);
        Purchase.reserve(app, "79163418275");
        Purchase.toContract(app, "orlov@mail.example");
        app.click(R.id.cvContractAccept);
        app.waitFor("the contract signed", () -> "ScreenVirtContractSigned".equals(app.screenName()));
        String order = Purchase.toPaymentPage(app);
        app.server.markPaid(order);
        Purchase.returnToShop(app, order);
        app.waitFor("the order finished", () -> "ScreenVirtAlmostDone".equals(app.screenName()));
        app.click(R.id.action_main);

        app.click(R.id.bottom_navigation_more);
        app.waitFor("the number in error", () -> Host.shown(R.id.number, "79163418275") != null && marker().isShown());
        // the card tells the error apart: its marker and text have a size
        for (int id : new int[] {R.id.error_marker, R.id.error_text}) {
            View v = Host.rowOf(Host.shown(R.id.number, "79163418275")).findViewById(id);
            assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        }
        app.server.setPassport(app.msisdn, Map.of("full_name", "Орлов Олег Олегович", "identification_id", "778899"));
        Purchase.tapRow(app, Host.shown(R.id.number, "79163418275"));
        app.waitFor("the number's error dialog", () -> app.find(R.id.tv_onboarding_text) != null);
        app.click(R.id.action_main);
        app.waitFor("the order repeated", () -> ControllerAuth.INSTANCE.getMasterProfile().getSlaves().stream()
                .anyMatch(p -> "79163418275".equals(p.getMsisdn()) && p.isActive()));
        // the profile shows the accounts as they are when it opens
        app.click(R.id.bottom_navigation_contacts);
        app.click(R.id.bottom_navigation_more);
        app.waitFor("the number connected", () -> Host.shown(R.id.number, "79163418275") != null && !marker().isShown());
    }

    /** The error marker of the number's card in the profile's pager. */
    private View marker() {
        return Host.rowOf(Host.shown(R.id.number, "79163418275")).findViewById(R.id.error_marker);
    }
}
