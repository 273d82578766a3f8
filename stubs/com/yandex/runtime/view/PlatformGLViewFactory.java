// Stand-in for the Yandex MapKit runtime (com.yandex.android:maps.mobile is not served): the attributes
// a map's platform view is made with.
package com.yandex.runtime.view;

public final class PlatformGLViewFactory {
    public enum Attribute {
        MOVABLE, NONINTERACTIVE, RENDER_DEBUG, VULKAN_ENABLED
    }

    private PlatformGLViewFactory() {
    }
}
