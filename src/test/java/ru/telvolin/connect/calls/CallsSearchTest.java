package ru.telvolin.connect.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.telvolin.connect.calls.Phone.THEM;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.contacts.ContactsHost;
import ru.telvolin.connect.screens.callinfo.CallInfoFragment;

/** The Calls tab's search over calls and contacts: by number, by name; a query matching nothing shows the empty state;
 * closed, it leaves the history tabs to taps. */
@RunWith(RobolectricTestRunner.class)
public class CallsSearchTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) phone.app.close();
    }

    @Test
    public void searchFindsCallsAndContacts() throws Exception {
        ContactsHost host = ContactsHost.register();
        host.add("Иван", "Петров", "+" + THEM);
        host.add("Анна", "Смирнова", "+79001112233");
        phone = Phone.signIn();
        FarEnd.hangUp(phone.ring());
        phone.backToApp();
        phone.openCallsTab();
        phone.app.waitFor("the call", () -> phone.historyTab(0).getChildCount() == 1);
        // Иван made a favourite on the call's details; the Calls tab, opened again, shows him above its history tabs
        SignedInApp.tap(phone.historyTab(0).getChildAt(0).findViewById(R.id.user_info));
        phone.app.waitFor("the call's details", () -> phone.app.screen() instanceof CallInfoFragment);
        phone.app.click(R.id.add_to_favourite);
        phone.app.click(R.id.back);
        phone.app.click(R.id.bottom_navigation_messenger);
        phone.openCallsTab();
        RecyclerView history = phone.historyTab(0);
        phone.app.waitFor("the call", () -> history.getChildCount() == 1);

        // a part of the number finds its call and its contact, on a ground over the history
        phone.app.click(R.id.icon_search);
        type("7778");
        assertEquals(1, ((RecyclerView) phone.app.find(R.id.call_search_result)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) phone.app.find(R.id.contacts_search_result)).getAdapter().getItemCount());
        assertNull(phone.app.find(R.id.empty_results_text));
        View ground = phone.app.find(R.id.search_result_wrapper);
        Rect over = new Rect(), row = new Rect();
        ground.getGlobalVisibleRect(over);
        assertEquals(255, ground.getBackground().getAlpha());
        history.getChildAt(0).getGlobalVisibleRect(row);
        assertTrue("the history row " + row + " shows beside the results " + over, over.contains(row));

        // a name finds the contact only
        type("Анна");
        assertNull(phone.app.find(R.id.call_search_result));
        assertEquals(1, ((RecyclerView) phone.app.find(R.id.contacts_search_result)).getAdapter().getItemCount());

        type("5555");
        assertNull(phone.app.find(R.id.call_search_result));
        assertNull(phone.app.find(R.id.contacts_search_result));
        assertNotNull(phone.app.find(R.id.empty_results_text));

        // closed by its back arrow, the search leaves the history tabs to a finger's tap
        phone.app.click(R.id.back_search);
        phone.historyTab(1);
        assertEquals(1, ((TabLayout) phone.app.find(R.id.tab_layout)).getSelectedTabPosition());
    }

    private void type(String query) {
        EditText field = phone.app.find(R.id.search_src_text);
        field.setText(query);
        phone.app.idle();
    }
}
