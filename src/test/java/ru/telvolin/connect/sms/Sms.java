package ru.telvolin.connect.sms;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;


import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;

/** The user's part in the chat screens: the bottom navigation, rows of a list, a held finger, what the window draws. */
final class Sms {
    private Sms() {
    }

    /** Taps the bottom navigation's item. */
    static void openTab(SignedInApp app, int itemId) {
        SignedInApp.tap(tabItem(app, itemId));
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

    /** A finger held at the view's centre while the app goes on, then lifted (longer than SignedInApp.longPress holds). */
    static void hold(View v, Runnable meanwhile) {
        assertSeen(v);
        SignedInApp.hold(v, meanwhile);
    }

    /** Fails unless the view is shown, sized, and what its window draws at its centre (nothing drawn over it there). */
    static void assertSeen(View v) {
        assertTrue(v + " is not shown", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View top = drawnAt(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
        for (View p = top; p != v; p = (View) p.getParent())
            assertTrue(v + " is covered at its centre by " + top, p.getParent() instanceof View);
    }

    /** The topmost view drawing a background, a text or an image at this point (in v's coordinates). */
    private static View drawnAt(View v, float x, float y) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                float cx = x + g.getScrollX() - c.getLeft() - c.getTranslationX(), cy = y + g.getScrollY() - c.getTop() - c.getTranslationY();
                if (c.getVisibility() != View.VISIBLE || c.getAlpha() == 0 || cx < 0 || cy < 0 || cx >= c.getWidth() || cy >= c.getHeight()) continue;
                View d = drawnAt(c, cx, cy);
                if (d != null) return d;
            }
        }
        Drawable bg = v.getBackground();
        return bg != null && bg.getAlpha() > 0 || v instanceof TextView || v instanceof ImageView ? v : null;
    }
}
