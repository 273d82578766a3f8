package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.ScreenContactChooser;
import ru.telvolin.connect.screens.ScreenEditContact;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;

/** A number typed in the dialer that matches no contact, added to an existing one: "add to contacts", the chooser, the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured: the dialer's keys have a size to touch
public class AddNumberTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void dialledNumberIsAddedToAnExistingContact() throws Exception {
        ContactsHost host = ContactsHost.register();
        int ivan = host.add("Иван", "Петров", "+79161110001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        app = SignedInApp.signIn("79160000008");
        ContactsSteps.allowContacts(app);

        ContactsSteps.openDialer(app);
        ContactsSteps.dial(app, "89035556677");
        app.waitFor("the add-to-contacts button", () -> app.find(R.id.add_to_contacts) != null);
        app.click(R.id.add_to_contacts);
        app.click(R.id.add_to_exist);
        app.waitFor("the chooser", () -> app.screen() instanceof ScreenContactChooser && app.find(R.id.recycler) != null);
        View row = ContactsSteps.withText(app.find(R.id.recycler), R.id.name, "Иван Петров");
        while (row.getId() != R.id.ll_foreground) row = (View) row.getParent();
        app.scrollTo(row);
        SignedInApp.tap(row);
        app.waitFor("the editor with both numbers", () -> app.screen() instanceof ScreenEditContact
                && ((android.view.ViewGroup) app.find(R.id.phone_container)).getChildCount() == 2);
        app.click(R.id.right_text_button);

        app.waitFor("the contacts screen", () -> app.screen() instanceof ScreenContactsStream);
        assertEquals(Arrays.asList("+79161110001", "+7 (903) 555-66-77"), host.values(ivan, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));
    }
}
