// Stand-in for com.yandex.metrica.push.YandexMetricaPush (AppMetrica Push, mobmetricapushlib, is not served):
// push campaigns of AppMetrica. init keeps the application context the pushes are processed with.
package com.yandex.metrica.push;

import android.content.Context;

public final class YandexMetricaPush {
    private static Context context;

    private YandexMetricaPush() {
    }

    public static void init(Context context) {
        YandexMetricaPush.context = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
