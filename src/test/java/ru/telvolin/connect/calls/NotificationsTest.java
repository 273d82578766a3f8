package ru.telvolin.connect.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.telvolin.connect.calls.Phone.THEM;
import static ru.telvolin.connect.calls.Phone.THEM_SHOWN;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.screens.callinfo.CallInfoFragment;
import ru.telvolin.connect.screens.notifications.NotificationsFragment;

/** The bell on the Calls tab: a missed call is listed; a tap opens its details, a long press calls back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class NotificationsTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) phone.app.close();
    }

    @Test
    public void bellListsTheMissedCallAndCallsBack() throws Exception {
        phone = Phone.signIn();
        phone.openCallsTab();
        // a call missed after the last visit of the Calls tab (the call log keeps whole seconds)
        Thread.sleep(1100);
        FarEnd.hangUp(phone.ring());
        phone.backToApp();

        SignedInApp.tap(phone.barItem(R.id.menu_container));
        phone.later(1000);
        phone.app.waitFor("the notifications", () -> phone.app.screen() instanceof NotificationsFragment);
        // under the day's header
        RecyclerView list = phone.app.find(R.id.new_notifications_recycler);
        phone.app.waitFor("the missed call", () -> list.getChildCount() == 2);
        assertEquals(THEM_SHOWN, Phone.texts(list, R.id.from_name).get(1));
        assertEquals("Пропущенный звонок", Phone.texts(list, R.id.text).get(1));
        SignedInApp.picture("calls_bell");

        SignedInApp.tap(list.getChildAt(1));
        phone.app.waitFor("the call's details", () -> phone.app.screen() instanceof CallInfoFragment);
        phone.later(1000);
        phone.app.click(R.id.back);
        phone.app.waitFor("the notifications", () -> phone.app.screen() instanceof NotificationsFragment);

        // seen now, the call has moved to the earlier ones
        RecyclerView seen = phone.app.find(R.id.old_notifications_recycler);
        phone.app.waitFor("the seen call", () -> seen.getChildCount() == 2);
        SignedInApp.longPress(seen.getChildAt(1));
        phone.app.click(R.id.call);
        phone.callScreen();
        phone.app.waitFor("the call back", () -> Engine.getCurrentCall() != null);
        assertEquals("+" + THEM, Phone.callee());
        // the system takes the call screen away mid-call (on a phone of normal width): the call ends with it
        phone.destroyCallScreen();
        phone.app.waitFor("the call to end", () -> !Engine.hasActiveCurrentCall());
    }
}
