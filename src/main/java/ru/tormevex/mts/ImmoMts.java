/*
 * Keeps one Context, set by init, for static access. It is null until init is called.
 */
package ru.tormevex.mts;

import android.content.Context;

public class ImmoMts {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void init(Context context) {
        ImmoMts.context = context;
    }
}
