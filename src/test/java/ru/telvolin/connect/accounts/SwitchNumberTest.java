package ru.telvolin.connect.accounts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.Collection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.blocks.BlockBottomNavigation;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;
import ru.telvolin.connect.theme.ThemeSwitcher;

/** Switching between the master and a linked number: to the linked one in the account sheet, back in the profile's pager. */
@RunWith(RobolectricTestRunner.class)
public class SwitchNumberTest {
    private static final String MASTER = "79160000001", LINKED = "79160000002";
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void sheetAndPagerSwitchTheNumber() throws Exception {
        app = SignedInApp.signIn(MASTER);
        app.openProfile();
        Accounts.linkNumber(app, LINKED);

        // the account sheet of the contacts screen's avatar: the linked number's row
        app.click(R.id.bottom_navigation_contacts);
        app.waitFor("the contacts", () -> app.screen() instanceof ScreenContactsStream);
        app.click(R.id.profile_avatar);
        app.waitFor("the account sheet", () -> app.find(R.id.container) != null && ((ViewGroup) app.find(R.id.container)).getChildCount() > 1);
        ViewGroup rows = app.find(R.id.container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("+7 (916) 000-00-02".contentEquals(((TextView) row.findViewById(R.id.phone)).getText()))
                SignedInApp.tap(row.findViewById(R.id.llContainer));
        }
        app.waitFor("the linked number", () -> LINKED.equals(ControllerAuth.INSTANCE.getMsisdn()));

        // the profile shows it; its pager offers the master
        app.openProfile();
        assertEquals("+7 (916) 000-00-02", ((TextView) app.find(R.id.phone)).getText().toString());
        app.waitFor("the master's card", () -> app.find(R.id.number) != null);
        ViewPager2 pager = app.find(R.id.accounts_pager);
        SignedInApp.tap(((ViewGroup) pager.getChildAt(0)).getChildAt(0));
        app.waitFor("the master", () -> MASTER.equals(ControllerAuth.INSTANCE.getMsisdn()));
        assertEquals("+7 (916) 000-00-01", ((TextView) app.find(R.id.phone)).getText().toString());
        // only the shown screen's bottom navigation still listens for profile and theme changes
        assertEquals(1, bottomNavigations(ReflectionHelpers.getStaticField(ControllerAuth.class, "profileChangeListeners")));
        assertEquals(1, bottomNavigations(ReflectionHelpers.getStaticField(ThemeSwitcher.class, "themeSwitchedListeners")));
    }

    private static long bottomNavigations(Collection<?> listeners) {
        return listeners.stream().filter(l -> l.getClass().getName().startsWith(BlockBottomNavigation.class.getName())).count();
    }
}
