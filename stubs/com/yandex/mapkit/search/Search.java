// Stand-in for Yandex MapKit search (com.yandex.android:maps.mobile is not served): the search module, which makes search managers.
package com.yandex.mapkit.search;

import android.content.Context;

public class Search {
    private final Context context;

    Search(Context context) {
        this.context = context;
    }

    public SearchManager createSearchManager(SearchManagerType type) {
        return new SearchManager(context);
    }
}
