// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): whether an icon turns with the map.
package com.yandex.mapkit.map;

public enum RotationType {
    NO_ROTATION, ROTATE
}
