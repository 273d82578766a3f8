package ru.telvolin.connect.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.telvolin.connect.calls.Phone.THEM;
import static ru.telvolin.connect.calls.Phone.US;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import ru.telvolin.connect.R;
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle;

/**
 * The operator turns call recording off and on again during a call: the call screen's record button follows each
 * change (the toggles come with a user.auth answer, on the socket's thread); not activated, a tap on it tells why.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordToggleTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) phone.app.close();
    }

    @Test
    public void recordButtonFollowsTheToggleMidCall() throws Exception {
        phone = Phone.signIn();
        phone.openCallsTab();
        FarEnd.answer(phone.dial(THEM));
        phone.app.waitFor("the record button", () -> phone.app.find(R.id.record) != null);

        phone.app.server.setFeature(US, "call_recording", "disabled");
        reauthenticate(ConnectivityManager.TYPE_WIFI);
        phone.app.waitFor("the button hidden", () -> phone.app.find(R.id.record) == null);

        phone.app.server.setFeature(US, "call_recording", "enabled");
        reauthenticate(ConnectivityManager.TYPE_MOBILE);
        phone.app.waitFor("the button back", () -> phone.app.find(R.id.record) != null);

        phone.app.server.setFeature(US, "call_recording", "not_activated");
        reauthenticate(ConnectivityManager.TYPE_WIFI);
        phone.app.waitFor("not activated", () -> FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.CALL_RECORDING) == FeatureToggle.Status.NOT_ACTIVATED);
        phone.app.click(R.id.record);
        assertEquals("Запись звонков не подключена", ((TextView) phone.app.find(R.id.title_view)).getText().toString());
    }

    /**
     * The host's part: the phone moves to another network, where the registrar refuses the SIP registration (403),
     * which makes the app ask user.auth again; the registrar then takes it back.
     */
    private void reauthenticate(int type) {
        FarEnd.setRegistrarAnswer(phone.core(), 403);
        ConnectivityManager cm = (ConnectivityManager) Phone.application().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
        Network network = ShadowNetwork.newInstance(type);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) callback.onAvailable(network);
        FarEnd.setRegistrarAnswer(phone.core(), 200);
    }
}
