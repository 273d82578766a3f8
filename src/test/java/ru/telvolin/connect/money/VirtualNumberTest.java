package ru.telvolin.connect.money;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.ScreenWebView;
import ru.telvolin.connect.ui.customviews.vn.search.def_code_pager.DefCodesPager;

/**
 * Buying a virtual number, from the profile's "add account" to the number among the accounts: the promo, the
 * numbers of a category, the search by digits and DEF code, the reserve and tariff, the e-mail confirmed with the
 * mailed code (a wrong one refused), the contract, and the payment page, which stays unpaid until the bank
 * (markPaid) pays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

        // a category's numbers, then the search: the sheet opened, digits on its keys, then the DEF code 985
        app.waitFor("the numbers of a category", () -> Host.shown(R.id.tvPhoneNumber, "79163418275") != null);
        app.click(R.id.number_input_tv);
        View keyboard = app.find(R.id.numbers_keyboard);
        app.waitFor("the keys", () -> Host.onScreen(keyboard.findViewWithTag("0")));
        for (String digit : new String[]{"7", "7", "7", "7"}) SignedInApp.tap(keyboard.findViewWithTag(digit));
        app.waitFor("the numbers with 7777", () -> Host.shown(R.id.phone_number_tv, "79167777777") != null
                && Host.shown(R.id.phone_number_tv, "79163418275") == null);
        DefCodesPager codes = app.find(R.id.ndc_slider);
        for (int i = 0; i < 3 && !codeShown(codes).contains("985"); i++) {
            String before = codeShown(codes);
            SignedInApp.tap(codeRow(codes));
            app.waitFor("the next DEF code", () -> !codeShown(codes).equals(before));
        }
        app.waitFor("the numbers of 985 with 7777", () -> Host.shown(R.id.phone_number_tv, "79857777777") != null
                && Host.shown(R.id.phone_number_tv, "79167777777") == null);
        app.click(R.id.overlay);
        app.waitFor("the sheet closed", () -> !Host.onScreen(keyboard.findViewWithTag("0")));
        SignedInApp.picture("chooser");
        Purchase.tapRow(app, Host.shown(R.id.phone_number_tv, "79857777777"));

        app.waitFor("the tariff", () -> "ScreenVirtOrdersDetails".equals(app.screenName()));
        SignedInApp.picture("tariff");
        // a wrong code is refused with its error line; the field cleared, the mailed code is taken
        assertTrue(Purchase.toEmailCode(app, "petrov@mail.example"));
        String code = app.server.lastMail("petrov@mail.example");
        ((EditText) app.find(R.id.text_input_edit_text)).setText(code.equals("0000") ? "1111" : "0000");
        app.waitFor("the wrong code's error", () -> app.find(R.id.text_input_error_text_view).getHeight() > 0);
        SignedInApp.picture("email_code");
        app.click(R.id.text_input_clear_text);
        ((EditText) app.find(R.id.text_input_edit_text)).setText(code);
        app.waitFor("the contract", () -> "ScreenVirtContract".equals(app.screenName()));
        TextView passport = Host.shown(0, "Паспортные данные");
        app.scrollTo(passport);
        SignedInApp.tap(passport);
        app.waitFor("the passport", () -> Host.onScreen(Host.shown(0, "Петров Пётр Петрович")));
        SignedInApp.picture("contract");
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
