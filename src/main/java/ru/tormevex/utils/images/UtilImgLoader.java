/*
 * Wraps Glide's generated API in static helpers that load images from resource ids, strings, Uris,
 * files, bitmaps and drawables into an ImageView, plus a blocking bitmap fetch and a cache clear.
 * Most helpers build a request on the application context, may apply shared options from
 * getRequestOptions, and hand the request to the view or to UtilImgBitmapImageViewTarget. That
 * target holds the label, view and ImageLoadingListener given through setData and turns Glide's
 * bitmap delivery and failure into listener calls, always asking for the source's original size.
 * Each display helper catches and logs exceptions thrown while starting its request, so callers
 * see none.
 */
package ru.tormevex.utils.images;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;

import ru.tormevex.utils.ImmoUtils;
import ru.tormevex.utils.R;
import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.utils.task.ITaskResult;

public class UtilImgLoader {

    /**
     * Tag written on every log line from this class.
     */
    private static final String TAG = "ImgLoader";

    /**
     * Initializes image loader: <br>
     *      -- Start in method.
     */
    static {
        // Runs once, when the class is first initialized and before any static method here
        // executes; initImageLoader has an empty body.
        initImageLoader();
    }

    /**
     * Uses the application context behind ImmoUtils, so requests built on it follow the
     * application's lifecycle and are not paused or cleared when a screen stops.
     */
    private static Context getContext() {
        return ImmoUtils.getContext().getApplicationContext();
    }

    public static String getDrawableUrl(int resId) {
        return "drawable://" + resId;
    }


    ////
    /// Misc methods
    //

    public static void clearCache(final ITaskComplete complete) {
        // Memory is cleared on the calling thread, which Glide requires to be the main thread. The
        // disk cache is cleared on a new thread because that call blocks on file I/O and Glide
        // refuses it on the main thread. complete therefore runs on that worker after the disk
        // clear, or on the caller's thread if starting the work throws.
        try {
            GlideApp.get(getContext()).clearMemory();
            Thread thread = new Thread(() -> {
                GlideApp.get(getContext()).clearDiskCache();
                complete.complete();
                Log.i(TAG, "Image cache was cleared.");
            });
            thread.start();
        } catch (Exception ex) {
            Log.e(TAG, "Image cache clear error!", ex);
            // Completion is reported even when clearing could not start, so the caller still gets
            // its callback.
            complete.complete();
        }
    }

    /**
     * Default options: transparent stub placeholder, ARGB_8888 decoding and no rounding; the 0
     * radius is never read because rounded is false.
     */
    private static RequestOptions getRequestOptions() {
        return getRequestOptions(null, false, 0);
    }

    /**
     * A null placeholderId falls back to the transparent stub drawable. When rounded is true,
     * radiusDimRes must be non-null and is read as a dimension resource id; getDimension gives
     * pixels, which are truncated to int (8.75 becomes 8) before RoundedCorners is added. When
     * rounded is false, radiusDimRes is ignored, so null or 0 is accepted.
     */
    private static RequestOptions getRequestOptions(Integer placeholderId,
                                                    boolean rounded,
                                                    Integer radiusDimRes) {
        RequestOptions options = new RequestOptions();
        int placeholder = placeholderId != null ? placeholderId : R.drawable.img_loader_stub_transparent;
        options = options.placeholder(placeholder);
        // PREFER_ARGB_8888 asks for 4 bytes per pixel with full alpha rather than a smaller
        // format.
        options = options.format(DecodeFormat.PREFER_ARGB_8888);

        if (rounded) {
            int radius = (int) getContext().getResources().getDimension(radiusDimRes);
            options = options.transform(new RoundedCorners(radius));
        }
        return options;
    }


    ////
    /// Display methods
    //

    private static void initImageLoader() {
    }

