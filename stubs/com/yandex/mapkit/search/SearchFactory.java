// Stand-in for Yandex MapKit search (com.yandex.android:maps.mobile is not served): the entry point of the search module.
package com.yandex.mapkit.search;

import android.content.Context;

public final class SearchFactory {
    private static Search instance;

    private SearchFactory() {
    }

    public static void initialize(Context context) {
        if (instance == null) instance = new Search(context.getApplicationContext());
    }

    public static Search getInstance() {
        if (instance == null) throw new IllegalStateException("SearchFactory.initialize was not called");
        return instance;
    }
}
