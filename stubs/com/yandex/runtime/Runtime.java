// Stand-in for the Yandex MapKit runtime (com.yandex.android:maps.mobile is not served): the application
// context MapKit was initialised with (MapKitFactory.initialize).
package com.yandex.runtime;

import android.content.Context;

public final class Runtime {
    private static Context applicationContext;

    private Runtime() {
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
