package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo;

/** The contacts list: "Разрешить", the phone's contacts loaded and sorted (by surname, then by name), then searched: the results and "nothing found" over the list, a result opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ContactsSteps.EndingRenderNodeAnimator.class)
public class ContactsListTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void allowedContactsAreListedSortedAndSearched() throws Exception {
        ContactsHost host = ContactsHost.register();
        host.add("Anna", "Smith", "+79161110003");
        host.add("Иван", "Алексеев", "+79161110001");
        host.add(null, null, "+79161110009");
        host.add("Борис", "Петров", "+79161110002");
        app = SignedInApp.signIn("79160000001");

        ContactsSteps.allowContacts(app);
        app.waitFor("the contacts", () -> {
            RecyclerView list = app.find(R.id.recycler_contacts);
            return list != null && ContactsSteps.texts(list, R.id.name).size() == 4;
        });
        // by surname (Cyrillic before Latin, a number only last), then by first name as picked in the sort sheet
        RecyclerView list = app.find(R.id.recycler_contacts);
        assertEquals(Arrays.asList("Иван Алексеев", "Борис Петров", "Anna Smith", "+79161110009"), ContactsSteps.texts(list, R.id.name));
        app.click(R.id.ll_root);
        app.click(R.id.tv_sort_by_name);
        app.waitFor("the list by first name", () -> ContactsSteps.texts(app.find(R.id.recycler_contacts), R.id.name)
                .equals(Arrays.asList("Борис Петров", "Иван Алексеев", "Anna Smith", "+79161110009")));

        // the navigation bar's search (the list's own search bar shows from the next start on): over the list, above the bottom bar
        app.click(R.id.icon_search);
        ((SearchView) app.find(R.id.search)).setQuery("xyz", false);
        app.waitFor("nothing found", () -> app.find(R.id.empty_search_container) != null);
        ContactsSteps.assertOnScreen(app, app.find(R.id.empty_search_container));
        ((SearchView) app.find(R.id.search)).setQuery("пет", false);
        app.waitFor("the search result", () -> ContactsSteps.texts(app.find(R.id.search_result), R.id.name).size() == 1
                && app.find(R.id.empty_search_container) == null);
        assertEquals(Arrays.asList("Борис Петров"), ContactsSteps.texts(app.find(R.id.search_result), R.id.name));
        ContactsSteps.assertOnScreen(app, ContactsSteps.withText(app.find(R.id.search_result), R.id.name, "Борис Петров"));
        SignedInApp.picture("contacts_search");
        // two words, the end of the first name and the start of the surname: each marked where it stands
        ((SearchView) app.find(R.id.search)).setQuery("рис пе", false);
        app.waitFor("рис and Пе marked", () -> marked(ContactsSteps.withText(app.find(R.id.search_result), R.id.name, "Борис Петров"))
                .equals(Arrays.asList("рис", "Пе")));
        ContactsSteps.tapRow(app, R.id.search_result, R.id.name, "Борис Петров");
        app.waitFor("Борис's card", () -> app.screen() instanceof ScreenContactInfo);
    }

    private static List<String> marked(View name) {
        List<String> marked = new ArrayList<>();
        if (name == null || !(((TextView) name).getText() instanceof Spanned)) return marked;
        Spanned text = (Spanned) ((TextView) name).getText();
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class))
            marked.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        return marked;
    }
}
