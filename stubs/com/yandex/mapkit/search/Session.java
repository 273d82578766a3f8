// Stand-in for Yandex MapKit search (com.yandex.android:maps.mobile is not served): a search in progress. It runs off the
// main thread and answers its listener on the main thread, unless cancelled; there is a single page.
package com.yandex.mapkit.search;

import android.os.Handler;
import android.os.Looper;

import com.yandex.mapkit.GeoObject;
import com.yandex.mapkit.GeoObjectCollection;
import com.yandex.mapkit.geometry.Geometry;
import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.Error;
import com.yandex.runtime.any.Collection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {
    public interface SearchListener {
        void onSearchResponse(Response response);

        void onSearchError(Error error);
    }

    interface Query {
        List<android.location.Address> run() throws IOException;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    Session(Query query, SearchListener listener) {
        new Thread(() -> {
            List<android.location.Address> places = null;
            try {
                places = query.run();
            } catch (IOException | RuntimeException e) {
                android.util.Log.w("MapKitSearch", "Search failed", e);
            }
            final List<android.location.Address> answer = places;
            mainHandler.post(() -> {
                if (cancelled) return;
                if (answer == null) listener.onSearchError(() -> true);
                else listener.onSearchResponse(toResponse(answer));
            });
        }, "MapKit search").start();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean hasNextPage() {
        return false;
    }

    /** There is no next page: answers an empty one. */
    public void fetchNextPage(SearchListener listener) {
        mainHandler.post(() -> {
            if (!cancelled) listener.onSearchResponse(toResponse(Collections.emptyList()));
        });
    }

    private static Response toResponse(List<android.location.Address> places) {
        List<GeoObjectCollection.Item> items = new ArrayList<>();
        for (android.location.Address place : places) {
            List<Address.Component> components = new ArrayList<>();
            add(components, place.getCountryName(), Address.Component.Kind.COUNTRY);
            add(components, place.getAdminArea(), Address.Component.Kind.PROVINCE);
            add(components, place.getSubAdminArea(), Address.Component.Kind.AREA);
            add(components, place.getLocality(), Address.Component.Kind.LOCALITY);
            add(components, place.getSubLocality(), Address.Component.Kind.DISTRICT);
            add(components, place.getThoroughfare(), Address.Component.Kind.STREET);
            add(components, place.getSubThoroughfare(), Address.Component.Kind.HOUSE);
            String line = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null;
            List<Geometry> geometry = new ArrayList<>();
            if (place.hasLatitude() && place.hasLongitude())
                geometry.add(Geometry.fromPoint(new Point(place.getLatitude(), place.getLongitude())));
            Collection metadata = new Collection(new ToponymObjectMetadata(new Address(line, components)));
            items.add(new GeoObjectCollection.Item(new GeoObject(place.getFeatureName(), geometry, metadata)));
        }
        return new Response(new GeoObjectCollection(items));
    }

    private static void add(List<Address.Component> components, String name, Address.Component.Kind kind) {
        if (name != null) components.add(new Address.Component(name, Collections.singletonList(kind)));
    }
}
