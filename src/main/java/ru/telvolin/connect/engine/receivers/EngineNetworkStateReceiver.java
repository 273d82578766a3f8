package ru.telvolin.connect.engine.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.telvolin.connect.engine.Engine;

/**
 * Connectivity changes before Android N (CONNECTIVITY_ACTION, registered by EngineService). Tells
 * the engine as HelperNetwork's network callback does from N on.
 */
public class EngineNetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Engine.networkStateChanged(false);
        Engine.networkStateChangedUpdateConfidentReceive(context);
    }
}
