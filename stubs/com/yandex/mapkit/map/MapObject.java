// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): an object on the map. It stays valid until its
// collection removes it; the map view redraws it when it changes.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class MapObject {
    final Map map;
    final MapObjectCollection parent;
    boolean valid = true;
    private float zIndex;
    private boolean visible = true;
    private boolean draggable;
    private MapObjectDragListener dragListener;
    private final List<MapObjectTapListener> tapListeners = new ArrayList<>();

    MapObject(Map map, MapObjectCollection parent) {
        this.map = map;
        this.parent = parent;
    }

    public boolean isValid() {
        return valid;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        map.redraw();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.redraw();
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public MapObjectDragListener getDragListener() {
        return dragListener;
    }

    public void setDragListener(MapObjectDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void addTapListener(MapObjectTapListener listener) {
        tapListeners.add(listener);
    }

    /** Tells the tap to this object's listeners, then to its collections'; true once one consumes it. */
    boolean tap(MapObject target, Point point) {
        for (MapObjectTapListener listener : new ArrayList<>(tapListeners))
            if (listener.onMapObjectTap(target, point)) return true;
        return parent != null && parent.tap(target, point);
    }
}
