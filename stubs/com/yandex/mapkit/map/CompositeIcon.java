// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): a placemark icon made of named layers.
package com.yandex.mapkit.map;

import com.yandex.runtime.image.ImageProvider;

import java.util.LinkedHashMap;

public class CompositeIcon {
    private final Map map;
    final LinkedHashMap<String, ImageProvider> icons = new LinkedHashMap<>();
    final LinkedHashMap<String, IconStyle> styles = new LinkedHashMap<>();

    CompositeIcon(Map map) {
        this.map = map;
    }

    public void setIcon(String name, ImageProvider image, IconStyle style) {
        icons.put(name, image);
        styles.put(name, style);
        map.redraw();
    }
}
