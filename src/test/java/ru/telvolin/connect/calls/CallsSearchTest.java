package ru.telvolin.connect.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static ru.telvolin.connect.calls.Phone.THEM;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.contacts.ContactsHost;

/** The Calls tab's search over calls and contacts: by number, by name; a query matching nothing shows the empty state. */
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

        // a part of the number finds its call and its contact
        phone.app.click(R.id.icon_search);
        type("7778");
        assertEquals(1, ((RecyclerView) phone.app.find(R.id.call_search_result)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) phone.app.find(R.id.contacts_search_result)).getAdapter().getItemCount());
        assertNull(phone.app.find(R.id.empty_results_text));

        // a name finds the contact only
        type("Анна");
        assertNull(phone.app.find(R.id.call_search_result));
        assertEquals(1, ((RecyclerView) phone.app.find(R.id.contacts_search_result)).getAdapter().getItemCount());

        type("5555");
        assertNull(phone.app.find(R.id.call_search_result));
        assertNull(phone.app.find(R.id.contacts_search_result));
        assertNotNull(phone.app.find(R.id.empty_results_text));
    }

    private void type(String query) {
        EditText field = phone.app.find(R.id.search_src_text);
        field.setText(query);
        phone.app.idle();
    }
}
