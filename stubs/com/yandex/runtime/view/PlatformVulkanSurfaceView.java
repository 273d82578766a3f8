// Stand-in for the Yandex MapKit runtime (com.yandex.android:maps.mobile is not served): the Vulkan surface
// a map is rendered into; nothing is rendered here, so it is the plain surface view.
package com.yandex.runtime.view;

import android.content.Context;

public class PlatformVulkanSurfaceView extends PlatformGLSurfaceView {
    public PlatformVulkanSurfaceView(Context context, boolean debug) {
        super(context, debug);
    }
}
