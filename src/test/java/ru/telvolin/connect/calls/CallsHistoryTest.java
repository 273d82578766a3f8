package ru.telvolin.connect.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.telvolin.connect.calls.Phone.THEM;
import static ru.telvolin.connect.calls.Phone.THEM_SHOWN;

import android.app.KeyguardManager;
import android.content.Context;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;

/** The Calls tab: a call dialled from its dialer sheet, with tones from the in-call keypad, and three received ones, each in its history tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallsHistoryTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) phone.app.close();
    }

    @Test
    public void historyTabsListCallsMadeAndReceived() throws Exception {
        phone = Phone.signIn();
        phone.openCallsTab();

        // the dialer sheet opens from its number field; the far end answers, the user hangs up
        phone.app.click(R.id.hint);
        SignedInApp.picture("calls_dialer");
        Call out = phone.dial(THEM);
        FarEnd.answer(out);
        phone.app.idle();
        // tones from the in-call keypad reach the far end; "Скрыть" brings the call's buttons back
        phone.app.click(R.id.ll_dealer);
        for (int key : new int[]{R.id.key3, R.id.key9, R.id.keyStar, R.id.key0, R.id.keyPound}) phone.app.click(key);
        assertEquals("39*0#", FarEnd.dtmfsReceived(out));
        phone.app.click(R.id.hide_keyboard);
        assertNotNull(phone.app.find(R.id.control_buttons));
        phone.hangUp();
        phone.backToApp();
        // the call screen held the lock screen off; closed, it gives it back
        KeyguardManager keyguard = (KeyguardManager) Phone.application().getSystemService(Context.KEYGUARD_SERVICE);
        assertTrue("the lock screen stays off after the call", ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard.newKeyguardLock("test"))).isEnabled());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(phone.app.find(R.id.dialer_keyboard_container)).getState());
        assertEquals("", ((EditText) phone.app.find(R.id.number_edit)).getText().toString());

        // accepted, then the far end hangs up; declined; missed
        Call in = phone.ring();
        phone.accept();
        FarEnd.hangUp(in);
        phone.backToApp();
        phone.ring();
        phone.decline();
        phone.backToApp();
        FarEnd.hangUp(phone.ring());
        phone.backToApp();

        phone.app.waitFor("four calls", () -> phone.historyTab(0).getAdapter().getItemCount() == 4);
        assertEquals(THEM_SHOWN, Phone.texts(phone.historyTab(0), R.id.user_name).get(0));
        for (int tab = 1; tab <= 4; tab++)
            assertEquals("tab " + tab, 1, phone.historyTab(tab).getAdapter().getItemCount());
        // each call once (the history's two refresh passes must not both insert it)
        assertEquals(4, phone.historyTab(0).getAdapter().getItemCount());
    }
}
