// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): a search result: name, geometry and metadata (address).
package com.yandex.mapkit;

import com.yandex.mapkit.geometry.Geometry;
import com.yandex.runtime.any.Collection;

import java.util.List;

public class GeoObject {
    private final String name;
    private final List<Geometry> geometry;
    private final Collection metadataContainer;

    public GeoObject(String name, List<Geometry> geometry, Collection metadataContainer) {
        this.name = name;
        this.geometry = geometry;
        this.metadataContainer = metadataContainer;
    }

    public String getName() {
        return name;
    }

    public List<Geometry> getGeometry() {
        return geometry;
    }

    public Collection getMetadataContainer() {
        return metadataContainer;
    }
}
