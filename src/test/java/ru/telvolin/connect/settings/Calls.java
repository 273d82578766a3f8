package ru.telvolin.connect.settings;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.activities.ActivityCall;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.engine.EngineProcess;

/** Calls as the jobs after a call need them: the far end of a call and the host's activity lifecycle. */
final class Calls {
    private Calls() {
    }

    /** The network the device is on has been validated as reaching the internet (what Android reports). */
    static void validatedInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** Android's part in starting the engine the app asks for (startService), until SIP has registered. */
    static void runEngine(SignedInApp app) {
        app.waitFor("the engine service asked for", () -> app.startEngineService() != null);
        app.waitFor("SIP registration", Engine::isRegistered);
    }

    /**
     * An outgoing call dialled on the Calls tab's dialer (the user has granted the microphone, phone and Bluetooth),
     * which the far end answers and then hangs up; the call screen closes and ActivityMain comes back to the front.
     */
    static void answeredOutgoingCall(SignedInApp app, String number) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        if (!Engine.isRegistered()) runEngine(app);
        app.click(R.id.bottom_navigation_calls);
        app.waitFor("the dialer", () -> app.find(R.id.hint) != null);
        app.click(R.id.hint);
        for (char c : number.toCharArray())
            app.click(app.main.getResources().getIdentifier("key" + c, "id", app.main.getPackageName()));
        app.click(R.id.call_button);
        Intent callScreen = shadowOf(app.main).getNextStartedActivity();
        assertNotNull("no call screen", callScreen);
        app.controller.pause();
        ActivityController<ActivityCall> screen = Robolectric.buildActivity(ActivityCall.class, callScreen).setup();
        app.controller.stop();
        Core core = EngineProcess.instance().getCore();
        app.waitFor("the call placed", () -> core.getCurrentCall() != null);
        Call call = core.getCurrentCall();
        FarEnd.answer(call);
        app.waitFor("the call answered", () -> call.getState() == Call.State.StreamsRunning);
        FarEnd.hangUp(call);
        app.waitFor("the call screen closing", () -> screen.get().isFinishing());
        screen.pause();
        app.controller.restart().resume();
        screen.stop().destroy();
        app.idle();
    }
}
