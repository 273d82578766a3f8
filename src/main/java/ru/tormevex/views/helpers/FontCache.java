/*
 * Loads typefaces from the assets "fonts/" folder by file name and keeps each in a static table,
 * so later calls with the same name reuse one Typeface object.
 */
package ru.tormevex.views.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            } catch (Exception e) {
                // A failed load stores nothing, so the next call with this name tries the asset
                // again.
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }

    public static Set<Map.Entry<String, Typeface>> getFonts() {
        return fontCache.entrySet();
    }
}
