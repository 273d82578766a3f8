/*
 * Declares the app's Glide module and names its static entry point GlideApp.
 */
package ru.tormevex.utils.images;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule(glideName = "GlideApp")
public final class UtilGlideModule extends AppGlideModule {}
