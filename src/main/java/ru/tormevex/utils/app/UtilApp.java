/*
 * Reports whether a package is installed by asking PackageManager for its info through the
 * ImmoUtils context; NameNotFoundException means it is not installed.
 */
package ru.tormevex.utils.app;

import android.content.pm.PackageManager;

import ru.tormevex.utils.ImmoUtils;

public class UtilApp {

    public static boolean isPackageInstalled(String packageName) {
        try {
            ImmoUtils.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
