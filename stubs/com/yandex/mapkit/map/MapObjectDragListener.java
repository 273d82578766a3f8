// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): told of the drag of a draggable map object.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

public interface MapObjectDragListener {
    void onMapObjectDragStart(MapObject mapObject);

    void onMapObjectDrag(MapObject mapObject, Point point);

    void onMapObjectDragEnd(MapObject mapObject);
}
