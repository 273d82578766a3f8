package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;

/** The contacts list: "Разрешить", the phone's contacts loaded and sorted (by surname, then by name), then searched. */
@RunWith(RobolectricTestRunner.class)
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

        // the navigation bar's search (the list's own search bar shows from the next start on)
        app.click(R.id.icon_search);
        ((SearchView) app.find(R.id.search)).setQuery("пет", false);
        app.waitFor("the search result", () -> ContactsSteps.texts(app.find(R.id.search_result), R.id.name).size() == 1);
        assertEquals(Arrays.asList("Борис Петров"), ContactsSteps.texts(app.find(R.id.search_result), R.id.name));
    }
}
