// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): told of location fixes and of the location's availability.
package com.yandex.mapkit.location;

public interface LocationListener {
    void onLocationUpdated(Location location);

    void onLocationStatusUpdated(LocationStatus locationStatus);
}
