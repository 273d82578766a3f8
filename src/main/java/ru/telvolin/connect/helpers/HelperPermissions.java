/*
 * Checks Android runtime permissions and starts requests for them, all through static methods
 * built on UtilPermission. The has* methods report grants, the needAsk* methods report whether
 * asking is still useful, and the *Blocked methods combine the two to find permissions that are
 * denied yet can no longer be prompted for. Each request* method shows the system prompt when
 * asking is useful and otherwise opens the app permission screen or a custom DialogPermission
 * layout. hasPermissions drives the startup request, while permissionsMicrAndPhoneHandler and
 * showBluetoothPermissionDialogAndRun handle microphone, phone and Bluetooth on their own. The one
 * shared field, phoneToCall, links requestPhoneStatePermission to onAccessPhoneStateResult, which
 * must be given the activity's permission result for the stored number to be called.
 */
package ru.telvolin.connect.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.StyleSpan;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.tormevex.ui.dialogs.DialogMessage;
import ru.tormevex.ui.dialogs.IDialogMessageListener;
import ru.tormevex.utils.permission.UtilPermission;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.utils.task.ITaskResult;
import ru.telvolin.connect.R;
import ru.telvolin.connect.activities.ActivityMain;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.dialogfragments.alertdialog.AlertDialog;
import ru.telvolin.connect.dialogs.DialogPermission;
import ru.telvolin.connect.dialogs.DialogPermissionGoToAppPermsScreen;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.utils.SpController;

public class HelperPermissions {
    /**
     * Request codes sent with the system prompts and compared against the code handed back to the
     * activity, as onPhoneStateResult does with RESULT_PHONE; they are boxed Integer objects, so
     * comparisons go through equals.
     */
    public static final Integer RESULT_MICRO = 556;
    public static final Integer RESULT_CONTACTS = 557;
    public static final Integer RESULT_PHONE = 558;
    public static final Integer RESULT_LOCATION = 559;
    public static final Integer RESULT_CAMERA = 560;
    public static final Integer RESULT_STORAGE_READ = 561;
    public static final Integer RESULT_BLUETOOTH = 562;

    /**
     * Number waiting for an outgoing call: set by requestPhoneStatePermission, then read and
     * cleared by onAccessPhoneStateResult once READ_PHONE_STATE is granted; null means no call is
     * waiting.
     */
    private static String phoneToCall = null;

    /**
     * Permissions checked by hasPermissions on every call; any missing one triggers the startup
     * request, and all but the two contacts entries decide its return value.
     */
    private static final String[] permissionsBlocking = {"android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE"};

    /**
     * Appended to the startup request only when at least one blocking permission is missing;
     * whether they are granted never changes what hasPermissions returns.
     */
    private static final String[] permissionsExt = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.BLUETOOTH_CONNECT"};

    /**
     * Request codes for single-permission prompts; permissionsMicrAndPhoneHandler passes the
     * microphone and phone ones.
     */
    private static final int REQUEST_CONCRETE_PERMISSION_CONTACTS = 100;
    private static final int REQUEST_CONCRETE_PERMISSION_MIC = 101;
    private static final int REQUEST_CONCRETE_PERMISSION_PHONE = 102;

    /**
     * Preferences name used with SpController to remember whether the Bluetooth explanation dialog
     * was already shown.
     */
    private final static String SP_KEY = "mts_connect";

    /**
     * When this returns false, the request* methods below stop prompting and send the user to the
     * app permission screen or a custom dialog instead.
     */
    public static boolean needAskPermission(Activity activity, String permission){
        return UtilPermission.needRequestPermission(activity, permission);
    }

    /**
     * Both contacts permissions must be askable; if READ_CONTACTS is askable but WRITE_CONTACTS is
     * not, the result is false and the request methods take their fallback path.
     */
    public static boolean needAskContactsPermission(Activity activity){
        return UtilPermission.needRequestPermission(activity, Manifest.permission.READ_CONTACTS) &&
                UtilPermission.needRequestPermission(activity, Manifest.permission.WRITE_CONTACTS);
    }

