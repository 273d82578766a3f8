// Stand-in for the Yandex MapKit runtime (com.yandex.android:maps.mobile is not served): a texture view the map is rendered into, which can move with its container.
// Non-interactive, it leaves touches to the views behind it.
package com.yandex.runtime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

public class PlatformGLTextureView extends TextureView implements PlatformGLView {
    private boolean noninteractive;

    public PlatformGLTextureView(Context context, AttributeSet attrs, boolean debug) {
        super(context, attrs);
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
