package ru.telvolin.connect.calls;

import static org.junit.Assert.assertEquals;
import static ru.telvolin.connect.calls.Phone.THEM;
import static ru.telvolin.connect.calls.Phone.THEM_SHOWN;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.screens.callinfo.CallInfoFragment;
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream;

/** Call details from a history row: the number's last calls, a call back, a message to it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallInfoTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) phone.app.close();
    }

    @Test
    public void detailsListTheLastCallsCallBackAndMessage() throws Exception {
        phone = Phone.signIn();
        for (int i = 0; i < 2; i++) {
            FarEnd.hangUp(phone.ring());
            phone.backToApp();
        }
        phone.openCallsTab();
        phone.app.waitFor("the calls", () -> phone.historyTab(0).getChildCount() == 2);
        SignedInApp.picture("calls_history");
        SignedInApp.tap(phone.historyTab(0).getChildAt(0).findViewById(R.id.user_info));
        phone.app.waitFor("the call's details", () -> phone.app.screen() instanceof CallInfoFragment);
        SignedInApp.picture("call_details");
        assertEquals(THEM_SHOWN, ((TextView) phone.app.find(R.id.phone_number)).getText().toString());
        assertEquals(2, ((RecyclerView) phone.app.find(R.id.history)).getAdapter().getItemCount());

        phone.app.click(R.id.call);
        phone.callScreen();
        phone.app.waitFor("the call back", () -> Engine.getCurrentCall() != null);
        assertEquals("+" + THEM, Phone.callee());
        phone.hangUp();
        phone.backToApp();

        // the message opens the chat with the number in place of the details
        phone.app.click(R.id.chat);
        phone.app.waitFor("the chat with the number", () -> phone.app.screen() instanceof ScreenChatDetailedStream);
    }
}
