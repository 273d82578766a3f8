// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): conversions of a visible region.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Polygon;

import java.util.Arrays;

public final class VisibleRegionUtils {
    private VisibleRegionUtils() {
    }

    public static Polygon toPolygon(VisibleRegion region) {
        return new Polygon(Arrays.asList(region.getTopLeft(), region.getTopRight(), region.getBottomRight(), region.getBottomLeft()));
    }
}
