package ru.telvolin.connect.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.Core;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.telvolin.connect.engine.entities.EngineCallEntry;
import ru.telvolin.connect.engine.listeners.EngineListenerCallIncoming;

@RunWith(RobolectricTestRunner.class)
public class EngineCallTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void incomingCallIsAnsweredThenHungUpByTheFarEndAndLogged() {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Engine.startEngine(app);
        idle();
        assertTrue(EngineProcess.isRunning());
        Core core = EngineProcess.instance().getCore();

        // what the engine tells an incoming-call listener added the app's way
        List<String> seen = new ArrayList<>();
        Call[] received = new Call[1];
        Engine.addListener("test", new EngineListenerCallIncoming() {
            @Override public void received(Call call) { received[0] = call; seen.add("received"); }
            @Override public void connected(Call call) { seen.add("connected"); }
            @Override public void running(Call call) { seen.add("running"); }
            @Override public void end(Call call) { seen.add("end"); }
            @Override public void released(Call call) { seen.add("released"); }
        });

        // the caller as the SIP user name carries it: our number, then the caller's (StructCall.fromFullMsisdn)
        Call call = FarEnd.call(core, "+79990001122+79001234567");
        idle();
        assertSame(call, received[0]);
        assertEquals("+79990001122+79001234567", call.getRemoteAddress().getUsername());
        assertSame(call, Engine.getCurrentCall());
        assertTrue(Engine.hasActiveCurrentCall());

        Engine.callAccept();
        idle();
        assertEquals(Call.State.StreamsRunning, call.getState());
        assertEquals(Arrays.asList("received", "connected", "running"), seen);

        FarEnd.hangUp(call);
        idle();
        assertEquals(Arrays.asList("received", "connected", "running", "end", "released"), seen);
        assertFalse(Engine.hasActiveCurrentCall());

        CallLog[] logs = core.getCallLogs();
        assertEquals(1, logs.length);
        assertEquals(Call.Dir.Incoming, logs[0].getDir());
        assertEquals(Call.Status.Success, logs[0].getStatus());
        assertEquals(0, core.getMissedCallsCount());
        List<EngineCallEntry> history = Engine.getCallHistory();
        assertEquals(1, history.size());
        assertSame(logs[0], history.get(0).getCallLog());

        Engine.stopEngineImmediate(app);
    }
}
