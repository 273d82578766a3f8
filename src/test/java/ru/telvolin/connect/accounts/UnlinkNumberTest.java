package ru.telvolin.connect.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.ScreenAuthRemoveSlave;

/** Unlinking the linked number shown in the profile: "Отвязать номер", the unlink page of its unlink_url, back to the master. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkNumberTest {
    private static final String MASTER = "79160000001", LINKED = "79160000002";
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void unlinkTakesTheNumberOffTheAccount() throws Exception {
        app = SignedInApp.signIn(MASTER);
        app.openProfile();
        Accounts.linkNumber(app, LINKED);
        app.waitFor("the linked number's card", () -> app.find(R.id.number) != null);
        ViewPager2 pager = app.find(R.id.accounts_pager);
        SignedInApp.tap(((ViewGroup) pager.getChildAt(0)).getChildAt(0));
        app.waitFor("the linked number", () -> LINKED.equals(ControllerAuth.INSTANCE.getMsisdn()));

        app.click(R.id.unlink_tap_area);
        app.waitFor("the confirmation", () -> app.find(R.id.action) != null);
        app.click(R.id.action);
        WebView web = app.loadedWebView();
        assertEquals(ScreenAuthRemoveSlave.class, app.screen().getClass());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SignedInApp.redirectOf(shadowOf(web).getLastLoadedUrl()));
        app.waitFor("the number unlinked", () -> ControllerAuth.INSTANCE.getMasterProfile().getSlaves().isEmpty()
                && !(app.screen() instanceof ScreenAuthRemoveSlave));
        assertNull(app.server.instanceOf(LINKED));
        assertEquals(MASTER, ControllerAuth.INSTANCE.getMsisdn());
    }
}
