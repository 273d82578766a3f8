// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): the device's location, taken here from
// Android's LocationManager (GPS and network providers; needs the location permission).
package com.yandex.mapkit.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.yandex.mapkit.geometry.Point;

public class LocationManager {
    private static final String[] PROVIDERS = {android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER};
    private final Context context;
    private final Map<LocationListener, android.location.LocationListener> forwards = new HashMap<>();

    public LocationManager(Context context) {
        this.context = context;
    }

    /** Reports the last known fix, then each new fix, on the main thread. */
    public void subscribeForLocationUpdates(double desiredAccuracy, long minTime, double minDistance, boolean allowUseInBackground,
                                           FilteringMode filteringMode, LocationListener listener) {
        android.location.LocationManager system = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(android.location.Location location) {
                listener.onLocationUpdated(toLocation(location));
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onLocationStatusUpdated(LocationStatus.AVAILABLE);
            }

            @Override
            public void onProviderDisabled(String provider) {
                if (enabledProviders(system) == 0) listener.onLocationStatusUpdated(LocationStatus.NOT_AVAILABLE);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
        unsubscribe(listener);
        forwards.put(listener, forward);
        android.location.Location last = null;
        try {
            for (String provider : PROVIDERS) {
                if (!system.isProviderEnabled(provider)) continue;
                system.requestLocationUpdates(provider, minTime, (float) minDistance, forward, Looper.getMainLooper());
                android.location.Location known = system.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
            }
        } catch (SecurityException e) {
            listener.onLocationStatusUpdated(LocationStatus.NOT_AVAILABLE);
            return;
        }
        listener.onLocationStatusUpdated(enabledProviders(system) > 0 ? LocationStatus.AVAILABLE : LocationStatus.NOT_AVAILABLE);
        final android.location.Location lastFix = last;
        if (lastFix != null) new Handler(Looper.getMainLooper()).post(() -> listener.onLocationUpdated(toLocation(lastFix)));
    }

    /** Stops the updates that subscribeForLocationUpdates started for this listener. */
    public void unsubscribe(LocationListener listener) {
        android.location.LocationListener forward = forwards.remove(listener);
        if (forward != null) ((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forward);
    }

    private static int enabledProviders(android.location.LocationManager system) {
        int enabled = 0;
        for (String provider : PROVIDERS) if (system.isProviderEnabled(provider)) enabled++;
        return enabled;
    }

    private static Location toLocation(android.location.Location location) {
        return new Location(new Point(location.getLatitude(), location.getLongitude()),
                location.hasAccuracy() ? (double) location.getAccuracy() : null);
    }
}
