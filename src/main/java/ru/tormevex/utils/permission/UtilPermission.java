/*
 * Checks runtime permissions, opens the system permission dialog and settings screens, and turns
 * the asynchronous dialog answer back into a callback. checkAndRequestPermissions stores the
 * caller's listener and the requested permissions in static fields. The host activity must then
 * pass its results to onRequestPermissionsResult, which fires the listener once every permission
 * has an answer. Because this state is static, only one round is tracked at a time. A
 * shared-preferences flag limits location requests to once by default.
 */
package ru.tormevex.utils.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.ObjectsCompat;

import java.util.ArrayList;
import java.util.List;

import ru.tormevex.utils.ImmoUtils;
import ru.tormevex.utils.task.ITaskResult;

public class UtilPermission {
    private static final String TAG = UtilPermission.class.getSimpleName();

    /**
     * Request code for every round started here; onRequestPermissionsResult ignores any other
     * code.
     */
    private static final Integer RESULT_CODE = 555;
    /**
     * Listener of the pending round, replaced on each checkAndRequestPermissions call and cleared
     * once that round is reported.
     */
    private static IPermissionCallback resultListener;
    /**
     * Permissions sent to the dialog that have no answer yet.
     */
    private static List<String> requestPerms = new ArrayList<>();
    private static List<String> resultNotGranted = new ArrayList<>();
    /**
     * Kept statically once the first missing permission is found, so every later call writes the
     * flag.
     */
    private static SharedPreferences sPref;

    /**
     * Reports true at once if storage read access is already granted; otherwise the callback
     * answers later, or gives false at once if nothing was requested.
     */
    public static void openReadPermissions(Activity mainActivity, ITaskResult<Boolean> onResult) {
        if (checkAndRequestPermission(mainActivity, Manifest.permission.READ_EXTERNAL_STORAGE, hasP -> onResult.result(hasP))) {
            onResult.result(true);
        }
    }

    /**
     * Opens this app's page in system settings, where permissions can be changed by hand;
     * FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity context.
     */
    public static void openAppPermissionScreen(){
        Intent setupIntent = new Intent();
        setupIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        setupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        setupIntent.setData(Uri.fromParts("package", ImmoUtils.getPackageName(), null));
        ImmoUtils.startActivity(setupIntent);
    }

    public static void openPermissionWindowOnTop() {
        Intent setupIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        setupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        setupIntent.setData(Uri.fromParts("package", ImmoUtils.getPackageName(), null));
        ImmoUtils.startActivity(setupIntent);
    }

