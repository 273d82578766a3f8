// Stand-in for the Yandex MapKit runtime (com.yandex.android:maps.mobile is not served): a surface the map is rendered into (here a plain view, as nothing is rendered).
// Non-interactive, it leaves touches to the views behind it.
package com.yandex.runtime.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class PlatformGLSurfaceView extends View implements PlatformGLView {
    private boolean noninteractive;

    public PlatformGLSurfaceView(Context context, boolean debug) {
        super(context);
    }

    @Override
    public void setNoninteractive(boolean noninteractive) {
        this.noninteractive = noninteractive;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !noninteractive && super.onTouchEvent(event);
    }
}
