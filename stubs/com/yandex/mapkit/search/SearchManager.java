// Stand-in for Yandex MapKit search (com.yandex.android:maps.mobile is not served): the search service, answered here
// from Android's Geocoder (places with an address, i.e. the GEO kind; organisations are not found).
package com.yandex.mapkit.search;

import android.content.Context;
import android.location.Geocoder;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polygon;

import java.util.Collections;

public class SearchManager {
    private static final int MAX_RESULTS = 10;
    private final Context context;

    SearchManager(Context context) {
        this.context = context;
    }

    /** The places at a point (reverse geocoding). */
    public Session submit(Point point, Integer zoom, SearchOptions options, Session.SearchListener listener) {
        return new Session(() -> !searchesPlaces(options) ? Collections.emptyList()
                : new Geocoder(context).getFromLocation(point.getLatitude(), point.getLongitude(), MAX_RESULTS), listener);
    }

    /** The places named by the text inside the area. */
    public Session submit(String text, Polygon area, SearchOptions options, Session.SearchListener listener) {
        double south = 90, west = 180, north = -90, east = -180;
        for (Point p : area.getPoints()) {
            south = Math.min(south, p.getLatitude());
            north = Math.max(north, p.getLatitude());
            west = Math.min(west, p.getLongitude());
            east = Math.max(east, p.getLongitude());
        }
        final double s = south, w = west, n = north, e = east;
        return new Session(() -> !searchesPlaces(options) ? Collections.emptyList()
                : new Geocoder(context).getFromLocationName(text, MAX_RESULTS, s, w, n, e), listener);
    }

    private static boolean searchesPlaces(SearchOptions options) {
        return Geocoder.isPresent() && (options.getSearchTypes() & SearchType.GEO.value) != 0;
    }
}
