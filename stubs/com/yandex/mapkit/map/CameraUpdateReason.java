// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): why the camera moved.
package com.yandex.mapkit.map;

public enum CameraUpdateReason {
    GESTURES, APPLICATION
}
