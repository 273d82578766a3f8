// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): whether the device's location can be had.
package com.yandex.mapkit.location;

public enum LocationStatus {
    NOT_AVAILABLE, AVAILABLE
}
