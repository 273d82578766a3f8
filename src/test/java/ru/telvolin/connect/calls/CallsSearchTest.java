package ru.telvolin.connect.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;

/** The Calls tab's search: a part of a number finds its call; a query matching nothing shows the empty state. */
@RunWith(RobolectricTestRunner.class)
public class CallsSearchTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) phone.app.close();
    }

    @Test
    public void searchFindsCallsAndContacts() throws Exception {
        phone = Phone.signIn();
        FarEnd.hangUp(phone.ring());
        phone.backToApp();
        phone.openCallsTab();

        phone.app.click(R.id.icon_search);
        type("7778");
        RecyclerView calls = phone.app.find(R.id.call_search_result);
        assertEquals(1, calls.getAdapter().getItemCount());
        assertEquals(View.GONE, phone.app.find(R.id.empty_results) == null ? View.GONE : View.VISIBLE);

        type("5555");
        assertTrue(Phone.<View>all(R.id.call_search_result).isEmpty());
        assertEquals(View.VISIBLE, ((View) Phone.all(R.id.empty_results).get(0)).getVisibility());
    }

    private void type(String query) {
        EditText field = phone.app.find(R.id.search_src_text);
        field.setText(query);
        phone.app.idle();
    }
}
