package ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The movable (TextureView based) GL view that PlatformGLViewFactory makes for a map with the
 * MOVABLE attribute, so that the map can sit in scrolling and animated containers.
 */
public class PlatformGLTextureView extends com.yandex.runtime.view.PlatformGLTextureView {

    public PlatformGLTextureView(Context context, AttributeSet attrs, boolean gLDebug) {
        super(context, attrs, gLDebug);
    }
}
