// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): told of a tap on a map object; true consumes it.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

public interface MapObjectTapListener {
    boolean onMapObjectTap(MapObject mapObject, Point point);
}
