package ru.telvolin.connect.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;

/** The dialer suggests the contacts whose numbers hold the typed digits, narrowing as more are typed; a tap fills the number. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured: the dialer's keys have a size to touch
@Config(qualifiers = "w360dp-h780dp") // a phone's height: the suggestions show above the open dialer sheet
public class DialerSuggestionsTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void typedDigitsSuggestContacts() throws Exception {
        ContactsHost host = ContactsHost.register();
        host.add("Иван", "Петров", "+79161110001");
        host.add("Анна", "Смирнова", "+79161220002");
        host.add("Борис", "Алексеев", "+79031110003");
        // allowed earlier: the microphone and phone (the dialer shows with them)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        app = SignedInApp.signIn("79160000007");
        ContactsSteps.allowContacts(app);

        ContactsSteps.openDialer(app);
        ContactsSteps.dial(app, "8916");
        app.waitFor("two suggestions", () -> ContactsSteps.texts(app.find(R.id.dialer_search_rv), R.id.name).size() == 2);
        assertEquals(Arrays.asList("Анна Смирнова", "Иван Петров"), ContactsSteps.texts(app.find(R.id.dialer_search_rv), R.id.name));
        ContactsSteps.dial(app, "111");
        app.waitFor("one suggestion", () -> ContactsSteps.texts(app.find(R.id.dialer_search_rv), R.id.name).size() == 1);
        assertEquals(Collections.singletonList("Иван Петров"), ContactsSteps.texts(app.find(R.id.dialer_search_rv), R.id.name));

        ContactsSteps.tapRow(app, R.id.dialer_search_rv, R.id.name, "Иван Петров");
        assertEquals("79161110001", ((EditText) app.find(R.id.number_edit)).getText().toString());
    }
}
