// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): the layer that shows the user's location on a
// map window, from MapKit's LocationManager, and tells its object listener.
package com.yandex.mapkit.user_location;

import android.graphics.PointF;

import com.yandex.mapkit.layers.ObjectEvent;
import com.yandex.mapkit.location.FilteringMode;
import com.yandex.mapkit.location.Location;
import com.yandex.mapkit.location.LocationListener;
import com.yandex.mapkit.location.LocationManager;
import com.yandex.mapkit.location.LocationStatus;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.MapWindow;

public class UserLocationLayer {
    private final LocationManager locationManager;
    private final MapObjectCollection layer;
    private UserLocationObjectListener objectListener;
    private UserLocationView view;
    private boolean subscribed;
    private boolean headingEnabled;
    private PointF anchorNormal;
    private PointF anchorCourse;

    public UserLocationLayer(LocationManager locationManager, MapWindow mapWindow) {
        this.locationManager = locationManager;
        this.layer = mapWindow.getMap().getMapObjects().addCollection();
        layer.setZIndex(Float.MAX_VALUE);
    }

    public void setVisible(boolean visible) {
        layer.setVisible(visible);
        if (visible && !subscribed) {
            subscribed = true;
            locationManager.subscribeForLocationUpdates(0, 0, 0, false, FilteringMode.ON, new LocationListener() {
                @Override
                public void onLocationUpdated(Location location) {
                    float accuracy = location.getAccuracy() != null ? location.getAccuracy().floatValue() : 0f;
                    if (view == null) {
                        view = new UserLocationView(layer, location.getPosition(), accuracy);
                        if (objectListener != null) objectListener.onObjectAdded(view);
                    } else {
                        view.moveTo(location.getPosition(), accuracy);
                        if (objectListener != null) objectListener.onObjectUpdated(view, new ObjectEvent());
                    }
                }

                @Override
                public void onLocationStatusUpdated(LocationStatus locationStatus) {
                }
            });
        }
    }

    public void setHeadingEnabled(boolean headingEnabled) {
        this.headingEnabled = headingEnabled;
    }

    public void setObjectListener(UserLocationObjectListener objectListener) {
        this.objectListener = objectListener;
    }

    /** Where the user's location is kept on the view: normally, and when following the course. */
    public void setAnchor(PointF anchorNormal, PointF anchorCourse) {
        this.anchorNormal = anchorNormal;
        this.anchorCourse = anchorCourse;
    }
}
