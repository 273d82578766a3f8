package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.ScreenContactChooser;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;
import ru.telvolin.connect.screens.favouritesorder.FavouritesOrderFragment;

/**
 * Favourites: two added from the strip's "+", reordered by a drag on the order screen, one removed there, the other by a
 * long press in the strip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured: the strip's names have a size to touch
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

        // Иван dragged by his handle below Анна on the order screen: the strip's order follows
        openOrder();
        assertEquals(Arrays.asList("Иван Петров", "Анна Смирнова"), ContactsSteps.texts(app.find(R.id.recycler_favourites), R.id.name));
        ContactsSteps.dragBelow(orderRow("Иван Петров").findViewById(R.id.drag), orderRow("Анна Смирнова"));
        assertEquals(Arrays.asList("Анна Смирнова", "Иван Петров"), ContactsSteps.texts(app.find(R.id.recycler_favourites), R.id.name));
        app.click(R.id.exit);
        app.waitFor("the reordered strip", () -> app.screen() instanceof ScreenContactsStream
                && strip().equals(Arrays.asList("Анна Смирнова", "Иван Петров")));

        // Иван removed on the order screen
        openOrder();
        SignedInApp.tap(orderRow("Иван Петров").findViewById(R.id.delete));
        app.click(R.id.exit);
        app.waitFor("the contacts screen", () -> app.screen() instanceof ScreenContactsStream && strip().size() == 1);
        assertEquals(Collections.singletonList("Анна Смирнова"), strip());

        // a long press on a favourite, then "remove from favourites" in its sheet
        openSheet("the contact's sheet");
        // closed by the back key, it opens again at the next long press
        SignedInApp.backKey(app.find(R.id.favourite));
        app.waitFor("the sheet closed", () -> app.find(R.id.favourite) == null);
        openSheet("the contact's sheet after the back key");
        app.click(R.id.favourite);
        app.waitFor("the strip emptied", () -> strip().isEmpty());
        // "Отмена" on the snackbar brings her back
        app.click(R.id.cancel);
        app.waitFor("the favourite back", () -> strip().equals(Collections.singletonList("Анна Смирнова")));
        // her sheet opens again
        openSheet("the contact's sheet again");
    }

    /** A long press on Анна's favourite: her sheet. */
    private void openSheet(String step) {
        ContactsSteps.press(ContactsSteps.withText(app.find(R.id.items), R.id.user_name, "Анна Смирнова"), 400);
        app.waitFor(step, () -> app.find(R.id.favourite) != null);
    }

    /** "Изменить порядок" over the strip: the order screen. */
    private void openOrder() {
        app.click(R.id.reverse_click_box);
        app.waitFor("the order screen", () -> app.screen() instanceof FavouritesOrderFragment
                && !ContactsSteps.texts(app.find(R.id.recycler_favourites), R.id.name).isEmpty());
    }

    /** The order screen's row of this contact. */
    private View orderRow(String name) {
        View row = ContactsSteps.withText(app.find(R.id.recycler_favourites), R.id.name, name);
        while (row.getParent() != app.find(R.id.recycler_favourites)) row = (View) row.getParent();
        return row;
    }

    /** The favourites strip's "+" (its caption empties once there is a favourite), then the contact in the chooser. */
    private void addFromStrip(String name) {
        SignedInApp.tap(((View) app.find(R.id.text_add).getParent()).findViewById(R.id.profile_avatar));
        app.waitFor("the chooser", () -> app.screen() instanceof ScreenContactChooser && app.find(R.id.recycler) != null);
        View row = ContactsSteps.withText(app.find(R.id.recycler), R.id.name, name);
        while (row.getId() != R.id.ll_foreground) row = (View) row.getParent();
        app.scrollTo(row);
        SignedInApp.tap(row);
        app.waitFor(name + " in the strip", () -> app.screen() instanceof ScreenContactsStream && strip().contains(name));
    }

    private List<String> strip() {
        return ContactsSteps.texts(app.find(R.id.items), R.id.user_name);
    }
}
