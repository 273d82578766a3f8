// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): the map objects showing the user's location: an
// arrow, a pin and the accuracy circle.
package com.yandex.mapkit.user_location;

import com.yandex.mapkit.map.CircleMapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.geometry.Circle;
import com.yandex.mapkit.geometry.Point;

public class UserLocationView {
    private final MapObjectCollection layer;
    private final PlacemarkMapObject arrow;
    private final PlacemarkMapObject pin;
    private final CircleMapObject accuracyCircle;

    UserLocationView(MapObjectCollection layer, Point position, float accuracy) {
        this.layer = layer;
        accuracyCircle = layer.addCircle(new Circle(position, accuracy), 0x661E88E5, 1f, 0x331E88E5);
        pin = layer.addPlacemark(position);
        arrow = layer.addPlacemark(position);
    }

    void moveTo(Point position, float accuracy) {
        accuracyCircle.setGeometry(new Circle(position, accuracy));
        pin.setGeometry(position);
        arrow.setGeometry(position);
    }

    public PlacemarkMapObject getArrow() {
        return arrow;
    }

    public PlacemarkMapObject getPin() {
        return pin;
    }

    public CircleMapObject getAccuracyCircle() {
        return accuracyCircle;
    }

    public boolean isValid() {
        return layer.isValid();
    }
}
