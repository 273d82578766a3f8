// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): geodesic computations.
package com.yandex.mapkit.geometry;

public final class Geo {
    private static final double EARTH_RADIUS = 6371008.8;

    private Geo() {
    }

    /** Great-circle distance in meters. */
    public static double distance(Point first, Point second) {
        double lat1 = Math.toRadians(first.getLatitude());
        double lat2 = Math.toRadians(second.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(second.getLongitude() - first.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
