// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): a polygon, given by its corners.
package com.yandex.mapkit.geometry;

import java.util.List;

public class Polygon {
    private final List<Point> points;

    public Polygon(List<Point> points) {
        this.points = points;
    }

    public List<Point> getPoints() {
        return points;
    }
}
