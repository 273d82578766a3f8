// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): whether location updates are filtered.
package com.yandex.mapkit.location;

public enum FilteringMode {
    ON, OFF
}
