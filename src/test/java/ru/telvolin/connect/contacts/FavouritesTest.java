package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.ScreenContactChooser;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;
import ru.telvolin.connect.screens.favouritesorder.FavouritesOrderFragment;

/** Favourites: two added from the strip's "+", one removed on the order screen, the other by a long press in the strip. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void favouritesAreAddedOrderedAndRemoved() throws Exception {
        ContactsHost host = ContactsHost.register();
        host.add("Иван", "Петров", "+79161110001");
        host.add("Анна", "Смирнова", "+79161110002");
        host.add("Борис", "Алексеев", "+79161110003");
        app = SignedInApp.signIn("79160000005");
        ContactsSteps.allowContacts(app);

        addFromStrip("Иван Петров");
        addFromStrip("Анна Смирнова");
        assertEquals(Arrays.asList("Иван Петров", "Анна Смирнова"), strip());

        app.click(R.id.reverse_click_box);
        app.waitFor("the order screen", () -> app.screen() instanceof FavouritesOrderFragment
                && ContactsSteps.texts(app.find(R.id.recycler_favourites), R.id.name).size() == 2);
        assertEquals(Arrays.asList("Иван Петров", "Анна Смирнова"), ContactsSteps.texts(app.find(R.id.recycler_favourites), R.id.name));
        View ivan = ContactsSteps.withText(app.find(R.id.recycler_favourites), R.id.name, "Иван Петров");
        while (ivan.getParent() != app.find(R.id.recycler_favourites)) ivan = (View) ivan.getParent();
        ivan.findViewById(R.id.delete).performClick();
        app.click(R.id.exit);
        app.waitFor("the contacts screen", () -> app.screen() instanceof ScreenContactsStream && strip().size() == 1);
        assertEquals(Collections.singletonList("Анна Смирнова"), strip());

        // a long press on a favourite, then "remove from favourites" in its sheet
        View anna = ContactsSteps.withText(app.find(R.id.items), R.id.user_name, "Анна Смирнова");
        touch(anna, 400);
        app.waitFor("the contact's sheet", () -> app.find(R.id.favourite) != null);
        app.click(R.id.favourite);
        app.waitFor("the strip emptied", () -> strip().isEmpty());
    }

    /** The favourites strip's "+", then the contact in the chooser. */
    private void addFromStrip(String name) throws InterruptedException {
        touch(app.find(R.id.text_add), 50);
        app.waitFor("the chooser", () -> app.screen() instanceof ScreenContactChooser && app.find(R.id.recycler) != null);
        View row = ContactsSteps.withText(app.find(R.id.recycler), R.id.name, name);
        while (row.getId() != R.id.ll_foreground) row = (View) row.getParent();
        row.performClick();
        app.waitFor(name + " in the strip", () -> app.screen() instanceof ScreenContactsStream && strip().contains(name));
    }

    private List<String> strip() {
        return ContactsSteps.texts(app.find(R.id.items), R.id.user_name);
    }

    /** A finger on the view for holdMs (real time: the strip's long-press timer runs on a Timer thread). */
    private void touch(View v, long holdMs) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (long end = System.currentTimeMillis() + holdMs; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        app.idle();
    }
}
