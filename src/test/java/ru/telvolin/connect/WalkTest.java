package ru.telvolin.connect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import ru.telvolin.connect.screens.ScreenCalls;
import ru.telvolin.connect.screens.appearancesettings.AppearanceSettingsFragment;
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream;
import ru.telvolin.connect.screens.chats_stream.sms_chat_select.ScreenChatContactsSelectStream;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;
import ru.telvolin.connect.screens.profile.ProfileFragment;
import ru.telvolin.connect.screens.settings.SettingsFragment;

/**
 * The ways in from the start on a phone of 360 x 740 dp, by touch: the onboarding, the welcome screen, the four tabs
 * and what one or two more touches open from them. Each control is tapped at its centre only after it shows with a
 * size, on the screen, as the topmost view there that takes a touch; each screen's place is printed (WALK: …) and
 * pictured (target/pictures/walk_*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void eachWayInFromTheStartShowsItsControlsAndTakesTheirTouch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        ShadowSettings.setCanDrawOverlays(true);
        app = SignedInApp.install("79160000031");
        app.launch();
        app.waitFor("the onboarding", () -> app.find(R.id.iv_close) != null);
        screen("onboarding", R.id.iv_close);
        app.closeOnboarding();
        screen("welcome", R.id.buttonCV);
        app.signInFromWelcome();
        app.waitFor("the contacts tab", () -> app.screen() instanceof ScreenContactsStream);
        screen("contacts", R.id.profile_avatar, R.id.bottom_navigation_calls, R.id.bottom_navigation_messenger, R.id.bottom_navigation_more);

        // the account sheet, closed by its "Отмена"
        touch(R.id.profile_avatar, "the account sheet", () -> app.find(R.id.cancel) != null);
        screen("accounts", R.id.cancel);
        touch(R.id.cancel, "the sheet closed", () -> app.find(R.id.cancel) == null);

        // the calls tab's dialer: a key types its digit
        touch(R.id.bottom_navigation_calls, "the calls tab", () -> app.screen() instanceof ScreenCalls && app.find(R.id.hint) != null);
        screen("calls", R.id.hint, R.id.icon_search);
        touch(R.id.hint, "the dialer", () -> app.find(R.id.keyPound) != null);
        app.waitFor("the dialer opened", () -> reaches(app.find(R.id.keyPound)));
        screen("dialer", R.id.key1, R.id.key5, R.id.key9, R.id.keyStar, R.id.key0, R.id.keyPound, R.id.call_button, R.id.delete);
        touch(R.id.key7, "the digit", () -> "7".equals(((EditText) app.find(R.id.number_edit)).getText().toString()));

        // the messenger's pencil, "new chat", the chat's number and text
        touch(R.id.bottom_navigation_messenger, "the messenger tab", () -> app.find(R.id.menu_container) != null);
        ViewGroup menu = app.find(R.id.menu_container);
        View pencil = menu.getChildAt(menu.getChildCount() - 1);
        app.waitFor("the pencil", pencil::isShown);
        check(pencil);
        assertTrue("the pencil takes no touch", reaches(pencil));
        SignedInApp.tap(pencil);
        app.waitFor("the contact choice", () -> app.screen() instanceof ScreenChatContactsSelectStream);
        screen("new_chat_choice", R.id.item_new_chat);
        touch(R.id.item_new_chat, "the new chat", () -> app.screen() instanceof ScreenChatDetailedStream && app.find(R.id.number_edit) != null);
        screen("new_chat", R.id.number_edit, R.id.message_input_edit_text, R.id.send_message_button);
        SignedInApp.backKey(app.find(R.id.number_edit));
        app.idle();
        SignedInApp.backKey(app.main.getWindow().getDecorView());
        app.waitFor("the messenger tab again", () -> app.find(R.id.bottom_navigation_more) != null);

        // the profile, its settings and their appearance
        touch(R.id.bottom_navigation_more, "the profile", () -> app.screen() instanceof ProfileFragment);
        screen("profile", R.id.settings_tap_area, R.id.call_tap_area, R.id.records_tap_area, R.id.exit);
        touch(R.id.settings_tap_area, "the settings", () -> app.screen() instanceof SettingsFragment);
        screen("settings", R.id.appearance_tap_area);
        touch(R.id.appearance_tap_area, "the appearance", () -> app.screen() instanceof AppearanceSettingsFragment);
        screen("appearance", R.id.switch_system_mode);
    }

    /** A finger's tap on the control, once it shows, on the screen and taking the touch; then waits for what it opens. */
    private void touch(int id, String what, java.util.function.BooleanSupplier opened) {
        app.waitFor(name(id), () -> app.find(id) != null);
        check(app.find(id));
        assertTrue(name(id) + " takes no touch", reaches(app.find(id)));
        app.click(id);
        app.waitFor(what, opened);
    }

    /** The screen's picture and its views' places; each of these controls shows, with a size, on the screen and takes a touch. */
    private void screen(String name, int... controls) throws Exception {
        app.idle();
        SignedInApp.picture("walk_" + name);
        for (View root : SignedInApp.windowRoots()) print(name, root);
        for (int id : controls) {
            View v = app.find(id);
            assertNotNull(name + ": no " + name(id), v);
            check(v);
        }
    }

    private static void check(View v) {
        String name = name(v.getId());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        assertTrue(name + " has no size: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(name + " at " + at[0] + "," + at[1] + " lies off its window " + root.getWidth() + "x" + root.getHeight(),
                at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
        View top = touchedAtCentre(v);
        assertTrue(name + " is covered by " + (top == null ? "" : name(top.getId()) + " " + top), top == null || inside(top, v) || inside(v, top));
    }

    private static boolean reaches(View v) {
        View top = touchedAtCentre(v);
        return top != null && inside(top, v);
    }

    /** The view a touch at this view's centre goes to first, or null. */
    private static View touchedAtCentre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return topmost(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    /** The view a touch at x,y goes to first: the last drawn shown child under it that takes touches, deepest first. */
    private static View topmost(View v, float x, float y) {
        if (v.getVisibility() != View.VISIBLE) return null;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = topmost(((ViewGroup) v).getChildAt(i), x, y);
                if (found != null) return found;
            }
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    private static boolean inside(View v, View ancestor) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) if (p == ancestor) return true;
        return false;
    }

    private static void print(String screen, View v) {
        if (!v.isShown()) return;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getId() != View.NO_ID)
            System.out.println("WALK: " + screen + " " + name(v.getId()) + " " + v.getWidth() + "x" + v.getHeight() + " at " + at[0] + "," + at[1]);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(screen, ((ViewGroup) v).getChildAt(i));
    }

    private static String name(int id) {
        return id == View.NO_ID ? "a view" : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }
}
