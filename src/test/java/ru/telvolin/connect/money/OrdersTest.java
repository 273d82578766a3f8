package ru.telvolin.connect.money;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;

/**
 * Orders left open: a signed order is offered at the next start, its payment resumed, then cancelled; a second one
 * paid at the bank only after the app came back from the payment page is finalised at the next sign-in; a tariff left
 * while the identity check still runs asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void openOrdersResumeCancelAndFinaliseAtSignIn() throws Exception {
        app = SignedInApp.signIn("79160000014");
        app.server.setPassport(app.msisdn, Map.of("full_name", "Сидоров Сидор Сидорович", "identification_id", "654321"));
        Purchase.toChooser(app);
        Purchase.reserve(app, "79163418275");
        Purchase.toContract(app, "sidorov@mail.example");
        app.click(R.id.cvContractAccept);
        app.waitFor("the contract signed", () -> "ScreenVirtContractSigned".equals(app.screenName()));

        // the next start offers the signed order: its payment resumed, then the reserve dropped
        Purchase.restart(app, () -> { });
        app.waitFor("the reserved number offered", () -> Host.shown(R.id.number, "79163418275") != null);
        app.click(R.id.action_main);
        app.waitFor("the payment resumed", () -> "ScreenVirtContractSigned".equals(app.screenName()));
        app.main.onBackPressed();
        app.waitFor("the reserve's question", () -> app.find(R.id.delete) != null);
        app.click(R.id.delete);
        app.waitFor("the order cancelled", () -> "ScreenContactsStream".equals(app.screenName()));

        // the same number again, back from the payment page before the bank has paid
        Purchase.toChooser(app);
        Purchase.reserve(app, "79163418275");
        Purchase.toContract(app, "sidorov@mail.example");
        app.click(R.id.cvContractAccept);
        app.waitFor("the contract signed", () -> "ScreenVirtContractSigned".equals(app.screenName()));
        String order = Purchase.toPaymentPage(app);
        Purchase.returnToShop(app, order);
        app.waitFor("the order awaiting the bank", () -> "ScreenVirtAlmostDone".equals(app.screenName()));
        app.click(R.id.action_main);

        Purchase.restart(app, () -> app.server.markPaid(order));
        app.click(R.id.bottom_navigation_more);
        app.waitFor("the number among the accounts", () -> Host.shown(R.id.number, "79163418275") != null);

        // another number while the operator still checks the identity: the tariff asks again in 3 s, left meanwhile
        app.server.setVerifying(app.msisdn, true);
        Purchase.toChooser(app);
        Purchase.reserve(app, "79166021934");
        app.click(R.id.cvNextStepButton);
        app.waitFor("the check still running", () -> app.find(R.id.virtual_legal_person_loading_view) == null);
        app.click(R.id.back);
        long left = System.currentTimeMillis();
        app.waitFor("the tariff left for 4 s", () -> System.currentTimeMillis() > left + 4000 && !"ScreenVirtOrdersDetails".equals(app.screenName()));
    }
}