    /**
     * Loads the resource as a bitmap into the custom target with no listener, so only the view
     * changes; no placeholder options are applied, and the target's getSize makes Glide decode at
     * the resource's full size.
     */
    public static void displayImage(final int imgResId, ImageView view) {
        try {
            String uri = getDrawableUrl(imgResId);
            UtilImgBitmapImageViewTarget target = new UtilImgBitmapImageViewTarget(view);
            // setData must come before into, because the target reads url, view and listener only
            // when Glide delivers a result.
            target.setData(uri, view, null);

            GlideApp.with(getContext())
                    .asBitmap()
                    .load(imgResId)
                    .into(target);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    public static void displayImage(final int imgResId, ImageView view, ImageLoadingListener loadingListener) {
        try {
            String uri = getDrawableUrl(imgResId);
            UtilImgBitmapImageViewTarget target = new UtilImgBitmapImageViewTarget(view);
            target.setData(uri, view, loadingListener);

            GlideApp.with(getContext())
                    .asBitmap()
                    .load(imgResId)
                    .into(target);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }


    /**
     * Blocks until Glide decodes the image for a 100 by 100 target and returns it. Glide throws if
     * this get is called on the main thread, so call it from a worker. The request is tied to the
     * activity, not the application context. Returns null after an interrupt or a failed load;
     * runtime errors propagate.
     */
    public static Bitmap getBitmapFromUri(Activity activity, Uri bitmapUri) {
        try {
            return GlideApp.with(activity)
                    .asBitmap()
                    .load(bitmapUri)
                    .submit(100, 100)
                    .get();
        } catch (InterruptedException e) {
            Log.e(TAG, "ImageLoader error!", e);
        } catch (ExecutionException e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
        return null;
    }

    /**
     * Loads the Uri as a Drawable straight into the view with no shared options.
     */
    public static void displayImage(Uri imageUri, ImageView view) {
        try {
            GlideApp.with(getContext())
                    .load(imageUri)
                    .listener(new RequestListener<Drawable>() {
                        // Both callbacks return false, which tells Glide the event was not
                        // consumed, so it still sets the result or error on the view itself.
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                       Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }


    /**
     * Shows an in-memory bitmap, with stub as the placeholder while the request runs.
     */
    public static void displayImage(Bitmap bitmap, int stub, ImageView view) {
        try {
            GlideApp.with(getContext())
                    .load(bitmap)
                    .placeholder(stub)
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * Same as above, without a placeholder.
     */
    public static void displayImage(Bitmap bitmap, ImageView view) {
        try {
            GlideApp.with(getContext())
                    .load(bitmap)
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * asGif forces GIF decoding, so a file that is not a GIF fails to load instead of showing a
     * still image.
     */
    public static void displayGif(File f, ImageView view) {
        try {
            GlideApp.with(getContext())
                    .asGif()
                    .load(f)
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * thumbnail(0.5f) runs a parallel request at half the target size and shows it until the full
     * result arrives; a 200 by 200 view gets a 100 by 100 preview first. The memory cache is
     * bypassed, IMMEDIATE priority moves the request ahead of queued ones, and PNG is the format
     * used when a transformed result is written to the disk cache.
     */
    public static void displayThumbnail(Bitmap bitmap,
                                        ImageView view) {
        try {
            GlideApp.with(getContext())
                    .load(bitmap)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .priority(Priority.IMMEDIATE)
                    .encodeFormat(Bitmap.CompressFormat.PNG)
                    .format(DecodeFormat.DEFAULT)
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * Builds a file Uri from videoPath. For a video, Glide's default decoders extract a still
     * frame; an image file at that path loads as it is.
     */
    public static void displayThumbnailFromVideo(String videoPath,
                                        ImageView view) {
        try {
            GlideApp.with(getContext())
                    .load(Uri.fromFile(new File(videoPath)))
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * Same as displayThumbnailFromVideo, but with the default options and override(width, height),
     * so the frame is decoded for that size instead of the view's measured size.
     */
    public static void displayThumbnailFromVideoFixedSize(String videoPath,
                                                  ImageView view, int width, int height) {
        try {
            GlideApp.with(getContext())
                    .load(Uri.fromFile(new File(videoPath)))
                    .apply(getRequestOptions().override(width, height))
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * Same chain as the Bitmap thumbnail except that the memory cache is used, so repeated loads
     * of the same Uri at the same size can be served from memory.
     */
    public static void displayThumbnail(Uri imgUri,
                                        ImageView view) {
        try {
            GlideApp.with(getContext())
                    .load(imgUri)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .priority(Priority.IMMEDIATE)
                    .encodeFormat(Bitmap.CompressFormat.PNG)
                    .format(DecodeFormat.DEFAULT)
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * override(width, height) replaces the view's size as the target, so the half-size thumbnail
     * is width/2 by height/2; 300 by 200 shows a 150 by 100 preview first.
     */
    public static void displayThumbnailImageWithFixedSize(Uri imgUri,
                                                          ImageView view,
                                                          int width,
                                                          int height) {
        try {
            GlideApp.with(getContext())
                    .load(imgUri)
                    .apply(new RequestOptions()
                            .override(width, height))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .priority(Priority.IMMEDIATE)
                    .encodeFormat(Bitmap.CompressFormat.PNG)
                    .format(DecodeFormat.DEFAULT)
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * Bitmap form of the fixed-size thumbnail, with the same options and memory-cache bypass.
     */
    public static void displayThumbnailImageWithFixedSize(Bitmap bitmap,
                                                          ImageView view,
                                                          int width,
                                                          int height) {
        try {
            GlideApp.with(getContext())
                    .load(bitmap)
                    .apply(new RequestOptions()
                            .override(width, height))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .priority(Priority.IMMEDIATE)
                    .encodeFormat(Bitmap.CompressFormat.PNG)
                    .format(DecodeFormat.DEFAULT)
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * Drawable form of the fixed-size thumbnail, with the same options and memory-cache bypass.
     */
    public static void displayThumbnailImageWithFixedSize(Drawable img,
                                                          ImageView view,
                                                          int width,
                                                          int height) {
        try {
            GlideApp.with(getContext())
                    .load(img)
                    .apply(new RequestOptions()
                            .override(width, height))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform()
                    .priority(Priority.IMMEDIATE)
                    .encodeFormat(Bitmap.CompressFormat.PNG)
                    .format(DecodeFormat.DEFAULT)
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * The string model is loaded at a fixed size with the default options, so the transparent stub
     * shows until the result arrives.
     */
    public static void displayImageFixedSize(String imageUri, ImageView view, int width, int height) {
        try {

            GlideApp.with(getContext())
                    .load(imageUri)
                    .apply(getRequestOptions()
                            .override(width, height))
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * stub replaces the transparent default placeholder; rounding is off, so the 0 radius is
     * ignored.
     */
    public static void displayImage(Uri imageUri, ImageView view, int stub) {
        try {

            GlideApp.with(getContext())
                    .load(imageUri)
                    .apply(getRequestOptions(stub,false,0))
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * Shows stub as the placeholder and reports to ilListener from Glide's callbacks: the Drawable
     * on success, null on failure. An exception thrown while starting the request is only logged,
     * so ilListener is not called in that case.
     */
    public static void displayImage(Uri imageUri, final ImageView view, final int stub,
                                    final ITaskResult<Drawable> ilListener) {
        try {

            GlideApp.with(getContext())
                    .load(imageUri)
                    .placeholder(stub)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            // Returning false after reporting still lets Glide update the view
                            // with its error handling.
                            ilListener.result(null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                       Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {
                            ilListener.result(resource);
                            return false;
                        }
                    })
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * Same as the Uri form, but ilListener also receives null when starting the request throws, so
     * failures before Glide takes over reach the caller too.
     */
    public static void displayImage(String imageUri, final ImageView view, final int stub,
                                    final ITaskResult<Drawable> ilListener) {
        try {

            GlideApp.with(getContext())
                    .load(imageUri)
                    .placeholder(stub)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            ilListener.result(null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                       Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {
                            ilListener.result(resource);
                            return false;
                        }
                    })
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
            ilListener.result(null);
        }
    }

    /**
     * Like the stub variant, but with no placeholder; an exception at request start is only
     * logged, without calling ilListener.
     */
    public static void displayImage(String imageUri, final ImageView view, final ITaskResult<Drawable> ilListener) {
        try {

            GlideApp.with(getContext())
                    .load(imageUri)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            ilListener.result(null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                       Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {
                            ilListener.result(resource);
                            return false;
                        }
                    })
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * Forces GIF decoding of the Uri. The GifDrawable passed on success fits ITaskResult<Drawable>
     * because it is a Drawable, and a source that does not decode as a GIF ends in onLoadFailed
     * with null.
     */
    public static void displayGif(Uri imageUri, final ImageView view, final ITaskResult<Drawable> ilListener) {
        try {

            GlideApp.with(getContext())
                    .asGif()
                    .load(imageUri)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model,
                                                    Target<GifDrawable> target,
                                                    boolean isFirstResource) {
                            ilListener.result(null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource,
                                                       Object model,
                                                       Target<GifDrawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {
                            ilListener.result(resource);
                            return false;
                        }
                    })
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }


    /**
     * String model with the default options: transparent stub placeholder and ARGB_8888.
     */
    public static void displayImage(String imageUri, ImageView view) {
        try {

            GlideApp.with(getContext())
                    .load(imageUri)
                    .apply(getRequestOptions())
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * centerCrop is chained after the shared options, so the image fills the view and the overflow
     * is trimmed.
     */
    public static void displayImageCrop(String imageUri, ImageView view) {
        try {
            GlideApp.with(getContext())
                    .load(imageUri)
                    .apply(getRequestOptions())
                    .centerCrop()
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * stub replaces the transparent default placeholder; no rounding is applied.
     */
    public static void displayImage(String imageUri, ImageView view, int stub) {
        try {

            GlideApp.with(getContext())
                    .load(imageUri)
                    .apply(getRequestOptions(stub,false,0))
                    .into(view);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * Loads a bitmap through the custom target so the listener gets the decoded Bitmap. Because
     * the target asks for the original size, the view's dimensions do not shrink the decode.
     */
    public static void displayImage(String imageUri, ImageView view, ImageLoadingListener listener) {
        try {

            UtilImgBitmapImageViewTarget target = new UtilImgBitmapImageViewTarget(view);
            target.setData(imageUri, view, listener);
            GlideApp.with(getContext())
                    .asBitmap()
                    .load(imageUri)
                    .apply(getRequestOptions())
                    .into(target);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * Same as the previous form, with stub as the placeholder.
     */
    public static void displayImage(String imageUri, ImageView view, int stub, ImageLoadingListener listener) {
        try {

            UtilImgBitmapImageViewTarget target = new UtilImgBitmapImageViewTarget(view);
            target.setData(imageUri, view, listener);
            GlideApp.with(getContext())
                    .asBitmap()
                    .load(imageUri)
                    .apply(getRequestOptions(stub,false,0))
                    .into(target);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    public static void displayImageOnFullWidth(final Context context, final ImageView view, final int imgResId) {
        try {
            displayImageOnFullWidth(context, view, getDrawableUrl(imgResId));
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * Once the bitmap arrives, the view is resized to MATCH_PARENT width and a height from
     * UtilDisplay.scaleBitmapHeight. Unlike most helpers, this one builds the request on the given
     * context, so if that context is an activity, Glide follows that activity's lifecycle.
     */
    public static void displayImageOnFullWidth(final Context context, final ImageView view, final String imageUri) {

        ImageLoadingListener loadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingFailed(String imageUri, View view, Drawable reason) {
                // Only logged; the view keeps whatever Glide has already put on it.
                Log.e(TAG, "ImageLoader loading failed!");
            }

            @Override
            public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
                // The target requests SIZE_ORIGINAL, so loadedImage has the source's real
                // dimensions and the new height is derived from them, not from a view-sized
                // decode.
                final int newHeight = UtilDisplay.scaleBitmapHeight(context, loadedImage, false, 0);
                Log.i(TAG, "scale bitmap height: from " + loadedImage.getHeight() + " to " + newHeight);

                // Replaces the width and height in the view's current params; setLayoutParams then
                // requests a new layout so the change takes effect.
                ViewGroup.LayoutParams layoutParams = loadedView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = newHeight;

                loadedView.setLayoutParams(layoutParams);
            }
        };

        try {

            UtilImgBitmapImageViewTarget target = new UtilImgBitmapImageViewTarget(view);
            target.setData(imageUri, view, loadingListener);

            GlideApp.with(context)
                    .asBitmap()
                    .load(imageUri)
                    .apply(getRequestOptions())
                    .into(target);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * Callbacks that UtilImgBitmapImageViewTarget uses. failReason carries the error drawable and
     * can be null. onLoadingComplete gets the decoded Bitmap and the view given to setData.
     */
    public interface ImageLoadingListener {
        void onLoadingFailed(String imageUri, View view, Drawable failReason);

        void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage);
    }

    /**
     * A null stub falls back to the transparent default placeholder. cornerRadiusDp is passed to
     * getRequestOptions as its radius argument, which resolves it with getDimension as a dimension
     * resource id before RoundedCorners shapes the bitmap.
     */
    public static void displayImageRounded(String imageUri, ImageView view, Integer stub,
                                           int cornerRadiusDp, ImageLoadingListener listener) {
        try {
            UtilImgBitmapImageViewTarget target = new UtilImgBitmapImageViewTarget(view);
            target.setData(imageUri, view, listener);

            GlideApp.with(getContext())
                    .asBitmap()
                    .load(imageUri)
                    .apply(getRequestOptions(stub, true, cornerRadiusDp))
                    .into(target);
        } catch (Exception e) {
            Log.e(TAG, "ImageLoader error!", e);
        }
    }

    /**
     * BitmapImageViewTarget that forwards results to an ImageLoadingListener. Its fields are
     * package-visible and filled by setData after construction; without a listener it acts as a
     * plain bitmap target.
     */
    private static class UtilImgBitmapImageViewTarget extends BitmapImageViewTarget {

        ImageLoadingListener listener;
        /**
         * Only a label handed back to the listener; nothing is loaded from it.
         */
        String url;
        /**
         * The view reported to the listener; the helpers pass the same view they gave the
         * constructor.
         */
        ImageView view;

        public UtilImgBitmapImageViewTarget(ImageView view) {
            super(view);
        }

        /**
         * waitForLayout is passed on to Glide, but getSize here answers at once, so it does not
         * change the requested size.
         */
        public UtilImgBitmapImageViewTarget(ImageView view, boolean waitForLayout) {
            super(view, waitForLayout);
        }

        /**
         * Must be called before the request starts, since both callbacks read these fields.
         */
        public void setData (String url, ImageView view, ImageLoadingListener listener) {
            this.url = url;
            this.view = view;
            this.listener = listener;
        }

        @Override
        protected void setResource(Bitmap resource) {
            // super puts the bitmap on the view first, so the listener sees the updated view. A
            // non-null bitmap counts as success, and null is reported as a failure with no reason.
            super.setResource(resource);
            if (listener != null) {
                if (resource != null) {
                    listener.onLoadingComplete(url, view, resource);
                } else {
                    listener.onLoadingFailed(url, view, null);
                }
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // super shows Glide's error drawable before the listener is told; errorDrawable may be
            // null.
            super.onLoadFailed(errorDrawable);
            if (listener != null) {
                listener.onLoadingFailed(url, view, errorDrawable);
            }
        }

        /**
         * Answering at once means Glide neither waits for the view to be measured nor scales to
         * it, unless the options carry an override. A 4000 by 3000 photo stays 4000 by 3000, about
         * 48,000,000 bytes at ARGB_8888.
         */
        @Override
        public void getSize(SizeReadyCallback cb) {
            // Always request the image in its original size
            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
    }
}
