/*
 * Holds one process-wide Context and link click handler in static fields. init must run before the
 * getters are used, or they return null, and each later init call replaces both values.
 */
package ru.tormevex.views;

import android.content.Context;

import ru.tormevex.views.helpers.ITextViewLinkClickHandler;

public class ImmoViews {

    private static Context context;
    private static ITextViewLinkClickHandler textViewLinkClickHandler;

    public static void init(Context context, ITextViewLinkClickHandler textViewLinkClickHandler) {
        ImmoViews.context = context;
        ImmoViews.textViewLinkClickHandler = textViewLinkClickHandler;
    }

    public static ITextViewLinkClickHandler getTextViewLinkClickHandler() {
        return textViewLinkClickHandler;
    }

    public static Context getContext() {
        return context;
    }
}
