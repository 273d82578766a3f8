// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): the geometry of a geo object (here a point).
package com.yandex.mapkit.geometry;

public class Geometry {
    private final Point point;

    private Geometry(Point point) {
        this.point = point;
    }

    public static Geometry fromPoint(Point point) {
        return new Geometry(point);
    }

    public Point getPoint() {
        return point;
    }
}
