// Stand-in for com.google.firebase.crash.FirebaseCrash (firebase-crash is not served): crash reporting is
// a service; the report is written to the Android log.
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {
    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "Reported", throwable);
    }
}
