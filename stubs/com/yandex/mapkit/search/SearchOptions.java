// Stand-in for Yandex MapKit search (com.yandex.android:maps.mobile is not served): the options of a search (kinds searched, the user's position).
package com.yandex.mapkit.search;

import com.yandex.mapkit.geometry.Point;

public class SearchOptions {
    private int searchTypes = SearchType.GEO.value | SearchType.BIZ.value;
    private Point userPosition;

    public SearchOptions setSearchTypes(int searchTypes) {
        this.searchTypes = searchTypes;
        return this;
    }

    public int getSearchTypes() {
        return searchTypes;
    }

    public SearchOptions setUserPosition(Point userPosition) {
        this.userPosition = userPosition;
        return this;
    }
}
