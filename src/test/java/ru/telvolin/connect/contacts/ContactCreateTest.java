package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.ScreenEditContact;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;

/**
 * A new contact from the contacts screen's "+": an empty one is refused, then a number too short; corrected, with a
 * name, a second number, an e-mail, a note and a photo from the gallery, it is saved once, though "Сохранить" is tapped
 * twice (the host's provider takes no photo file, so the photo is not written).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactCreateTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void correctedContactWithNumbersEmailAndNoteIsSaved() throws Exception {
        ContactsHost host = ContactsHost.register();
        app = SignedInApp.signIn("79160000002");
        ContactsSteps.allowContacts(app);

        SignedInApp.tap(((ViewGroup) app.find(R.id.menu_container)).getChildAt(0)); // the "+" before the bar's icons
        app.waitFor("the contact editor", () -> app.screen() instanceof ScreenEditContact && app.find(R.id.item_name) != null);
        app.click(R.id.right_text_button); // "Сохранить" with nothing filled in
        assertEquals(app.main.getString(R.string.contact_validation_fields_error), ShadowToast.getTextOfLatestToast());
        // a number too short, without a name: refused, the row tells why
        ViewGroup phones = app.find(R.id.phone_container);
        ContactsSteps.type(phones.getChildAt(0), "12");
        app.click(R.id.right_text_button);
        app.waitFor("the number's error", () -> app.find(R.id.error) != null);
        assertEquals(app.main.getString(R.string.contact_validation_phone_error), ((TextView) app.find(R.id.error)).getText().toString());
        assertTrue(app.screen() instanceof ScreenEditContact);

        // the number corrected, a name, a second number, an e-mail and a note: saved on one tap
        ContactsSteps.type(app.find(R.id.item_name), "Вера");
        ContactsSteps.type(app.find(R.id.item_surname), "Соколова");
        ContactsSteps.type(phones.getChildAt(0), "+79161112233");
        app.click(R.id.add_new_field);
        ContactsSteps.tapRow(app, R.id.fields_list, R.id.title, "Телефон");
        ContactsSteps.type(phones.getChildAt(1), "+79164445566");
        app.click(R.id.add_new_field);
        ContactsSteps.tapRow(app, R.id.fields_list, R.id.title, "Почта");
        ContactsSteps.type(((ViewGroup) app.find(R.id.email_container)).getChildAt(0), "vera@example.org");
        ContactsSteps.type(app.find(R.id.note), "Коллега");
        shadowOf(app.main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        app.click(R.id.user_avatar);
        app.waitFor("the photo sheet", () -> app.find(R.id.photo_gallery) != null);
        app.click(R.id.photo_gallery);
        Intent gallery = shadowOf(app.main).getNextStartedActivityForResult().intent;
        app.controller.pause();
        shadowOf(app.main).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(new int[] {Color.BLUE}, 1, 1, Bitmap.Config.ARGB_8888)));
        app.controller.resume();
        SignedInApp.picture("contact_editor");
        app.click(R.id.right_text_button);
        app.click(R.id.right_text_button);

        app.waitFor("the contacts screen", () -> app.screen() instanceof ScreenContactsStream
                && ContactsSteps.withText(app.find(R.id.recycler_contacts), R.id.name, "Вера Соколова") != null);
        assertEquals(1, host.contactIds().size());
        int id = host.contactIds().get(0);
        // no empty organization rows beside them
        assertEquals(Arrays.asList(StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE,
                Note.CONTENT_ITEM_TYPE), host.kinds(id));
        assertEquals(Arrays.asList("Вера Соколова"), host.values(id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME));
        assertEquals(Arrays.asList("+79161112233", "+79164445566"), host.values(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));
        assertEquals(Collections.singletonList("vera@example.org"), host.values(id, Email.CONTENT_ITEM_TYPE, Email.ADDRESS));
        assertEquals(Collections.singletonList("Коллега"), host.values(id, Note.CONTENT_ITEM_TYPE, Note.NOTE));
    }
}
