// Stand-in for com.google.firebase.crash.FirebaseCrash (Firebase Crash Reporting), which no registry
// serves. Crash reporting is a service; here a report is only written to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }
}
