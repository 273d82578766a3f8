/*
 * WebView subclass with reflective helpers that register the http and https schemes as local in
 * the engine's native core. It also offers a focus workaround for touch events and a hook that
 * reports each postUrl call before passing it on. The two enablecrossdomain variants walk
 * different private object graphs: one reads mWebViewCore directly from WebView, while the other
 * goes through mProvider and also passes the provider's native handle. Both log any reflection
 * failure and return. The post-data listener is optional; when set, it sees the URL and body
 * before the superclass loads them.
 */
package ru.tormevex.views.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ru.tormevex.utils.logger.Log;

public class CustomWebView extends WebView {

    private static final String TAG = "CustomWebView";

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads the private core object from WebView itself and calls its one-argument native
     * registration method once per scheme. A missing field or method ends in the debug log.
     */
    public void enablecrossdomain() {
        try {
            Field webviewclassic_field = WebView.class.getDeclaredField("mWebViewCore");
            webviewclassic_field.setAccessible(true);
            Object webviewclassic = webviewclassic_field.get(this);

            Method method = webviewclassic.getClass().getDeclaredMethod("nativeRegisterURLSchemeAsLocal",
                    new Class[]{String.class});
            method.setAccessible(true);
            method.invoke(webviewclassic, new Object[]{"http"});
            method.invoke(webviewclassic, new Object[]{"https"});
        } catch (Exception e) {
            Log.d(TAG, "enablecrossdomain error", e);
        }
    }

    /**
     * Variant in which the core sits behind the mProvider object, and the registration method
     * takes the provider's integer native handle as its first argument.
     */
    public void enablecrossdomain41() {
        try {
            Field mProvider = WebView.class.getDeclaredField("mProvider");
            mProvider.setAccessible(true);
            Object webview = mProvider.get(this);

            Field mWebViewCore = webview.getClass().getDeclaredField("mWebViewCore");
            mWebViewCore.setAccessible(true);
            Object webviewclassic = mWebViewCore.get(webview);

            // The handle is read from the provider, not from the core, and is unboxed into the
            // Integer.TYPE parameter on invoke.
            Field mNativeClass = webview.getClass().getDeclaredField("mNativeClass");
            mNativeClass.setAccessible(true);
            Object mNativeClassValue = mNativeClass.get(webview);

            Method method = webviewclassic.getClass().getDeclaredMethod("nativeRegisterURLSchemeAsLocal",
                    new Class[]{Integer.TYPE, String.class});
            method.setAccessible(true);
            method.invoke(webviewclassic, new Object[]{mNativeClassValue, "http"});
            method.invoke(webviewclassic, new Object[]{mNativeClassValue, "https"});
        } catch (Exception e) {
            Log.d(TAG, "enablecrossdomain error", e);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void someInitsForWebViewLess_4_2(CustomWebView wv) {
        if (wv == null) {
            return;
        }
        wv.requestFocus(View.FOCUS_DOWN);
        wv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Requests focus on press or release when the view lacks it. Returning false
                // leaves the rest of touch handling to WebView.
                if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
                    v.requestFocus();
                }
                return false;
            }
        });
    }

    /**
     * Optional observer of outgoing POST loads; null turns the callback off.
     */
    private IWebViewPostData postDataListener;

    public interface IWebViewPostData {
        void onPostData(String url, byte[] postData);
    }

    public IWebViewPostData getPostDataListener() {
        return postDataListener;
    }

    public void setPostDataListener(IWebViewPostData postDataListener) {
        this.postDataListener = postDataListener;
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // The listener runs synchronously before the load starts and receives the same URL and
        // array that the superclass gets.
        if (postDataListener != null) {
            postDataListener.onPostData(url, postData);
        }
        super.postUrl(url, postData);
    }
}
