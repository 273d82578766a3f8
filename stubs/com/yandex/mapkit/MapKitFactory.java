// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): the entry point of MapKit.
package com.yandex.mapkit;

import android.content.Context;

import com.yandex.runtime.Runtime;

public final class MapKitFactory {
    private static MapKit instance;

    private MapKitFactory() {
    }

    public static void initialize(Context context) {
        if (instance != null) return;
        Runtime.init(context);
        instance = new MapKit(context.getApplicationContext());
    }

    public static MapKit getInstance() {
        if (instance == null) throw new IllegalStateException("MapKitFactory.initialize was not called");
        return instance;
    }
}
