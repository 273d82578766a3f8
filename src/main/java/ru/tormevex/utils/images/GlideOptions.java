package ru.tormevex.utils.images;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type of GlideRequests, as Glide's annotation processor would generate it for
 * UtilGlideModule; it adds nothing to RequestOptions here, as the module declares no extensions.
 */
public final class GlideOptions extends RequestOptions {
}
