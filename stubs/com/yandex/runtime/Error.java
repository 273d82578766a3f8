// Stand-in for the Yandex MapKit runtime (com.yandex.android:maps.mobile is not served): an error reported
// to a listener.
package com.yandex.runtime;

public interface Error {
    boolean isValid();
}
