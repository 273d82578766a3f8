package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.activities.ActivitySplash;
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;

/** A contact's card menu: "Изменить" (a new surname, a number changed) saved back to the phone book, then deleting it. */
@RunWith(RobolectricTestRunner.class)
public class ContactEditDeleteTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void contactIsEditedThenDeletedFromItsCard() throws Exception {
        ContactsHost host = ContactsHost.register();
        int id = host.add("Иван", "Петров", "+79161110001");
        int anna = host.add("Анна", "Смирнова", "+79161110002");
        app = SignedInApp.signIn("79160000003");
        ContactsSteps.allowContacts(app);

        ContactsSteps.openEditor(app, "Иван Петров");
        ContactsSteps.type(app.find(R.id.item_surname), "Сидоров");
        ContactsSteps.type(((android.view.ViewGroup) app.find(R.id.phone_container)).getChildAt(0), "+79161110005");
        app.click(R.id.right_text_button);

        app.waitFor("the card again", () -> app.screen() instanceof ScreenContactInfo
                && "Иван Сидоров".contentEquals(((TextView) app.find(R.id.profile_name)).getText()));
        assertEquals(Collections.singletonList("Иван Сидоров"), host.values(id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME));
        assertEquals(Collections.singletonList("+79161110005"), host.values(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));

        ContactsSteps.tapLastMenuItem(app);
        app.click(R.id.delete_contact);
        app.click(R.id.delete); // the confirmation
        app.waitFor("the contacts list", () -> app.screen() instanceof ScreenContactsStream);
        assertEquals(Collections.singletonList(anna), host.contactIds());
        assertEquals(Arrays.asList("Анна Смирнова"), ContactsSteps.texts(app.find(R.id.recycler_contacts), R.id.name));

        // Android rebuilds the activity while Анна's confirmation shows: the sheet comes back inside the rebuild, which restarts through the splash
        ContactsSteps.openContact(app, "Анна Смирнова");
        app.waitFor("her card", () -> app.screen() instanceof ScreenContactInfo && app.find(R.id.profile_name) != null);
        ContactsSteps.tapLastMenuItem(app);
        app.click(R.id.delete_contact);
        app.waitFor("the confirmation", () -> app.find(R.id.delete) != null);
        assertEquals(ActivitySplash.class.getName(), shadowOf(app.rebuild()).getNextStartedActivity().getComponent().getClassName());
    }
}
