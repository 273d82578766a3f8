package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowActivity;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;

/** Steps the contacts jobs share: the permission block's "Разрешить" answered as the host, rows found by their text. */
final class ContactsSteps {
    private ContactsSteps() {
    }

    /**
     * Taps "Разрешить" on the contacts screen's permission block and grants what the app asks for, as the system does:
     * its dialog pauses the activity, the result comes before the activity resumes.
     */
    static void allowContacts(SignedInApp app) {
        app.waitFor("the contacts permission block", () -> app.find(R.id.button_allow) != null);
        ShadowActivity.PermissionsRequest before = shadowOf(app.main).getLastRequestedPermission();
        app.click(R.id.button_allow);
        app.waitFor("the permission request", () -> shadowOf(app.main).getLastRequestedPermission() != before);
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
        row.performClick();
        app.idle();
    }

    /** The last item of the navigation bar's menu (the screens add theirs there). */
    static void tapLastMenuItem(SignedInApp app) {
        ViewGroup menu = app.find(R.id.menu_container);
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        app.idle();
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
        v.performClick();
        app.idle();
    }

    /** Types into a contact editor field: the edit_field inside the container with this id (or the view itself). */
    static void type(View container, String text) {
        EditText field = container instanceof EditText ? (EditText) container : container.findViewById(R.id.edit_field);
        field.requestFocus();
        field.setText(text);
    }

    /** The shown texts of the views with this id under the root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts, null);
        return texts;
    }

    /** The shown view with this id under the root whose text is this, or null. */
    static View withText(View root, int id, String text) {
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
