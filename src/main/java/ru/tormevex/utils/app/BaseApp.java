/*
 * An Application subclass that stores its own instance in a static field during onCreate, so
 * static helpers can read the app's version name, version code and label. Each version value is
 * read once from PackageManager and cached in a volatile field.
 */
package ru.tormevex.utils.app;

import android.content.pm.PackageManager;

import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.request.target.ViewTarget;

import ru.tormevex.utils.R;
import ru.tormevex.utils.logger.Log;

public class BaseApp extends MultiDexApplication {

    private final static String TAG = "BaseApp";

    private static BaseApp application;
    private static volatile String version;
    private static volatile Integer versionCode;

    public static BaseApp getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Glide keeps its request in a view tag under this id, so it is set here before any image
        // load.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    public static String getAppVersion() {
        if (version == null && application != null) {
            try {
                version = application.getPackageManager().
                        getPackageInfo(application.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "App versionName is not found", e);
            }
            // If the name is missing, "0" is returned but not cached, so the next call tries the
            // lookup again. If there is no instance yet, the cached null is returned.
            if (version == null) {
                return "0";
            }
        }
        return version;
    }

    public static int getAppVersionCode() {
        if (versionCode == null && application != null) {
            try {
                versionCode = application.getPackageManager().
                        getPackageInfo(application.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "App versionCode is not found", e);
            }
            // Works like getAppVersion: a failed lookup returns 0 without caching it.
            if (versionCode == null) {
                return 0;
            }
        }
        return versionCode;
    }

    public static String getApplicationName() {
        // Needs onCreate to have run first; the label is read through its resource id, so it comes
        // back in the current locale.
        int stringId = getInstance().getApplicationInfo().labelRes;
        return getInstance().getString(stringId);
    }
}
