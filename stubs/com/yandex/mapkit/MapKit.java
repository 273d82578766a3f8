// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): the MapKit instance: location and the user location layer.
package com.yandex.mapkit;

import android.content.Context;

import com.yandex.mapkit.location.LocationManager;
import com.yandex.mapkit.map.MapWindow;
import com.yandex.mapkit.user_location.UserLocationLayer;

public class MapKit {
    private final Context context;

    MapKit(Context context) {
        this.context = context;
    }

    /** MapKit runs nothing in the background here, so starting and stopping it has nothing to do. */
    public void onStart() {
    }

    public void onStop() {
    }

    public LocationManager createLocationManager() {
        return new LocationManager(context);
    }

    public UserLocationLayer createUserLocationLayer(MapWindow mapWindow) {
        return new UserLocationLayer(createLocationManager(), mapWindow);
    }
}
