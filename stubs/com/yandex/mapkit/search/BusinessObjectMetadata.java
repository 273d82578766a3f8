// Stand-in for Yandex MapKit search (com.yandex.android:maps.mobile is not served): the metadata of an organisation: its name and address.
package com.yandex.mapkit.search;

public class BusinessObjectMetadata {
    private final String name;
    private final Address address;

    public BusinessObjectMetadata(String name, Address address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public Address getAddress() {
        return address;
    }
}
