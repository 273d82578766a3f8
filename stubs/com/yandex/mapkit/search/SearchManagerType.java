// Stand-in for Yandex MapKit search (com.yandex.android:maps.mobile is not served): where a search manager looks (online, offline or both).
package com.yandex.mapkit.search;

public enum SearchManagerType {
    ONLINE, OFFLINE, COMBINED
}
