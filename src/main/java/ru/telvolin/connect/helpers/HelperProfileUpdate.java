/*
 * Refreshes profile data through ControllerApi every 30 seconds from the first startUpdate call
 * onward, on the calling thread's Looper.
 */
package ru.telvolin.connect.helpers;

import android.os.Handler;

import ru.telvolin.connect.logic.controllers.ControllerApi;

public class HelperProfileUpdate {
    private static final String TAG = HelperProfile.class.getSimpleName();

    private static Integer intervalUpdate = 30000;

    public static void startUpdate(){
        ControllerApi.INSTANCE.updateProfileData(null, null);

        // Reschedules itself, so each startUpdate call starts its own chain that never stops.
        new Handler().postDelayed(HelperProfileUpdate::startUpdate, intervalUpdate);
    }


}
