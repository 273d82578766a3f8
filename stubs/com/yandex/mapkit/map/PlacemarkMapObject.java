// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): a placemark: an icon at a point.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

public class PlacemarkMapObject extends MapObject {
    private Point geometry;
    private ImageProvider icon;
    private IconStyle iconStyle = new IconStyle();
    private CompositeIcon compositeIcon;

    PlacemarkMapObject(Map map, MapObjectCollection parent, Point geometry) {
        super(map, parent);
        this.geometry = geometry;
    }

    public Point getGeometry() {
        return geometry;
    }

    public void setGeometry(Point geometry) {
        this.geometry = geometry;
        map.redraw();
    }

    public ImageProvider getIcon() {
        return icon;
    }

    public void setIcon(ImageProvider icon) {
        this.icon = icon;
        map.redraw();
    }

    public void setIcon(ImageProvider icon, IconStyle style) {
        iconStyle = style;
        setIcon(icon);
    }

    public IconStyle getIconStyle() {
        return iconStyle;
    }

    /** The icon made of named layers; it replaces the single icon. */
    public CompositeIcon useCompositeIcon() {
        if (compositeIcon == null) compositeIcon = new CompositeIcon(map);
        icon = null;
        return compositeIcon;
    }

    CompositeIcon compositeIcon() {
        return compositeIcon;
    }
}
