// Stand-in for Yandex MapKit search (com.yandex.android:maps.mobile is not served): the metadata of a toponym (a place with an address).
package com.yandex.mapkit.search;

public class ToponymObjectMetadata {
    private final Address address;

    public ToponymObjectMetadata(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
