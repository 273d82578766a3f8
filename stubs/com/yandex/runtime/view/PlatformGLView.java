// Stand-in for the Yandex MapKit runtime (com.yandex.android:maps.mobile is not served): the view a map
// is rendered into.
package com.yandex.runtime.view;

public interface PlatformGLView {
    void setNoninteractive(boolean noninteractive);
}
