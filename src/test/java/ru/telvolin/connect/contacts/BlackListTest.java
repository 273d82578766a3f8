package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.activities.ActivitySplash;
import ru.telvolin.connect.screens.blocked_people.ScreenBlackListSettings;

/** Settings → "Чёрный список": contacts blocked for calls, for chat and for all reach the server's list, then one is unblocked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        app.waitFor("Анна and Иван to block", () -> listed().equals(Arrays.asList("Анна", "Иван")));
        assertEquals("letter headers drawn once", 1, app.<RecyclerView>find(R.id.rv_contacts).getItemDecorationCount());
        SignedInApp.tap(rightIcon("Иван"));
        app.waitFor("the block sheet", () -> app.find(R.id.tv_block_calls) != null);
        assertEquals(app.main.getString(R.string.contact_profile_unblock_calls), ((TextView) app.find(R.id.tv_block_calls)).getText().toString());
        assertEquals(app.main.getString(R.string.contact_profile_block_chat), ((TextView) app.find(R.id.tv_block_chat)).getText().toString());
        app.click(R.id.cancel);
        app.click(R.id.iv_back);

        // the black list's rows: first and last names apart, the cross unblocks
        app.waitFor("the black list", () -> listed().size() == 3);
        assertEquals("no letter headers on the black list", 0, app.<RecyclerView>find(R.id.rv_contacts).getItemDecorationCount());
        View name = ContactsSteps.withText(app.find(R.id.rv_contacts), R.id.name, "Анна");
        View surname = ((View) name.getParent()).findViewById(R.id.surename);
        assertEquals("Смирнова", ((TextView) surname).getText().toString());
        assertTrue("the names overlap", surname.isShown() && name.getRight() <= surname.getLeft() && name.getTop() < surname.getBottom());
        SignedInApp.picture("black_list");
        SignedInApp.tap(rightIcon("Анна"));
        app.waitFor("Анна unblocked", () -> app.server.blackList(app.msisdn).size() == 2
                && listed().size() == 2);
        assertEquals(Arrays.asList("Борис", "Иван"), names());

        // Android rebuilds the activity while Анна's block sheet shows: the sheet comes back inside the rebuild, which restarts through the splash
        ContactsSteps.tapLastMenuItem(app);
        app.waitFor("Анна to block", () -> listed().contains("Анна"));
        SignedInApp.tap(rightIcon("Анна"));
        app.waitFor("the block sheet", () -> app.find(R.id.tv_block_all) != null);
        assertEquals(ActivitySplash.class.getName(), shadowOf(app.rebuild()).getNextStartedActivity().getComponent().getClassName());
    }

    /** "+" on the black list, the contact's "+" in the contacts, then the kind in the sheet. */
    private void block(String name, int kind) {
        int before = app.server.blackList(app.msisdn).size();
        ContactsSteps.tapLastMenuItem(app);
        app.waitFor("the contacts to block", () -> ContactsSteps.withText(app.find(R.id.rv_contacts), R.id.name, name) != null
                && listed().size() > before);
        SignedInApp.tap(rightIcon(name));
        app.waitFor("the block sheet", () -> app.find(kind) != null);
        app.click(kind);
        app.waitFor(name + " blocked", () -> app.server.blackList(app.msisdn).size() == before + 1
                && listed().contains(name)
                && listed().size() == before + 1);
    }

    /** The names the list shows once loaded (none while its loader shows). */
    private List<String> listed() {
        return app.find(R.id.chats_loader) != null ? new ArrayList<>() : ContactsSteps.texts(app.find(R.id.rv_contacts), R.id.name);
    }

    /** The names in the list, sorted. */
    private List<String> names() {
        List<String> names = listed();
        Collections.sort(names);
        return names;
    }

    private View rightIcon(String name) {
        View row = ContactsSteps.withText(app.find(R.id.rv_contacts), R.id.name, name);
        while (row.getParent() != app.find(R.id.rv_contacts)) row = (View) row.getParent();
        app.scrollTo(row);
        return row.findViewById(R.id.iv_right);
    }
}
