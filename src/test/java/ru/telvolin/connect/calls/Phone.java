package ru.telvolin.connect.calls;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.activities.ActivityCall;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.engine.EngineProcess;
import ru.telvolin.connect.engine.EngineService;
import ru.telvolin.connect.logic.structs.StructCall;
import ru.telvolin.connect.screens.ScreenCalls;

/**
 * The host's part in calls for the calls tests: the permissions the user grants, the services and the call screen
 * Android starts for the app, and the far end of a call (org.linphone.core.FarEnd). The user's part goes through
 * the app's views.
 */
final class Phone {
    static final String US = "79160000001", THEM = "79007778899", THEM_SHOWN = "+7 (900) 777-88-99";

    final SignedInApp app;
    EngineService service;
    private ActivityController<ActivityCall> callScreen;

    private Phone(SignedInApp app) {
        this.app = app;
    }

    /**
     * Signs in with microphone, phone, contacts and Bluetooth permissions granted and "display over other apps" allowed
     * (incoming calls need it); the engine service is running and registered.
     */
    static Phone signIn() throws Exception {
        shadowOf(application()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.BLUETOOTH_CONNECT);
        ShadowSettings.setCanDrawOverlays(true);
        Phone phone = new Phone(SignedInApp.signIn(US));
        phone.service = phone.app.startEngineService();
        phone.app.waitFor("SIP registration", Engine::isRegistered);
        return phone;
    }

    static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    Core core() {
        return EngineProcess.instance().getCore();
    }

    /** Android's part: opens the call screen the app asked for over the app. */
    ActivityCall callScreen() {
        Intent next = shadowOf(application()).getNextStartedActivity();
        assertNotNull("no call screen was started", next);
        app.controller.pause();
        callScreen = Robolectric.buildActivity(ActivityCall.class, next).setup();
        app.idle();
        return callScreen.get();
    }

    /** Android's part: once the call screen has closed itself, the app comes back to the front. */
    void backToApp() {
        app.waitFor("the call screen to close", () -> callScreen.get().isFinishing());
        callScreen.pause().stop().destroy();
        app.controller.resume();
        app.idle();
    }

    /** Android's part: the system destroys the call screen while it is still open. */
    void destroyCallScreen() {
        callScreen.pause().stop().destroy();
        app.idle();
    }

    /** A call from THEM to our number, as the SIP user name carries it; its call screen is open. */
    Call ring() {
        Call call = FarEnd.call(core(), "+" + US + "+" + THEM);
        app.idle();
        callScreen();
        return call;
    }

    /** The bottom navigation's "Calls". */
    void openCallsTab() {
        app.click(R.id.bottom_navigation_calls);
        app.waitFor("the calls tab", () -> app.screen() instanceof ScreenCalls && app.screen().getView() != null
                && ((ViewPager) app.screen().getView().findViewById(R.id.pager)).getAdapter() != null);
    }

    /** Opens the Calls tab's dialer, types the number on its keys and calls it; the call screen is open, the call placed. */
    Call dial(String number) {
        app.click(R.id.hint);
        for (char c : number.toCharArray())
            app.click(RuntimeEnvironment.getApplication().getResources().getIdentifier("key" + c, "id", "ru.telvolin.connect"));
        app.click(R.id.call_button);
        callScreen();
        app.waitFor("the outgoing call", () -> Engine.getCurrentCall() != null);
        return Engine.getCurrentCall();
    }

    /** The number the current call goes to, as its SIP user name carries it after ours. */
    static String callee() {
        return StructCall.Builder.fromFullMsisdn(Engine.getCurrentCall().getRemoteAddress().getUsername()).getMsisdn();
    }

    /** Swipes the call screen's accept button to the window's far edge. */
    void accept() {
        swipe(R.id.accept_call_button, true);
    }

    /** Swipes the call screen's reject button to the window's near edge. */
    void decline() {
        swipe(R.id.reject_call_button, false);
    }

    /** The active call's red button. */
    void hangUp() {
        app.click(R.id.reject_container_2);
    }

    /** A finger put on the button's centre, moved along to the window's edge and lifted, through its window. */
    private void swipe(int id, boolean toEnd) {
        View button = app.find(id), root = button.getRootView();
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f, toX = toEnd ? root.getWidth() - 1 : 0;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? x : toX, y, 0));
        later(2000);
    }

    /** Lets this much of the app's time pass (animations, delayed posts). */
    void later(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Selects the Calls tab's history tab (0 All, 1 Missed, 2 Declined, 3 Inbound, 4 Outbound) and returns its list. */
    RecyclerView historyTab(int position) {
        com.google.android.material.tabs.TabLayout tabs = app.find(R.id.tab_layout);
        app.scrollTo(tabs.getTabAt(position).view);
        SignedInApp.tap(tabs.getTabAt(position).view);
        ViewPager pager = app.find(R.id.pager);
        androidx.fragment.app.Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.requireView().findViewById(R.id.recycler);
    }

    /** The texts of each row's view with this id (null for a row without one). */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    /** Every shown view with this id, in window order. */
    @SuppressWarnings("unchecked")
    static <T extends View> List<T> all(int id) {
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        List<T> found = new ArrayList<>();
        for (View root : ReflectionHelpers.<List<View>>getField(global, "mViews")) collect(root, id, (List<View>) found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (!v.isShown() && v.getParent() != null) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    /** The navigation bar's own last item in its menu_container (the bell) or left_container (the edit menu). */
    View barItem(int container) {
        for (ViewGroup menu : Phone.<ViewGroup>all(container))
            if (((View) menu.getParent()).getId() == R.id.block_navigation_bar)
                return menu.getChildAt(menu.getChildCount() - 1);
        throw new AssertionError("no navigation bar container");
    }
}
