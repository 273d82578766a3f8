package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.blocked_people.ScreenBlackListSettings;

/** Settings → "Чёрный список": contacts blocked for calls, for chat and for all reach the server's list, then one is unblocked. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void contactsAreBlockedByKindAndUnblocked() throws Exception {
        ContactsHost host = ContactsHost.register();
        host.add("Иван", "Петров", "+79161110001");
        host.add("Анна", "Смирнова", "+79161110002");
        host.add("Борис", "Алексеев", "+79161110003");
        app = SignedInApp.signIn("79160000006");
        ContactsSteps.allowContacts(app);

        app.click(R.id.bottom_navigation_more);
        app.waitFor("the profile", () -> app.find(R.id.settings_tap_area) != null);
        app.click(R.id.settings_tap_area);
        app.waitFor("the settings", () -> app.find(R.id.black_list_tap_area) != null);
        app.click(R.id.black_list_tap_area);
        app.waitFor("the empty black list", () -> app.screen() instanceof ScreenBlackListSettings && app.find(R.id.tv_empty_list) != null);

        block("Иван", R.id.tv_block_calls);
        block("Анна", R.id.tv_block_chat);
        block("Борис", R.id.tv_block_all);
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("79161110001", "2"); // calls
        expected.put("79161110002", "1"); // chat
        expected.put("79161110003", "3"); // all
        assertEquals(expected, app.server.blackList(app.msisdn));
        assertEquals(Arrays.asList("Анна", "Борис", "Иван"), names()); // the list keeps the database's order

        // the kinds as read back from the server's list: Борис (all) is no longer offered, Иван's sheet offers to unblock calls
        ContactsSteps.tapLastMenuItem(app);
        app.waitFor("Анна and Иван to block", () -> ContactsSteps.texts(app.find(R.id.rv_contacts), R.id.name).equals(Arrays.asList("Анна", "Иван")));
        rightIcon("Иван").performClick();
        app.waitFor("the block sheet", () -> app.find(R.id.tv_block_calls) != null);
        assertEquals(app.main.getString(R.string.contact_profile_unblock_calls), ((TextView) app.find(R.id.tv_block_calls)).getText().toString());
        assertEquals(app.main.getString(R.string.contact_profile_block_chat), ((TextView) app.find(R.id.tv_block_chat)).getText().toString());
        app.click(R.id.cancel);
        app.click(R.id.iv_back);

        // the black list row's cross unblocks
        app.waitFor("the black list", () -> ContactsSteps.texts(app.find(R.id.rv_contacts), R.id.name).size() == 3);
        rightIcon("Анна").performClick();
        app.waitFor("Анна unblocked", () -> app.server.blackList(app.msisdn).size() == 2
                && ContactsSteps.texts(app.find(R.id.rv_contacts), R.id.name).size() == 2);
        assertEquals(Arrays.asList("Борис", "Иван"), names());
    }

    /** "+" on the black list, the contact's "+" in the contacts, then the kind in the sheet. */
    private void block(String name, int kind) {
        int before = app.server.blackList(app.msisdn).size();
        ContactsSteps.tapLastMenuItem(app);
        app.waitFor("the contacts to block", () -> ContactsSteps.withText(app.find(R.id.rv_contacts), R.id.name, name) != null
                && ContactsSteps.texts(app.find(R.id.rv_contacts), R.id.name).size() > before);
        rightIcon(name).performClick();
        app.waitFor("the block sheet", () -> app.find(kind) != null);
        app.click(kind);
        app.waitFor(name + " blocked", () -> app.server.blackList(app.msisdn).size() == before + 1
                && ContactsSteps.texts(app.find(R.id.rv_contacts), R.id.name).contains(name)
                && ContactsSteps.texts(app.find(R.id.rv_contacts), R.id.name).size() == before + 1);
    }

    /** The names in the list, sorted. */
    private List<String> names() {
        List<String> names = ContactsSteps.texts(app.find(R.id.rv_contacts), R.id.name);
        Collections.sort(names);
        return names;
    }

    private View rightIcon(String name) {
        View row = ContactsSteps.withText(app.find(R.id.rv_contacts), R.id.name, name);
        while (row.getParent() != app.find(R.id.rv_contacts)) row = (View) row.getParent();
        View icon = row.findViewById(R.id.iv_right);
        assertTrue(name + "'s icon is not shown", icon.isShown() && icon.getWidth() > 0);
        return icon;
    }
}
