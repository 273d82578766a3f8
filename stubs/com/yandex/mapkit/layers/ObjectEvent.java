// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): the event of a layer object's update.
package com.yandex.mapkit.layers;

public class ObjectEvent {
}
