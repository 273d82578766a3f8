package ru.telvolin.connect.sms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;


import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;

/** The user's part in the chat screens: the bottom navigation, rows of a list, taps and long presses. */
final class Sms {
    private Sms() {
    }

    /** Taps the bottom navigation's item. */
    static void openTab(SignedInApp app, int itemId) {
        tabItem(app, itemId).performClick();
        app.idle();
    }

    /** The bottom navigation's item (with its badge). */
    static View tabItem(SignedInApp app, int itemId) {
        ViewGroup items = (ViewGroup) ((ViewGroup) app.find(R.id.bottom_navigation_view)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) items.getChildAt(i);
            if (item.getItemData().getItemId() == itemId) return item;
        }
        fail("no bottom navigation item " + itemId);
        return null;
    }

    /** The list's rows as laid out, once there are this many. */
    static List<View> rows(SignedInApp app, int listId, int count) {
        app.waitFor(count + " rows", () -> {
            RecyclerView list = app.find(listId);
            return list != null && list.getChildCount() == count && list.getAdapter().getItemCount() == count;
        });
        RecyclerView list = app.find(listId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The shown text of the view with this id inside the row, or null. */
    static String text(View row, int id) {
        TextView v = row.findViewById(id);
        return v == null || !v.isShown() ? null : v.getText().toString();
    }

    /** The row whose view with this id shows this text. */
    static View row(SignedInApp app, int listId, int id, String text) {
        View[] found = new View[1];
        app.waitFor("a row with " + text, () -> {
            RecyclerView list = app.find(listId);
            for (int i = 0; list != null && i < list.getChildCount(); i++)
                if (text.equals(text(list.getChildAt(i), id))) found[0] = list.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** A finger held on the row until the long press, then lifted. */
    static void longPress(SignedInApp app, View row) {
        touch(app, row, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** A short tap on the row, as the list sees it. */
    static void tap(SignedInApp app, View row) {
        touch(app, row, 50);
    }

    private static void touch(SignedInApp app, View row, long holdMs) {
        View list = (View) row.getParent();
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        app.idle();
    }
}
