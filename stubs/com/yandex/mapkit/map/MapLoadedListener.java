// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): told when the map has been shown.
package com.yandex.mapkit.map;

public interface MapLoadedListener {
    void onMapLoaded();
}
