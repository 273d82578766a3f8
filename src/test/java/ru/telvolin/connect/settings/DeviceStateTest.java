package ru.telvolin.connect.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;
import java.util.TimerTask;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import ru.telvolin.connect.SignedInApp;
import ru.tormevex.utils.task.TimerManager;

/**
 * core/device.state: sent after the signed-in start, and again by the three-minute DEVICE_STATE timer with the
 * network the device is on then. The timer runs on java.util.Timer (real time): the test plays the clock by
 * running the timer's task once its period is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateTest {
    private static final String MSISDN = "79160000029";
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void deviceStateAtTheStartAndEveryThreeMinutes() throws Exception {
        app = SignedInApp.signIn(MSISDN);
        // instance_id: only device.state sends it (activate's data, kept before it, does not)
        app.waitFor("device.state at the start", () -> app.server.deviceState(MSISDN).has("instance_id"));
        JsonObject first = app.server.deviceState(MSISDN);
        assertEquals("4G", first.get("network").getAsString());
        assertEquals("LTE", first.get("network_type").getAsString());
        assertEquals(app.server.instanceOf(MSISDN), first.get("instance_id").getAsString());

        // the device moves to Wi-Fi; three minutes later the timer reports it
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        Map<String, Object> tasks = ReflectionHelpers.getStaticField(TimerManager.class, "tasks");
        Object deviceState = tasks.get("DEVICE_STATE");
        assertNotNull("no DEVICE_STATE timer", deviceState);
        assertEquals(3 * 60 * 1000, (int) ReflectionHelpers.getField(deviceState, "interval"));
        ReflectionHelpers.<TimerTask>getField(deviceState, "task").run();
        app.waitFor("device.state from the timer", () -> "WIFI".equals(app.server.deviceState(MSISDN).get("network").getAsString()));
    }
}
