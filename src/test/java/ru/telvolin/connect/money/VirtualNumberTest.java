package ru.telvolin.connect.money;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.ScreenWebView;
import ru.telvolin.connect.ui.customviews.vn.search.def_code_pager.DefCodesPager;

/**
 * Buying a virtual number, from the profile's "add account" to the number among the accounts: the promo, the
 * numbers of a category, the search by digits and DEF code, the reserve and tariff, the e-mail confirmed with the
 * mailed code, the contract, and the payment page, which stays unpaid until the bank (markPaid) pays.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualNumberTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void boughtNumberJoinsTheAccounts() throws Exception {
        app = SignedInApp.signIn("79160000013");
        app.server.setPassport(app.msisdn, Map.of("full_name", "Петров Пётр Петрович", "birth_date", "1990-05-17T00:00:00",
                "prefix", "45 01", "identification_id", "123456"));
        Purchase.toChooser(app);

        // a category's numbers, then the search: digits on the keyboard, then the DEF code 985
        app.waitFor("the numbers of a category", () -> Host.shown(R.id.tvPhoneNumber, "79163418275") != null);
        View keyboard = app.find(R.id.numbers_keyboard);
        for (String digit : new String[]{"7", "7", "7", "7"}) keyboard.findViewWithTag(digit).performClick();
        app.waitFor("the numbers with 7777", () -> Host.shown(R.id.phone_number_tv, "79167777777") != null
                && Host.shown(R.id.phone_number_tv, "79163418275") == null);
        DefCodesPager codes = app.find(R.id.ndc_slider);
        for (int i = 0; i < 3 && !codeShown(codes).contains("985"); i++) {
            String before = codeShown(codes);
            codeRow(codes).performClick();
            app.waitFor("the next DEF code", () -> !codeShown(codes).equals(before));
        }
        app.waitFor("the numbers of 985 with 7777", () -> Host.shown(R.id.phone_number_tv, "79857777777") != null
                && Host.shown(R.id.phone_number_tv, "79167777777") == null);
        Host.rowOf(Host.shown(R.id.phone_number_tv, "79857777777")).performClick();

        app.waitFor("the tariff", () -> "ScreenVirtOrdersDetails".equals(app.screenName()));
        Purchase.toContract(app, "petrov@mail.example");
        ((View) Host.shown(0, "Паспортные данные").getParent()).performClick();
        assertTrue(Host.shows("Петров Пётр Петрович"));
        app.click(R.id.cvContractAccept);
        app.waitFor("the contract signed", () -> "ScreenVirtContractSigned".equals(app.screenName()));
        String order = Purchase.toPaymentPage(app);
        app.idle();
        assertTrue("the unpaid page stays", app.screen() instanceof ScreenWebView && Purchase.web(app).isShown());

        app.server.markPaid(order);
        Purchase.returnToShop(app, order);
        app.waitFor("the number bought", () -> "ScreenVirtAlmostDone".equals(app.screenName()));
        app.click(R.id.action_main);
        app.click(R.id.bottom_navigation_more);
        app.waitFor("the number among the accounts", () -> Host.shown(R.id.number, "79857777777") != null);
    }

    /** The DEF code in view in the slider (its first completely visible row). */
    private static View codeRow(DefCodesPager codes) {
        return codes.getLayoutManager().findViewByPosition(codes.getLayoutManager().findFirstCompletelyVisibleItemPosition());
    }

    private static String codeShown(DefCodesPager codes) {
        View row = codeRow(codes);
        return row == null ? "" : ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
    }
}