    public static void openNotificationPermissions(){
        Intent intent = new Intent();

        // Android O and later read the package from EXTRA_APP_PACKAGE; the older branch passes
        // package and uid under plain extra keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, ImmoUtils.getContext().getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", ImmoUtils.getContext().getPackageName());
            intent.putExtra("app_uid", ImmoUtils.getContext().getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + ImmoUtils.getContext().getPackageName()));
        }

        // A missing settings screen on the device is caught and logged, so callers see no
        // exception.
        try {
            ImmoUtils.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean hasPermission(Context context
            , @SuppressLint("SupportAnnotationUsage") @Permission String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Callback form: true at once if granted, otherwise the outcome of checkAndRequestPermission.
     */
    public static void hasPermission(Activity activity
            , @SuppressLint("SupportAnnotationUsage") @Permission String permission
            , ITaskResult<Boolean> onResult) {
        if (checkAndRequestPermission(activity, permission, hasPermission-> onResult.result(hasPermission))) {
            onResult.result(true);
        }
    }

    /**
     * True when the system advises an explanation, meaning the user denied before without choosing
     * not to be asked again.
     */
    public static boolean needRequestPermission(Activity activity
            , @SuppressLint("SupportAnnotationUsage") @Permission  String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Returns the missing permissions in input order, or null when all are granted or the input is
     * empty.
     */
    @SuppressLint("SupportAnnotationUsage")

    public static String[] hasPermissions(Activity activity, @Permission  String[] permissions) {
        List<String> outputList = new ArrayList<>();

        for (@Permission  String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                outputList.add(permission);
            }
        }

        return outputList.isEmpty() ? null : outputList.toArray(new String[outputList.size()]);
    }

    /**
     * Returns the system's readable label for a permission, or null when the lookup fails, such as
     * for an unknown name.
     */
    public static String getPermissionLabel(Context context, @SuppressLint("SupportAnnotationUsage") @Permission String permission) {
        try {
            PermissionInfo permissionMetaInfo = context.getPackageManager().getPermissionInfo(permission, PackageManager.GET_META_DATA);
            return permissionMetaInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String[] getPermissionsLabels(Context context, @SuppressLint("SupportAnnotationUsage") @Permission String[] permissions) {
        String[] output = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            String name = getPermissionLabel(context, permissions[i]);
            output[i] = name;
        }
        return output;
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts a round,
     * returns false and delivers the answer later through callback. If nothing was requested, as
     * with location after the once flag is set, callback gets false right away.
     */
    public static boolean checkAndRequestPermission(Activity activity, @SuppressLint("SupportAnnotationUsage") @Permission String permission, IPermissionResult callback) {
        if (hasPermission(activity, permission)) {
            return true;
        } else {
            String[] requested = checkAndRequestPermissions(activity, new String[]{permission}, new IPermissionsResults() {
                @Override
                public void result(String[] notGrantedPermissions) {
                    boolean allGranted = notGrantedPermissions == null || notGrantedPermissions.length == 0;
                    callback.result(allGranted);
                }
            });
            if (requested == null) {
                callback.result(false);
            }
            return false;
        }
    }

    public static @Permission String[] checkAndRequestPermissions(Activity activity, @Permission String[] permissions, IPermissionsResults results) {
        return checkAndRequestPermissions(activity, permissions, true, results);
    }

    /**
     * Requests the missing permissions and returns what went to the dialog, or null if nothing
     * did. With onceForLocationRequested true and the flag at 1, location permissions are skipped,
     * so a call for LOCATION_FINE alone returns null.
     */
    public static @Permission String[] checkAndRequestPermissions(Activity activity, @Permission String[] permissions
            , Boolean onceForLocationRequested, IPermissionsResults resultListener) {

        UtilPermission.resultListener = resultListener;
        resultNotGranted.clear();
        requestPerms.clear();
        for(@Permission  String permission : permissions){
            if(!hasPermission(activity, permission)){
                sPref = activity.getSharedPreferences("mts_connect", Context.MODE_PRIVATE);
                // The flag is written only after the loop, so every permission in this call sees
                // the same value.
                int wasOnce = sPref.getInt("was_once_request_permission", 0);
                if(wasOnce == 0){ // еще не запрашивали разрешение, можно открыть окошко
                    requestPerms.add(permission);
                } else { // запрашивали
                    if(permission.equals(Permission.LOCATION_FINE) || permission.equals(Permission.LOCATION_COARSE)){ // попросили геолокацию

                        if(onceForLocationRequested==false) { // разрешаем нажимать много раз
                            requestPerms.add(permission);
                        }
                    } else { // любое другое разрешение можно запрашивать много раз
                        requestPerms.add(permission);
                    }
                }

            }
        }
        // This records that a request was made; commit writes synchronously, before the dialog
        // opens.
        if (sPref != null) {
            sPref.edit().putInt("was_once_request_permission", 1).commit();
        }
        if (!requestPerms.isEmpty()) {
            String[] permsAsArray = toArray(requestPerms);
            ActivityCompat.requestPermissions(activity, permsAsArray, RESULT_CODE);
            return permsAsArray;
        }
        return null;
    }

    public static void requestPermission(Activity activity
            , @SuppressLint("SupportAnnotationUsage") @Permission String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Must be fed from the activity's onRequestPermissionsResult. Once every permission in the
     * round is answered, the listener gets the denied ones, or null if all were granted. Example:
     * a round of CAMERA and RECORD_AUDIO, answered granted and denied, reports [RECORD_AUDIO].
     */
    public static void onRequestPermissionsResult(Integer requestCode, String[] permissions, int[] grantResults) {
        if (resultListener != null && requestCode.equals(RESULT_CODE)) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // Permissions outside the round are ignored, and removing each answered permission
                // ensures it is counted only once.
                if (requestPerms.contains(permission)) {
                    boolean result = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    if (!result) {
                        resultNotGranted.add(permission);
                    }
                    requestPerms.remove(permission);
                }
            }

            // If the system returns empty arrays, as when the dialog is interrupted, the round
            // stays open and the listener is kept.
            if (requestPerms.isEmpty()) {
                String[] result = null;
                if (!resultNotGranted.isEmpty()) {
                    result = toArray(resultNotGranted);
                }

                // Only an IPermissionsResults is ever stored, so the cast holds; a failing
                // listener is only logged, so the state below is still reset.
                try {
                    ((IPermissionsResults) resultListener).result(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                resultNotGranted.clear();
                resultListener = null;
            }
        }
    }

    private static String[] toArray(List<String> list) {
        return list.toArray(new String[list.size()]);
    }

    private interface IPermissionCallback {
    }

    public interface IPermissionsResults extends IPermissionCallback {
        void result(String[] notGrantedPermissions);
    }

    public interface IPermissionResult extends IPermissionCallback {
        void result(boolean permissionGranted);
    }

    /**
     * True when the number of manifest entries matching a requested permission equals the count
     * requested; e.g. manifest {A, B, C} and permissions {A, C} take count from 2 to 0.
     */
    public static boolean containsPermissions(String[] manifest, @Permission String... permissions) {
        int count = permissions.length; // number of requested permissions still not found
        for (String s : manifest) { // for each element in the manifest
            for (String s1 : permissions) { // for each requested permission
                if (ObjectsCompat.equals(s, s1)) { // if equals
                    count--; // reduce count by 1
                    break; // proceed to next element
                }
            }
        }
        return count == 0; // return true if 0, or false if != 0
    }

}
