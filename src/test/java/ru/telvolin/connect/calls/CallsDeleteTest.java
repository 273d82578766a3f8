package ru.telvolin.connect.calls;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;

/** Deleting history on the Calls tab: the checked calls, then all, each after the confirm sheet. */
@RunWith(RobolectricTestRunner.class)
public class CallsDeleteTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) phone.app.close();
    }

    @Test
    public void deletesTheCheckedCallThenAll() throws Exception {
        phone = Phone.signIn();
        phone.openCallsTab();
        for (int i = 0; i < 3; i++) {
            FarEnd.hangUp(phone.ring());
            phone.backToApp();
        }
        phone.app.waitFor("three calls", () -> phone.historyTab(0).getAdapter().getItemCount() == 3);

        // a long press checks the row, a tap on its check mark the next one; delete, confirmed on the sheet
        RecyclerView list = phone.historyTab(0);
        SignedInApp.longPress(list.getChildAt(0).findViewById(R.id.no_info_area));
        SignedInApp.tap(list.getChildAt(1).findViewById(R.id.user_check));
        phone.app.click(R.id.navbar_edit_delete_button);
        phone.app.click(R.id.action);
        phone.app.waitFor("one call", () -> phone.historyTab(0).getAdapter().getItemCount() == 1);
        assertEquals(1, phone.historyTab(1).getAdapter().getItemCount());
        assertEquals(1, phone.core().getCallLogs().length);

        // the edit menu with nothing checked deletes all
        SignedInApp.tap(phone.barItem(R.id.left_container));
        phone.app.click(R.id.navbar_edit_delete_button);
        phone.app.click(R.id.action);
        phone.app.waitFor("no calls", () -> phone.historyTab(0).getAdapter().getItemCount() == 0);
        assertEquals(0, phone.historyTab(1).getAdapter().getItemCount());
        assertEquals(0, phone.core().getCallLogs().length);
    }
}
