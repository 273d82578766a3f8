// Stand-in for com.yandex.metrica.YandexMetrica (AppMetrica analytics, mobmetricalib): an analytics service whose
// key the app withholds, so the served SDK refuses to start. This one accepts the config and logs what it is given.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.yandex.metrica.profile.UserProfile;

public final class YandexMetrica {
    private static final String TAG = "AppMetrica";

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i(TAG, "activate: " + config);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "activity auto-tracking on " + application.getPackageName());
    }

    public static void reportEvent(String eventName) {
        Log.i(TAG, "event: " + eventName);
    }

    public static void reportEvent(String eventName, String jsonValue) {
        Log.i(TAG, "event: " + eventName + " " + jsonValue);
    }

    public static void reportError(String message, Throwable error) {
        Log.e(TAG, "error: " + message, error);
    }

    public static void reportUserProfile(UserProfile profile) {
        Log.i(TAG, "user profile: " + profile);
    }

    public static void setUserProfileID(String profileId) {
        Log.i(TAG, "user profile id: " + profileId);
    }
}
