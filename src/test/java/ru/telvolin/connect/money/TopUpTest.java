package ru.telvolin.connect.money;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;

/**
 * Topping up from the contacts screen: "Оплата" opens the operator's page, whose form goes to the payment page;
 * paid (markPaid, the bank) it returns to the success address and the screen closes; unpaid it returns with an
 * error code and the app says "Оплата не прошла".
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void paidTopUpClosesUnpaidOneFails() throws Exception {
        app = SignedInApp.signIn("79160000012");

        String payment = pay();
        app.server.markPaid(payment);
        returnToShop(payment);
        app.waitFor("the payment screen closed", () -> "ScreenContactsStream".equals(app.screenName()));
        assertTrue(app.find(R.id.account_webview) == null);

        returnToShop(pay());
        app.waitFor("the failure", () -> Host.shows("Оплата не прошла"));
        app.click(R.id.positive_action);
        assertTrue(app.find(R.id.positive_action) == null);
    }

    /** "Оплата", the top-up page's form sent with its amount; returns the id of the payment page it leads to. */
    private String pay() throws Exception {
        app.click(R.id.pay_button);
        app.waitFor("the top-up page", () -> {
            WebView web = app.find(R.id.account_webview);
            return web != null && shadowOf(web).getLastLoadedUrl() != null;
        });
        WebView web = app.find(R.id.account_webview);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(Host.loaded(web).contains("action=\"/balance/pay\""));
        String form = app.server.httpUrl("/balance/pay?instance_id=" + page.getQueryParameter("instance_id") + "&amount=100");
        Host.follow(web, form);
        String paymentPage = Host.get(shadowOf(web).getLastLoadedUrl());
        Host.follow(web, paymentPage);
        assertTrue(Host.loaded(web).contains("unpaid"));
        return Uri.parse(paymentPage).getLastPathSegment();
    }

    /** The payment page's link back: the stand-in redirects to the return address, which the app checks. */
    private void returnToShop(String payment) throws Exception {
        WebView web = app.find(R.id.account_webview);
        Host.follow(web, app.server.httpUrl("/pay/" + payment + "/return"));
        Host.follow(web, Host.get(shadowOf(web).getLastLoadedUrl()));
        app.idle();
    }
}
