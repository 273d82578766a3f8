// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): a group of map objects (a layer).
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Circle;
import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;

public class MapObjectCollection extends MapObject {
    private final List<MapObject> children = new ArrayList<>();

    MapObjectCollection(Map map, MapObjectCollection parent) {
        super(map, parent);
    }

    public MapObjectCollection addCollection() {
        return add(new MapObjectCollection(map, this));
    }

    public PlacemarkMapObject addPlacemark(Point point) {
        return add(new PlacemarkMapObject(map, this, point));
    }

    public PlacemarkMapObject addPlacemark(Point point, ImageProvider image) {
        PlacemarkMapObject placemark = new PlacemarkMapObject(map, this, point);
        placemark.setIcon(image);
        return add(placemark);
    }

    public CircleMapObject addCircle(Circle circle, int strokeColor, float strokeWidth, int fillColor) {
        return add(new CircleMapObject(map, this, circle, strokeColor, strokeWidth, fillColor));
    }

    /** Removes every object; they are no longer valid. */
    public void clear() {
        for (MapObject child : children) invalidate(child);
        children.clear();
        map.redraw();
    }

    /** The objects, bottom (lowest z-index) first. */
    List<MapObject> children() {
        List<MapObject> sorted = new ArrayList<>(children);
        sorted.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return sorted;
    }

    private <T extends MapObject> T add(T mapObject) {
        children.add(mapObject);
        map.redraw();
        return mapObject;
    }

    private static void invalidate(MapObject mapObject) {
        mapObject.valid = false;
        if (mapObject instanceof MapObjectCollection)
            for (MapObject child : ((MapObjectCollection) mapObject).children) invalidate(child);
    }
}
