package ru.telvolin.connect.money;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

import ru.telvolin.connect.SignedInApp;

/**
 * The host's part in the money jobs: the WebView's page loads (the page the app loads is fetched from the stand-in,
 * the client hears of its loading and of the links and redirects the page follows, in the form API 35 calls), the
 * finger that pulls a screen down, and the eye that finds a text among the app's windows.
 */
final class Host {
    private Host() {
    }

    /** A GET as the browser makes it, redirects not followed: the redirect's Location, or else the page's body. */
    static String get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        try {
            String location = c.getHeaderField("Location");
            if (location != null) return location;
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            c.disconnect();
        }
    }

    /** The page the app last loaded in the WebView has loaded; returns its body. */
    static String loaded(WebView web) throws IOException {
        String url = shadowOf(web).getLastLoadedUrl();
        String page = get(url);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        return page;
    }

    /** The page goes to this address (a link, a form or a redirect): the client decides. */
    static void follow(WebView web, String url) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    /** A finger put on the view and pulled far down, then lifted. */
    static void pullDown(View v) {
        float[] ys = {100, 101, 3000};
        for (int i = 0; i < ys.length; i++) touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, ys[i]);
        touch(v, MotionEvent.ACTION_UP, 3000);
    }

    private static void touch(View v, int action, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Whether a shown TextView in any window of the app holds this text. */
    static boolean shows(String text) {
        return shown(0, text) != null;
    }

    /**
     * A shown TextView (with this id, unless 0) in any window of the app whose text holds this text, or whose digits
     * hold it when it is all digits (a formatted number); null if none.
     */
    static TextView shown(int id, String text) {
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        for (View root : ReflectionHelpers.<List<View>>getField(global, "mViews")) {
            TextView v = holding(root, id, text);
            if (v != null) return v;
        }
        return null;
    }

    private static TextView holding(View v, int id, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && (id == 0 || v.getId() == id)) {
            String t = ((TextView) v).getText().toString();
            if (t.contains(text) || text.matches("\\d+") && t.replaceAll("\\D", "").contains(text)) return (TextView) v;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = holding(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        return null;
    }

    /** The display's part: the window drawn as a frame (a pager's scroll goes on as it is drawn); true. */
    static boolean drawn(SignedInApp app) {
        View root = app.main.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** Whether the view is shown at least in part inside its window (not on a page scrolled away). */
    static boolean onScreen(View v) {
        return v != null && v.getGlobalVisibleRect(new Rect());
    }

    /** The list row (a RecyclerView's item view) that holds this view. */
    static View rowOf(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
