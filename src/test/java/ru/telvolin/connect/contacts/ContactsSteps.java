package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.animation.RenderNodeAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.ScreenEditContact;
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo;

/** Steps the contacts jobs share: the permission block's "Разрешить" answered as the host, rows found by their text. */
public final class ContactsSteps {
    private ContactsSteps() {
    }

    /**
     * Taps "Разрешить" on the contacts screen's permission block and grants what the app asks for (at its start, 700 ms
     * in, or on the tap), as the system does: its dialog pauses the activity, the result comes before the activity resumes.
     */
    public static void allowContacts(SignedInApp app) {
        app.waitFor("the contacts permission block", () -> app.find(R.id.button_allow) != null);
        app.click(R.id.button_allow);
        app.waitFor("the permission request", () -> shadowOf(app.main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(app.main).getLastRequestedPermission();
        assertNotNull(request);
        List<String> asked = Arrays.asList(request.requestedPermissions);
        if (!asked.contains(Manifest.permission.READ_CONTACTS)) throw new AssertionError("asked for " + asked);
        app.controller.pause();
        shadowOf(app.main.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        app.main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        app.controller.resume();
        app.idle();
    }

    /** Opens a contact's card from the contacts list: a tap on its row (the row's foreground). */
    static void openContact(SignedInApp app, String name) {
        app.waitFor("the contact " + name, () -> app.find(R.id.recycler_contacts) != null
                && withText(app.find(R.id.recycler_contacts), R.id.name, name) != null);
        View row = withText(app.find(R.id.recycler_contacts), R.id.name, name);
        while (row.getId() != R.id.ll_foreground) row = (View) row.getParent();
        app.scrollTo(row);
        SignedInApp.tap(row);
    }

    /** A contact's editor, opened from its card's menu. */
    public static void openEditor(SignedInApp app, String name) {
        openContact(app, name);
        app.waitFor("the card", () -> app.screen() instanceof ScreenContactInfo && app.find(R.id.profile_name) != null);
        tapLastMenuItem(app);
        app.click(R.id.change_contact);
        app.waitFor("the editor", () -> app.screen() instanceof ScreenEditContact && app.find(R.id.item_surname) != null);
    }

    /** The last item of the navigation bar's menu (the screens add theirs there). */
    static void tapLastMenuItem(SignedInApp app) {
        ViewGroup menu = app.find(R.id.menu_container);
        SignedInApp.tap(menu.getChildAt(menu.getChildCount() - 1));
    }

    /** The Calls tab's dialer sheet (microphone and phone allowed earlier), opened from its number field. */
    static void openDialer(SignedInApp app) {
        app.click(R.id.bottom_navigation_calls);
        app.waitFor("the calls tab", () -> app.find(R.id.hint) != null);
        app.click(R.id.hint);
    }

    /** Types digits on the dialer's keys. */
    static void dial(SignedInApp app, String digits) {
        for (char c : digits.toCharArray()) app.click(app.main.getResources().getIdentifier("key" + c, "id", app.main.getPackageName()));
    }

    /** Taps the row of the shown list with this id whose view textId reads text (the row is the list's child). */
    static void tapRow(SignedInApp app, int listId, int textId, String text) {
        app.waitFor("a row '" + text + "'", () -> app.find(listId) != null && withText(app.find(listId), textId, text) != null);
        View v = withText(app.find(listId), textId, text);
        while (v.getParent() != app.find(listId)) v = (View) v.getParent();
        app.scrollTo(v);
        SignedInApp.tap(v);
    }

    /** Asserts that the view is drawn whole in the visible part of its window: not cut off by a scroll view, not under the bottom bar. */
    static void assertOnScreen(SignedInApp app, View v) {
        Rect r = new Rect();
        assertTrue(v + " is not on screen", v.isShown() && v.getGlobalVisibleRect(r) && r.height() == v.getHeight() && r.height() > 0);
        View bar = app.find(R.id.bottom_navigation_view);
        int[] at = new int[2];
        if (bar != null) bar.getLocationOnScreen(at);
        assertTrue(v + " is under the bottom bar", bar == null || r.bottom <= at[1]);
    }

    /** A finger held at the view's centre for holdMs of real time (the favourites strip times its long press on a Timer thread), through its window. */
    static void press(View v, long holdMs) {
        SignedInApp.hold(v, () -> {
            for (long end = System.currentTimeMillis() + holdMs; System.currentTimeMillis() < end; ) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        });
    }

    /**
     * A finger put on from's centre, moved down in 20 ms steps until from's row lies past to's bottom edge (a row dragged
     * below the one under it, inside the list), then lifted; through the window.
     */
    static void dragBelow(View from, View to) {
        assertTrue(from + " is not shown with a size", from.isShown() && from.getWidth() > 0 && from.getHeight() > 0);
        float[] a = centre(from);
        float y = centre(to)[1] + to.getHeight();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            send(from, down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, a[0], a[1] + (y - a[1]) * i / 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        send(from, down, MotionEvent.ACTION_UP, a[0], y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private static void send(View v, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The host's part under native graphics (pictures): a RenderNodeAnimator (the navigation bar's circular reveal) ends
     * after its duration, as its render thread would end it; native graphics here has none, and the bar's search icon,
     * disabled while a reveal runs, stayed disabled.
     */
    @Implements(value = RenderNodeAnimator.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class EndingRenderNodeAnimator {
        @RealObject
        RenderNodeAnimator real;

        @Implementation
        protected void doStart() {
            reflector(Animation.class, real).doStart();
            new Handler(Looper.getMainLooper()).postDelayed(() -> reflector(Animation.class, real).onFinished(), real.getDuration());
        }
    }

    @ForType(RenderNodeAnimator.class)
    interface Animation {
        @Direct
        void doStart();

        void onFinished();
    }

    /** Types into a contact editor field: the edit_field inside the container with this id (or the view itself). */
    public static void type(View container, String text) {
        EditText field = container instanceof EditText ? (EditText) container : container.findViewById(R.id.edit_field);
        field.requestFocus();
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the time typing takes: the form's scroll to the field ends
    }

    /** The shown texts of the views with this id under the root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts, null);
        return texts;
    }

    /** The shown view with this id under the root whose text is this, or null. */
    public static View withText(View root, int id, String text) {
        List<View> found = new ArrayList<>();
        collect(root, id, null, found);
        for (View v : found) if (text.contentEquals(((TextView) v).getText())) return v;
        return null;
    }

    private static void collect(View v, int id, List<String> texts, List<View> views) {
        if (!v.isShown()) return;
        if (v.getId() == id && v instanceof TextView) {
            if (texts != null) texts.add(((TextView) v).getText().toString());
            if (views != null) views.add(v);
        }
        if (v instanceof RecyclerView) { // a list's rows in their adapter's order, not as its views are reused
            RecyclerView list = (RecyclerView) v;
            List<View> rows = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAdapterPosition(list.getChildAt(i)) != RecyclerView.NO_POSITION) rows.add(list.getChildAt(i));
            }
            rows.sort((a, b) -> list.getChildAdapterPosition(a) - list.getChildAdapterPosition(b));
            for (View row : rows) collect(row, id, texts, views);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, texts, views);
        }
    }
}
