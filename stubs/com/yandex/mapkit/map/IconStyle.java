// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): how an icon is placed (anchor, rotation, z-index, scale).
package com.yandex.mapkit.map;

import android.graphics.PointF;

public class IconStyle {
    private PointF anchor = new PointF(0.5f, 0.5f);
    private RotationType rotationType = RotationType.NO_ROTATION;
    private Float zIndex;
    private Float scale = 1f;

    public IconStyle setAnchor(PointF anchor) {
        this.anchor = anchor;
        return this;
    }

    public PointF getAnchor() {
        return anchor;
    }

    public IconStyle setRotationType(RotationType rotationType) {
        this.rotationType = rotationType;
        return this;
    }

    public RotationType getRotationType() {
        return rotationType;
    }

    public IconStyle setZIndex(Float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public Float getZIndex() {
        return zIndex;
    }

    public IconStyle setScale(Float scale) {
        this.scale = scale;
        return this;
    }

    public Float getScale() {
        return scale;
    }
}
