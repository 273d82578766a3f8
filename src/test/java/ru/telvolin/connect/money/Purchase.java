package ru.telvolin.connect.money;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.screens.ScreenWebView;
import ru.tormevex.views.widgets.CustomWebView;

/** The steps of buying a virtual number through the app's screens, as the money jobs' tests take them. */
final class Purchase {
    private Purchase() {
    }

    /** The profile's "add account", "Покупка виртуального номера", the promo's "Подключить": the number chooser. */
    static void toChooser(SignedInApp app) {
        app.click(R.id.bottom_navigation_more);
        app.waitFor("the profile", () -> app.find(R.id.add_account) != null);
        app.click(R.id.add_account);
        app.waitFor("the add-account sheet", () -> app.find(R.id.virt_number) != null);
        app.click(R.id.virt_number);
        app.waitFor("the promo", () -> "ScreenPromo".equals(app.screenName()));
        app.click(R.id.cvPromoConnect);
    }

    /** Opens the free numbers' tab of the chooser and picks the number there; the tariff follows. */
    static void reserve(SignedInApp app, String msisdn) {
        app.waitFor("the categories' tabs", () -> app.find(R.id.tab_layout) != null && ((TabLayout) app.find(R.id.tab_layout)).getTabCount() > 1);
        SignedInApp.tap(((TabLayout) app.find(R.id.tab_layout)).getTabAt(1).view);
        app.waitFor("the number " + msisdn, () -> Host.drawn(app) && Host.onScreen(Host.shown(R.id.tvPhoneNumber, msisdn)));
        tapRow(app, Host.shown(R.id.tvPhoneNumber, msisdn));
        app.waitFor("the tariff", () -> "ScreenVirtOrdersDetails".equals(app.screenName()));
    }

    /** The list row that holds this view, scrolled to and tapped. */
    static void tapRow(SignedInApp app, View v) {
        app.scrollTo(Host.rowOf(v));
        SignedInApp.tap(Host.rowOf(v));
    }

    /** The tariff's "Далее", the e-mail and the code mailed to it when the account has none: the contract. */
    static void toContract(SignedInApp app, String email) {
        if (toEmailCode(app, email)) ((EditText) app.find(R.id.text_input_edit_text)).setText(app.server.lastMail(email));
        app.waitFor("the contract", () -> "ScreenVirtContract".equals(app.screenName()));
    }

    /** The tariff's "Далее", then the e-mail entered when the account has none; whether its code is asked. */
    static boolean toEmailCode(SignedInApp app, String email) {
        app.click(R.id.cvNextStepButton);
        app.waitFor("the e-mail or the contract", () -> "ScreenVirtEmailInput".equals(app.screenName()) || "ScreenVirtContract".equals(app.screenName()));
        if (!"ScreenVirtEmailInput".equals(app.screenName())) return false;
        ((EditText) app.find(R.id.text_input_edit_text)).setText(email);
        app.click(R.id.action_main);
        app.waitFor("the e-mail's code", () -> "ScreenVirtEmailConfirm".equals(app.screenName()));
        return true;
    }

    /** The signed contract's "Оплатить": the payment page loaded (it is unpaid); returns the order's id. */
    static String toPaymentPage(SignedInApp app) throws Exception {
        app.click(R.id.action_main);
        // the web screen keeps its WebView hidden until a page has loaded
        app.waitFor("the payment page", () -> app.screen() instanceof ScreenWebView && shadowOf(web(app)).getLastLoadedUrl() != null);
        String order = Uri.parse(shadowOf(web(app)).getLastLoadedUrl()).getLastPathSegment();
        if (!Host.loaded(web(app)).contains("unpaid")) throw new AssertionError("the payment page of " + order + " is not unpaid");
        return order;
    }

    /** The payment page's link back to the shop, and the return address it redirects to. */
    static void returnToShop(SignedInApp app, String order) throws Exception {
        CustomWebView web = web(app);
        Host.follow(web, app.server.httpUrl("/pay/" + order + "/return"));
        Host.follow(web, Host.get(shadowOf(web).getLastLoadedUrl()));
    }

    static CustomWebView web(SignedInApp app) {
        return ((ScreenWebView) app.screen()).getWebView();
    }

    /** The app is closed (its activity and connection end) and launched again: the next sign-in (user.auth). */
    static void restart(SignedInApp app, Runnable whileClosed) {
        app.controller.pause().stop().destroy();
        ControllerApi.INSTANCE.stop();
        whileClosed.run();
        app.launch();
        app.waitFor("the signed-in start", () -> app.screen() != null && !"ScreenAuth".equals(app.screenName()));
    }
}
