/*
 * Picks and builds the map rendering view from a set of MapKit attributes. It can also turn XML
 * view attributes into such a set. getPlatformGLView chooses a Vulkan view, a texture view or a
 * surface view, and the NONINTERACTIVE attribute applies to whichever is built.
 * convertAttributeSet reads four boolean styleable values into attribute flags.
 */
package ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import com.yandex.maps.mobile.R;
import com.yandex.runtime.view.PlatformGLSurfaceView;
import com.yandex.runtime.view.PlatformGLView;
import com.yandex.runtime.view.PlatformGLViewFactory.Attribute;
import com.yandex.runtime.view.PlatformVulkanSurfaceView;

import java.util.HashSet;
import java.util.Set;

public class PlatformGLViewFactory {

    //
    //  FACTORIES METHODS
    //

    public static PlatformGLView getPlatformGLView(final Context context, final Set<Attribute> attributes, final AttributeSet attrs) {
        // A null set is treated as empty, so every check fails and a plain GL surface view is
        // returned.
        Set<Attribute> createAttributes = attributes == null ? new HashSet<>() : attributes;
        final boolean gLDebug = createAttributes.contains(Attribute.RENDER_DEBUG);
        final PlatformGLView view;

        // The Vulkan view is offered only on API 24 (N) and above. On older devices VULKAN_ENABLED
        // is ignored and the branches below decide.
        final boolean vulkanSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        // Vulkan comes before MOVABLE. For example, {MOVABLE, VULKAN_ENABLED} on API 24 gives a
        // Vulkan view, and on API 23 it gives a texture view.
        if (vulkanSupported && createAttributes.contains(Attribute.VULKAN_ENABLED)) {
            view = new PlatformVulkanSurfaceView(context, gLDebug);
        } else if (createAttributes.contains(Attribute.MOVABLE)) {
            view = new PlatformGLTextureView(context, attrs, gLDebug);
        } else {
            view = new PlatformGLSurfaceView(context, gLDebug);
        }
        if (createAttributes.contains(Attribute.NONINTERACTIVE)) {
            view.setNoninteractive(true);
        }
        return view;
    }

    public static final Set<Attribute> convertAttributeSet(final Context context, final AttributeSet attrs) {
        final Set<Attribute> attributes = new HashSet<>();
        // The PlatformView styleable is resolved through the theme, so theme defaults apply where
        // attrs leaves a value unset.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlatformView, 0, 0);
        try {
            // Indices 0 to 3 are read by position within the styleable array, and each value
            // defaults to false when it is absent.
            int flag = 0;
            if (styledAttributes.getBoolean(flag, false)) {
                attributes.add(Attribute.MOVABLE);
            }
            flag = 1;
            if (styledAttributes.getBoolean(flag, false)) {
                attributes.add(Attribute.NONINTERACTIVE);
            }
            flag = 2;
            if (styledAttributes.getBoolean(flag, false)) {
                attributes.add(Attribute.RENDER_DEBUG);
            }
            flag = 3;
            if (styledAttributes.getBoolean(flag, false)) {
                attributes.add(Attribute.VULKAN_ENABLED);
            }
            return attributes;
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws. The set has
            // already been chosen as the return value.
            styledAttributes.recycle();
        }
    }
}