    public static boolean needAskMicrophonePermission(Activity activity){
        return UtilPermission.needRequestPermission(activity, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean needAskBluetoothPermission(Activity activity){
        return UtilPermission.needRequestPermission(activity, Manifest.permission.BLUETOOTH_CONNECT);
    }

    public static boolean needAskCameraPermission(Activity activity){
        return UtilPermission.needRequestPermission(activity, Manifest.permission.CAMERA);
    }

    public static boolean needAskStorageReadPermission(Activity activity){
        return UtilPermission.needRequestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean needAskPhonePermission(Activity activity){
        return UtilPermission.needRequestPermission(activity, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Same rule as for contacts: both location permissions must be askable for this to be true.
     */
    public static boolean needAskLocationPermission(Activity activity){
        return  UtilPermission.needRequestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                UtilPermission.needRequestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasContactsReadPermission(Context context){
        return UtilPermission.hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean hasContactsPermissions(Context context){
        return UtilPermission.hasPermission(context, Manifest.permission.READ_CONTACTS) &&
                UtilPermission.hasPermission(context, Manifest.permission.WRITE_CONTACTS);
    }

    public static boolean hasCameraPermissions(Context context){
        return UtilPermission.hasPermission(context, Manifest.permission.CAMERA);
    }

    /**
     * Blocked means not granted and not askable; a granted permission always gives false here,
     * even though needAsk* is false for it as well.
     */
    public static boolean cameraPermissionsBlocked(Activity activity){
        return !HelperPermissions.hasCameraPermissions(activity) && !HelperPermissions.needAskCameraPermission(activity);
    }

    public static boolean storageReadPermissionsBlocked(Activity activity){
        return !HelperPermissions.hasStorageReadPermissions(activity) && !HelperPermissions.needAskStorageReadPermission(activity);
    }

    public static boolean contactsPermissionsBlocked(Activity activity){
        return !HelperPermissions.hasContactsPermissions(activity) && !HelperPermissions.needAskContactsPermission(activity);
    }

    public static boolean microphonePermissionsBlocked(Activity activity){
        return !HelperPermissions.hasMicrophonePermission(activity) && !HelperPermissions.needAskMicrophonePermission(activity);
    }

    public static boolean locationPermissionsBlocked(Activity activity){
        return !HelperPermissions.hasLocationPermissions(activity) && !HelperPermissions.needAskLocationPermission(activity);
    }

    public static boolean hasStorageReadPermissions(Context context){
        return UtilPermission.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * True only when UtilPermission.hasPermissions returns null, which the code treats as nothing
     * missing from the given array.
     */
    public static boolean hasStoragePermissions(Activity activity){
        return UtilPermission.hasPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) == null;
    }

    public  static  boolean hasLocationPermissions(Activity activity){
        return UtilPermission.hasPermissions(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}) == null;
    }

    public  static  boolean hasMicrophonePermission(Context context){
        return UtilPermission.hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public  static  boolean hasBluetoothPermission(Context context){
        return UtilPermission.hasPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
    }

    public  static  boolean hasPhonePermission(Context context){
        // Either permission is enough here, unlike hasPhoneStatePermission below, which accepts
        // only READ_PHONE_STATE.
        return UtilPermission.hasPermission(context, Manifest.permission.CALL_PHONE) || UtilPermission.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasPhoneStatePermission(Context context){return UtilPermission.hasPermission(context, Manifest.permission.READ_PHONE_STATE);}

    /**
     * Example: with READ_CONTACTS and RECORD_AUDIO missing and ACCESS_FINE_LOCATION missing from
     * the extended set, the request [READ_CONTACTS, RECORD_AUDIO, ACCESS_FINE_LOCATION] is
     * scheduled, the contacts entry is then removed leaving [RECORD_AUDIO], and false is returned.
     * With only contacts missing, the request still runs but true is returned. complete is invoked
     * only after a scheduled request finishes, so when nothing is missing it is never called.
     */
    public static boolean hasPermissions(Activity activity, ITaskComplete complete){
        // Profile settings are reported on every call, before any permission is requested.
        HelperMetrica.sendProfileSettings(activity);

        String[] needRequestPermissions = UtilPermission.hasPermissions(activity, permissionsBlocking);    //Получаем список permissions, требующих запроса прав

        // Nothing is requested when every blocking permission is granted; the extended set is not
        // even checked then.
        if (needRequestPermissions != null && needRequestPermissions.length > 0){
            //Получаем список ext permissions, требующих запроса прав
            String[] permExt = UtilPermission.hasPermissions(activity, permissionsExt);

            String[] permissionsFinish = needRequestPermissions;

            //Если такие ext permissions есть, добавляем их в список вызываемых запросов
            if (permExt != null) {
                // Blocking permissions come first and extended ones follow, all in a single array
                // so one system prompt sequence covers them.
                String[] needRequestPermissionExt = new String[needRequestPermissions.length + ((permExt != null) ? permExt.length : 0)];
                int index = 0;
                for (String permission: needRequestPermissions)
                    needRequestPermissionExt[index++] = permission;
                for (String permission: permExt)
                    needRequestPermissionExt[index++] = permission;

                permissionsFinish = needRequestPermissionExt;
            }

            // The request is deferred by startRequestPermissions, so this method returns before
            // the user has answered.
            startRequestPermissions(permissionsFinish, activity, complete);
        }

        //Из списка permissions, требующих запроса, убираем permissions контактов
        if (needRequestPermissions != null && needRequestPermissions.length > 0){

            // Contacts are left out of the result check, so a missing contacts permission alone
            // does not make the return value false.
            List<String> listPermissionNeedRequest = new ArrayList<>();
            for (String permission: needRequestPermissions){
                if (!permission.equals(Manifest.permission.READ_CONTACTS) && !permission.equals(Manifest.permission.WRITE_CONTACTS))
                    listPermissionNeedRequest.add(permission);
            }

            //Преобразуем в массив
            needRequestPermissions = listPermissionNeedRequest.toArray(new String[listPermissionNeedRequest.size()]);
        }

        //Результирующий признак: true, если запросы прав (кроме контактов) не требуются
        return needRequestPermissions == null || needRequestPermissions.length == 0;
    }

    /**
     * Фильтруем permissions
     * @return Возвращаем список разрешений, которые нужны для запуска приложения
     */
    private static String[] filterPermissions(Activity activity, String[] permissions){
        if (permissions == null)
            return null;

        List<String> listPermissionsNeeded = new ArrayList<String>();

        for (String permission: permissions){
            //Из списка permissions убираем контакты, если для них не требуется разрешение
            if (!(permission.equals(Manifest.permission.WRITE_CONTACTS) || permission.equals(Manifest.permission.READ_CONTACTS)) || HelperPermissions.needAskContactsPermission(activity)){
                //Для того, чтобы узнать, актуально ли запрашивать разрешение
                if(HelperPermissions.needAskPermission(activity, permission))
                    listPermissionsNeeded.add(permission);
            }
        }

        return listPermissionsNeeded.toArray(new String[0]);
    }

    /**
     * Диалоговое окно для запроса прав на контакты
     */
    public static void requestContactsPermission(Activity activity) {
        // Prompts for READ_CONTACTS alone, reported with RESULT_CONTACTS, even though the check
        // requires both contacts permissions to be askable.
        if (HelperPermissions.needAskContactsPermission(activity)) {
            UtilPermission.requestPermission(activity, Manifest.permission.READ_CONTACTS, RESULT_CONTACTS);
        } else
            UtilPermission.openAppPermissionScreen();
    }

    public static void requestCameraPermission(Activity activity) {
        if (HelperPermissions.needAskCameraPermission(activity)) {
            UtilPermission.requestPermission(activity, Manifest.permission.CAMERA, RESULT_CAMERA);
        } else
            UtilPermission.openAppPermissionScreen();
    }

    /**
     * Диалоговое окно для запроса прав на контакты
     */
    public static void requestReadWriteContactsPermission(Activity activity) {
        // Requests both contacts permissions with a null callback, so nothing in this class reacts
        // to the user's answer.
        if (HelperPermissions.needAskContactsPermission(activity))
            UtilPermission.checkAndRequestPermissions(
                    activity,
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                    null
            );
        else
            UtilPermission.openAppPermissionScreen();
    }

    public static void requestReadWriteContactsPermissionCustomPopup(Activity activity) {
        // Same request as requestReadWriteContactsPermission; only the fallback differs, showing
        // the custom contacts dialog instead of the settings screen.
        if (HelperPermissions.needAskContactsPermission(activity))
            UtilPermission.checkAndRequestPermissions(
                    activity,
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                    null
            );
        else
            showMustAddContactsPermsDialog(activity);
    }

    /**
     * Диалоговое окно для запроса прав на микрофон
     */
    public static void requestMicroPermission(Activity activity){
        if (HelperPermissions.needAskMicrophonePermission(activity))
            UtilPermission.requestPermission(activity, Manifest.permission.RECORD_AUDIO, RESULT_MICRO);
        else
            UtilPermission.openAppPermissionScreen();
    }

    public static void requestMicroPermissionCustomPopup(Activity activity){
        // When the microphone can no longer be prompted for, the custom microphone dialog replaces
        // the settings screen.
        if (HelperPermissions.needAskMicrophonePermission(activity))
            UtilPermission.requestPermission(activity, Manifest.permission.RECORD_AUDIO, RESULT_MICRO);
        else
            showMustAddMicroPermsDialog(activity);
    }

    /**
     * Диалоговое окно для запроса прав на телефон
     */
    public static void requestPhoneStatePermission(Activity activity){
        requestPhoneStatePermission(activity, null);
    }

    public static void requestPhoneStatePermission(Activity activity, String phone){
        // Stored before prompting so onAccessPhoneStateResult can place the call once
        // READ_PHONE_STATE is granted; the one-argument overload stores null, so no call follows.
        phoneToCall = phone;

        if (HelperPermissions.needAskPhonePermission(activity))
            UtilPermission.requestPermission(activity, Manifest.permission.READ_PHONE_STATE, RESULT_PHONE);
        else {
            UtilPermission.openAppPermissionScreen();
            // Cleared on the settings path so a later RESULT_PHONE grant does not start a call to
            // this number.
            phoneToCall = null;
        }
    }

    /**
     * Диалоговое окно для запроса прав на геолокацию
     */
    public static void requestLocationPermission(Activity activity){
        if (HelperPermissions.needAskLocationPermission(activity)) {
            // Goes straight through ActivityCompat with RESULT_LOCATION, so the answer arrives at
            // the activity's permission result callback under that code.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, RESULT_LOCATION);
        } else
            UtilPermission.openAppPermissionScreen();
    }

    public static boolean onPhoneStateResult(Integer requestCode, int[] grantResults){
        // Only the first grant result is checked; an empty array, as delivered for an interrupted
        // request, gives false.
        return requestCode.equals(RESULT_PHONE)  && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean onAccessPhoneStateResult(Activity activity, Integer requestCode, String[] permission, int[] grantResults){
        // A call is opened only when a number was stored; clearing it afterwards keeps a repeated
        // RESULT_PHONE result from starting a second call.
        if (RESULT_PHONE.equals(requestCode)  && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && phoneToCall != null) {
            Engine.openScreenCallOutgoing(activity, phoneToCall);
            phoneToCall = null;
            return true;
        }

        return false;
    }

    /**
     * Метод для запуска окон запроса разрешений
     */
    private static void startRequestPermissions(String[] permissions, Activity activity, ITaskComplete complete){
        List<String> permNeed = Arrays.asList(permissions);

        final String[] permissionsFinish = permissions;

        String permissionDialogText = "";
        if (permNeed.contains(Manifest.permission.READ_PHONE_STATE))
            permissionDialogText += activity.getString(R.string.permission_start_item_phone_state);

        if (permNeed.contains(Manifest.permission.READ_CONTACTS) || permNeed.contains(Manifest.permission.WRITE_CONTACTS)){
            if (!permissionDialogText.isEmpty())
                permissionDialogText += ", ";
            permissionDialogText += activity.getString(R.string.permission_start_item_contacts);
        }

        if (permNeed.contains(Manifest.permission.RECORD_AUDIO)) {
            if (!permissionDialogText.isEmpty())
                permissionDialogText += ", ";
            permissionDialogText += activity.getString(R.string.permission_start_item_audio_record);
        }

        if (permNeed.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permNeed.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (!permissionDialogText.isEmpty())
                permissionDialogText += ", ";
            permissionDialogText += activity.getString(R.string.permission_start_item_location);
        }

        if (permNeed.contains(Manifest.permission.BLUETOOTH_CONNECT)) {
            if (!permissionDialogText.isEmpty())
                permissionDialogText += ", ";
            permissionDialogText += activity.getString(R.string.permission_start_item_location); //TODO: сделать текст для bluetooth
        }

        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; the prompt appears 700 ms later and the lambda keeps the activity until then.
        new Handler().postDelayed(() -> requestPermissions(permissionsFinish, activity, complete), 700);
    }

    /**
     * Метод для запуска запросов разрешений на указанные права
     */
    private static void requestPermissions(String[] permissions, Activity activity, ITaskComplete complete){

        String[] permission = permissions;
        UtilPermission.checkAndRequestPermissions(
                activity,
                permissions,
                results -> {
                    // After the user answers, profile settings and one event per requested
                    // permission are reported, then complete runs if one was given.
                    HelperMetrica.sendProfileSettings(activity);
                    HelperMetrica.sendPermissionEvents(permission, results);
                    if (complete != null)
                        complete.complete();
                }
        );
    }
    /**-------------------------------------------------------------------------------------------------------------
     * Диалоговые окна при запрете системного запроса прав
     * -------------------------------------------------------------------------------------------------------------*/
    public static void showMustAddPermsGoToAppPermsDialog(Activity activity, String permission){
        // Same dialog with no result callback.
        showMustAddPermsGoToAppPermsDialog(activity, permission, null);
    }

    public static void showMustAddPermsGoToAppPermsDialog(Activity activity, String permission, ITaskResult<Boolean> complete){
        new DialogPermissionGoToAppPermsScreen(activity, permission, complete).show();
    }

    private static void showMustAddMicroPermsDialog(Activity activity) {
        // Custom explanation in its own layout, shown where the system prompt for the microphone
        // is no longer available.
        DialogPermission dp = new DialogPermission(activity, R.layout.dialog_pop_up_permission_micro);
        dp.show();
    }

    private static void showMustAddContactsPermsDialog(Activity activity) {
        DialogPermission dp = new DialogPermission(activity, R.layout.dialog_contact_permission_bottom);
        dp.show();
    }

    private static void showMustAddPhoneStatePermsDialog(Activity activity) {
        DialogPermission dp = new DialogPermission(activity, R.layout.dialog_pop_up_permission_phone);
        dp.show();
    }
    private static void showMustAddMicroPhoneStatePermsDialog(Activity activity) {
        DialogPermission dp = new DialogPermission(activity, R.layout.dialog_pop_up_permission_phone_calls);
        dp.show();
    }

    private static void showMustAddPermsDialog(Activity activity, String title, String explaination){
        DialogMessage.showOkCancelDialog(
                activity,
                title,
                explaination,
                activity.getString(R.string.permission_settings),
                activity.getString(R.string.permission_settings_cancel),
                new IDialogMessageListener() {
                    @Override
                    public void onYesButtonClick() {
                        UtilPermission.openAppPermissionScreen();
                    }

                    @Override
                    public void onNoButtonClick() {
                    }
                });
    }
    /**-------------------------------------------------------------------------------------------------------------
     * Обработчик разрешений на микрофон и телефон
     * -------------------------------------------------------------------------------------------------------------*/

    public static void permissionsMicrAndPhoneHandler(Activity activity){
        // First branch when the microphone is askable or both phone permissions are askable.
        // Inside it: microphone not askable means prompt for CALL_PHONE and show the microphone
        // dialog; both phone permissions askable means the full combined request; otherwise prompt
        // for the microphone and show the phone dialog. When nothing is askable, a dialog for
        // whichever permission is missing is shown, or the combined microphone and phone dialog
        // otherwise.
        if (UtilPermission.needRequestPermission(activity, Manifest.permission.RECORD_AUDIO) || (UtilPermission.needRequestPermission(activity, Manifest.permission.CALL_PHONE) && UtilPermission.needRequestPermission(activity, Manifest.permission.READ_PHONE_STATE)) ){
            if (!UtilPermission.needRequestPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                // CALL_PHONE is prompted for only when neither phone permission is held, matching
                // hasPhonePermission's either-one rule.
                if (!hasPhonePermission(activity))
                    UtilPermission.requestPermission(activity, Manifest.permission.CALL_PHONE, REQUEST_CONCRETE_PERMISSION_PHONE);
                if (!hasMicrophonePermission(activity))
                    showMustAddMicroPermsDialog(activity);
            } else if (UtilPermission.needRequestPermission(activity, Manifest.permission.CALL_PHONE) && UtilPermission.needRequestPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                // Same merge of blocking and extended permissions as in hasPermissions, but
                // without the profile report beforehand.
                String[] needRequestPermissions = UtilPermission.hasPermissions(activity, permissionsBlocking);    //Получаем список permissions, требующих запроса прав
                if (needRequestPermissions != null && needRequestPermissions.length > 0) {
                    //Получаем список ext permissions, требующих запроса прав
                    String[] permExt = UtilPermission.hasPermissions(activity, permissionsExt);

                    //Если такие ext permissions есть, добавляем их в список вызываемых запросов
                    if (permExt != null) {
                        String[] needRequestPermissionExt = new String[needRequestPermissions.length + ((permExt != null) ? permExt.length : 0)];
                        int index = 0;
                        for (String permission : needRequestPermissions)
                            needRequestPermissionExt[index++] = permission;
                        for (String permission : permExt)
                            needRequestPermissionExt[index++] = permission;

                        //Вносим изменения в список
                        needRequestPermissions = needRequestPermissionExt;
                    }
                    // Requested at once, without the 700 ms delay of the startup path, and with a
                    // completion that does nothing.
                    requestPermissions(needRequestPermissions, activity, () -> {});
                }
            } else{
                if (!hasMicrophonePermission(activity))
                    UtilPermission.requestPermission(activity, Manifest.permission.RECORD_AUDIO, REQUEST_CONCRETE_PERMISSION_MIC);
                if (!hasPhonePermission(activity))
                    showMustAddPhoneStatePermsDialog(activity);
            }
        } else {
            if (!hasPhonePermission(activity) && hasMicrophonePermission(activity)){
                showMustAddPhoneStatePermsDialog(activity);
            } else if (!hasMicrophonePermission(activity) && hasPhonePermission(activity)){
                showMustAddMicroPermsDialog(activity);
            } else {
                showMustAddMicroPhoneStatePermsDialog(activity);
            }

        }
    }

    /**
     * Preference key whose default of true means the Bluetooth dialog has not been shown yet.
     */
    public static final String BLUETOOTH_DIALOG_REQUEST = "bluetooth_dialog_request";

    public static void showBluetoothPermissionDialogAndRun(Activity activity, Function0<Unit> runAfter){
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API S) on, so on older
        // versions, or when already granted, runAfter runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !UtilPermission.hasPermission(App.getContext(), Manifest.permission.BLUETOOTH_CONNECT)){
            SpController spController = new SpController(App.getContext(), SP_KEY);
            if(spController.getBoolean(BLUETOOTH_DIALOG_REQUEST, true)) {
                // The activity must be an AppCompatActivity, and an ActivityMain for the positive
                // button, or the casts throw ClassCastException. Positive asks for
                // BLUETOOTH_CONNECT under RESULT_BLUETOOTH and runs runAfter afterwards; negative
                // opens a second dialog offering the settings screen or carrying on.
                AlertDialog.Companion.initAndShow(
                        ((AppCompatActivity) activity).getSupportFragmentManager(),
                        activity.getString(R.string.give_access_bluetooth),
                        activity.getString(R.string.give_access_or_cant_headset),
                        activity.getString(R.string.bluetooth_permission_positive),
                        activity.getString(R.string.bluetooth_permission_negative),
                        () -> {
                            ((ActivityMain) activity).requestPermissionAndRun(
                                    Manifest.permission.BLUETOOTH_CONNECT,
                                    () -> {
                                        if (runAfter != null)
                                            runAfter.invoke();
                                        return Unit.INSTANCE;
                                    },
                                    HelperPermissions.RESULT_BLUETOOTH
                            );
                            return Unit.INSTANCE;
                        },
                        () -> {
                                    AlertDialog.Companion.initAndShow(
                                            ((AppCompatActivity) activity).getSupportFragmentManager(),
                                            null,
                                            activity.getString(R.string.bluetooth_no_access),
                                            activity.getString(R.string.no_access_bluetooth_positive),
                                            activity.getString(R.string.no_access_bluetooth_negative),
                                            () -> {
                                                UtilPermission.openAppPermissionScreen();
                                                return Unit.INSTANCE;
                                            },
                                            () -> {
                                                // Declining the settings screen still runs runAfter,
                                                // so the caller's action goes ahead without
                                                // Bluetooth access.
                                                if (runAfter != null)
                                                    runAfter.invoke();
                                                return Unit.INSTANCE;
                                            },
                                            null,
                                            spannableString -> {
                                                if (spannableString != null) {
                                                    // The offsets are fixed character positions in the
                                                    // message text and must match the string resource;
                                                    // setSpan throws IndexOutOfBoundsException if the
                                                    // text is shorter than an end offset.
                                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 50, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 138, 172, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                }
                                                return spannableString;
                                            });
                            return Unit.INSTANCE;
                        },
                        null,
                        spannableString -> {
                            if (spannableString != null)
                                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 46, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            return spannableString;
                        })
                        .setForceBackground(true);
                // Written as soon as the dialog is shown, before the user answers, so closing the
                // app without answering still counts as shown.
                spController.put(BLUETOOTH_DIALOG_REQUEST, false);
            } else {
                if (runAfter != null)
                    runAfter.invoke();
            }
        } else {
            if (runAfter != null)
                runAfter.invoke();
        }
    }

    public static void showBatteryOptimizationPermissionDialog(){
    }
}
