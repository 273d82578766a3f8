/*
 * Ties a user-status timer task, keyed by LISTENER, to the main activity's lifecycle. On pause the
 * task is deleted. On resume init runs again, but only when the user is authenticated and no task
 * with that key exists. requestStatus sends the current incoming and Wi-Fi-only settings through
 * ControllerApi.userState, writes the values in the reply back into ControllerSettings and records
 * when the reply arrived.
 */
package ru.telvolin.connect.helpers;

import android.app.Activity;

import java.util.Date;

import ru.tormevex.utils.task.TimerManager;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.telvolin.connect.activities.ActivityMain;
import ru.telvolin.connect.backend.Data.ApiDataCoreUserStateResponse;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.controllers.ControllerSettings;

public class HelperUserStatus {

    //
    // PROPS
    //

    private static final String LISTENER = "UserStatusListener";
    /**
     * Epoch milliseconds of the last userState reply, or null until one arrives. It is volatile so
     * that a write from the reply callback is visible to other threads.
     */
    private static volatile Long lastSendTime = null;

    //
    // INIT
    //

    public static void initUserStatusListener(ActivityMain _activity) {
        // - INIT - //

        init(_activity);

        // - LISTENER - //

        _activity.addListener(LISTENER, (event, params) -> {
            switch (event) {
                case onPause:

                    // - CANCEL TASK - //

                    TimerManager.deleteTask(LISTENER);

                    break;

                case onResume:

                    // - RE-INIT IF DISABLED - //

                    if ( ControllerAuth.INSTANCE.isAuth() && !TimerManager.existTask(LISTENER) ) {
                        init(_activity);
                    }

                    break;
            }
        });
    }

    private static void init(Activity _activity) {
    }

    //
    // USER
    //

    private static void requestStatus(Activity _activity) {
        ControllerApi.INSTANCE.userState(ControllerSettings.INSTANCE.isIncoming(), ControllerSettings.INSTANCE.isWiFiOnly(), new ITaskResultEx<ApiDataCoreUserStateResponse>() {
            // Errors are ignored, so neither the settings nor lastSendTime change.
            @Override
            public void error(String _code, String _text) {
            }

            @Override
            public void result(ApiDataCoreUserStateResponse _item) {
                // The time is recorded before the null check, so a reply with no body still counts
                // as a send.
                lastSendTime = new Date().getTime();

                if ( _item != null ) {
                    // Missing fields fall back to defaults: incoming becomes true and Wi-Fi-only
                    // becomes false. A partial reply therefore still overwrites both settings.
                    ControllerSettings.INSTANCE.setIncoming( _item.getIncoming() != null ? _item.getIncoming() : true);
                    ControllerSettings.INSTANCE.setWiFiOnly( _item.getWifi_only() != null ? _item.getWifi_only() : false);
                }
            }
        });
    }
}
