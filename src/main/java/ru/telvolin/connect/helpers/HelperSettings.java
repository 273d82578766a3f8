/*
 * Persists and restores the app's settings and a per-phone profile avatar. Avatars are JPEG files
 * in an app-private directory, one per cleaned phone number. Most settings live in
 * SharedPreferences as string sets of Gson-encoded SettingMemoryTypedEntity objects. General and
 * profile settings are keyed by the current msisdn from ControllerAuth, and the launch flags sit
 * under one fixed key. The save methods read the live values from the controller singletons, and
 * the load methods push decoded values back into them. loadSettings also starts server requests
 * whose callbacks overwrite the in-memory incoming-message and RCS limits settings; the RCS limits
 * are also cached as JSON in the current profile's store.
 */
package ru.telvolin.connect.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.images.UtilBitmap;
import ru.tormevex.utils.io.UtilFile;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.backend.ApiConfig;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.controllers.ControllerProfileFlags;
import ru.telvolin.connect.logic.controllers.ControllerSettings;
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities;
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryTypedEntity;
import ru.telvolin.connect.screens.settings_memory.model.RcsSettingsModel;
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH;

/**
 * Функционал для работы с настройками в целом.
 */

@SuppressWarnings({"WeakerAccess", "ConstantConditions", "ResultOfMethodCallIgnored"})
public class HelperSettings {
    // Name of the SharedPreferences file for general settings; each account's entries are stored
    // in it under that account's msisdn.
    public final static String SP_SECTION_SETTINGS = "section_settings";
    // File for launch flags; these are stored under the single key "app_flags", so they are shared
    // by every account rather than kept per msisdn.
    public final static String SP_SECTION_USER_SETTINGS = "user_settings";
    // File for profile settings, again holding one string set per msisdn.
    public final static String SP_SECTION_PROFILE_SETTINGS = "profile_settings";
    // Used not as a file name but as the key under which the RCS limits model is kept as JSON in
    // the store returned by HelperSp.getSpCurrentProfile().
    public final static String SP_SECTION_RCS_LIMITS_SETTINGS = "rcs_limits_settings";
    // Suffix appended directly to the phone number, so phone "12345" gives the file name
    // "12345profile.jpg".
    private static final String FILE_PROFILE_AVATAR = "profile.jpg";
    // Name passed to Context.getDir, which creates the private directory on first use if it does
    // not exist yet.
    private static final String FILE_DIRECTORY = "settings";


    // Файл аватарки ----------------------------------------------------------------------------- //

    public static boolean hasProfileAvatar(Context context, String phone) {
        // Only checks that the file exists; the phone is used exactly as given, so a caller
        // wanting the same file the save methods write must pass an already cleaned number.
        return HelperSettings.getFileProfileAvatar(context, phone).exists();
    }

    public static Bitmap getProfileAvatar(Context context, String phone) {
        // The number is cleaned before both the existence check and the file lookup, so it maps to
        // the same file name the save methods produce.
        phone = UtilFormatMsisdn.clearFormatting(phone);
        if (hasProfileAvatar(context, phone)) {
            try {
                File file = HelperSettings.getFileProfileAvatar(context, phone);
                try (FileInputStream fis = new FileInputStream(file)) {
                    // decodeStream returns null rather than throwing when the bytes are not a
                    // decodable image, so a corrupt file also yields null; try-with-resources
                    // closes the stream on every path.
                    return BitmapFactory.decodeStream(fis);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    // Loads the full-size image behind the content Uri, rotates it upright using the path that
    // UtilFile resolves for the Uri, and hands it to the Bitmap overload; any exception along the
    // way is logged and reported as false.
    public static boolean saveProfileAvatar(Context context, Uri uri, String phone) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            bitmap = UtilBitmap.normalizeOrientation(bitmap, UtilFile.getPath(context, uri));
            return saveProfileAvatar(context, bitmap, phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Writes the bitmap as JPEG at quality 100, replacing any earlier avatar for the same cleaned
    // number. Returns false if opening the file or compressing throws; a failure while closing is
    // only logged and does not change the result already chosen.
    public static boolean saveProfileAvatar(Context context, Bitmap bitmap, String phone) {
        phone = UtilFormatMsisdn.clearFormatting(phone);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(HelperSettings.getFileProfileAvatar(context, phone));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // Both reading and writing go through here, so the directory and naming scheme stay the same
    // for both directions.
    private static File getFileProfileAvatar(Context context, String phone) {
        return new File(getDirectory(context), phone + FILE_PROFILE_AVATAR);
    }

    private static File getDirectory(Context context) {
        return context.getDir(FILE_DIRECTORY, Context.MODE_PRIVATE);
    }



    // Настройки --------------------------------------------------------------------------------- //

    private static SharedPreferences getSpSettings(Context context) {
        return context.getSharedPreferences(SP_SECTION_SETTINGS, Context.MODE_PRIVATE);
    }


    // Snapshots the values currently held by ControllerSettings into one string set and stores it
    // under the logged-in msisdn. Valued options carry their value in the entity's type; on/off
    // options are created with SettingsType.ALL and carry their state in the checked flag, which
    // is how loadSettings reads them back.
    public static void saveSettings(Context context) {
        Gson gson = new Gson();

        // A HashSet of JSON strings: entries are unordered, so readers must find each entry by its
        // name rather than its position.
        Set<String> settingsSet = new HashSet<>();

        settingsSet.add(gson.toJson(new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.CALL_RECORD,
                ControllerSettings.INSTANCE.getCallRecordStorageTime())));
        settingsSet.add(gson.toJson(new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.MEDIA_STORAGE_CLEAR_TIME,
                ControllerSettings.INSTANCE.getMediaStorageClearTime())));

        SettingMemoryTypedEntity isNotification = new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.INCOMING_MESSAGE_ENABLE,
                SettingsMemoryCheckboxDialogVH.SettingsType.ALL);
        isNotification.setChecked(ControllerSettings.INSTANCE.isIncomingMessageEnable());
        settingsSet.add(gson.toJson(isNotification));

        settingsSet.add(gson.toJson(new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.AUTOLOAD_PHOTO,
                ControllerSettings.INSTANCE.getAutoloadPhotoMessage())));
        settingsSet.add(gson.toJson(new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.AUTOLOAD_VIDEO,
                ControllerSettings.INSTANCE.getAutoloadVideoMessage())));
        settingsSet.add(gson.toJson(new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.AUTOLOAD_FILES,
                ControllerSettings.INSTANCE.getAutoloadFileMessage())));

        settingsSet.add(gson.toJson(new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.SECURITY_READ_MESSAGE_REPORT,
                ControllerSettings.INSTANCE.getSendReadMessageReport())));

        settingsSet.add(gson.toJson(new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.WHO_WRITE_ME_FIRST,
                ControllerSettings.INSTANCE.getNewChatWhoWriteMe())));

        settingsSet.add(gson.toJson(new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.COMPRESS_MEDIA_RATIO,
                ControllerSettings.INSTANCE.getCompressMediaRatio())));

        settingsSet.add(gson.toJson(new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.SEND_SMS_WHEN_RCS_OFF,
                ControllerSettings.INSTANCE.getSendSmsWhenRcsOff())));

        SettingMemoryTypedEntity notificationsEnable = new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.SECURITY_NOTIFICATIONS,
                SettingsMemoryCheckboxDialogVH.SettingsType.ALL);
        notificationsEnable.setChecked(ControllerSettings.INSTANCE.isNotificationsEnable());
        settingsSet.add(gson.toJson(notificationsEnable));

        SettingMemoryTypedEntity compressMedia = new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.COMPRESS_MEDIA,
                SettingsMemoryCheckboxDialogVH.SettingsType.ALL);
        compressMedia.setChecked(ControllerSettings.INSTANCE.isCompressMediaEnable());
        settingsSet.add(gson.toJson(compressMedia));

        SettingMemoryTypedEntity autoGroupInvite = new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.AUTO_APPLY_GROUP_INVITE,
                SettingsMemoryCheckboxDialogVH.SettingsType.ALL);
        autoGroupInvite.setChecked(ControllerSettings.INSTANCE.isAutoApplyGroupInvite());
        settingsSet.add(gson.toJson(autoGroupInvite));


        SharedPreferences sp = getSpSettings(context);
        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // the whole set for this msisdn is replaced, so an option left out here would no longer be
        // restored on the next load.
        sp.edit().putStringSet(ControllerAuth.INSTANCE.getMsisdn(), settingsSet).apply();

        // Capabilities are notified only after the new set has been stored.
        ControllerCapabilities.INSTANCE.onSettingsChangedAction();
    }

    // Restores the stored general settings into ControllerSettings, then asks the server for
    // fresher values. If nothing is stored for the msisdn, the controller keeps its current
    // values.
    public static void loadSettings(Context context) {
        Gson gson = new Gson();
        SettingMemoryTypedEntity settingMemoryTypedEntity;

        SharedPreferences sp = getSpSettings(context);
        if(sp != null){
            Set<String> settingsSet = sp.getStringSet(ControllerAuth.INSTANCE.getMsisdn(), new HashSet<>());

            if(settingsSet != null && settingsSet.size() > 0){
                for(String s : settingsSet) {
                    try {
                        // The throwaway instance only supplies the runtime class for Gson; every
                        // field comes from the JSON.
                        settingMemoryTypedEntity = gson.fromJson(s, new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsType.ALL).getClass());
                        // Entries without a name, or with a name not handled below, are skipped
                        // without effect.
                        if (settingMemoryTypedEntity.getName() != null) {
                            switch (settingMemoryTypedEntity.getName()) {
                                case CALL_RECORD:
                                    ControllerSettings.INSTANCE.setCallRecordStorageTime(settingMemoryTypedEntity.getType());
                                    break;
                                case MEDIA_STORAGE_CLEAR_TIME:
                                    ControllerSettings.INSTANCE.setMediaStorageClearTime(settingMemoryTypedEntity.getType());
                                    break;
                                case INCOMING_MESSAGE_ENABLE:
                                    ControllerSettings.INSTANCE.setIncomingMessageEnable(settingMemoryTypedEntity.getChecked());
                                    break;
                                case AUTOLOAD_PHOTO:
                                    ControllerSettings.INSTANCE.setAutoloadPhotoMessage(settingMemoryTypedEntity.getType());
                                    break;
                                case AUTOLOAD_VIDEO:
                                    ControllerSettings.INSTANCE.setAutoloadVideoMessage(settingMemoryTypedEntity.getType());
                                    break;
                                case AUTOLOAD_FILES:
                                    ControllerSettings.INSTANCE.setAutoloadFileMessage(settingMemoryTypedEntity.getType());
                                    break;
                                case SECURITY_READ_MESSAGE_REPORT:
                                    ControllerSettings.INSTANCE.setSendReadMessageReport(settingMemoryTypedEntity.getType());
                                    break;
                                case SECURITY_NOTIFICATIONS:
                                    ControllerSettings.INSTANCE.setNotificationsEnable(settingMemoryTypedEntity.getChecked());
                                    break;
                                case WHO_WRITE_ME_FIRST:
                                    ControllerSettings.INSTANCE.setNewChatWhoWriteMe(settingMemoryTypedEntity.getType());
                                    break;
                                case SEND_SMS_WHEN_RCS_OFF:
                                    ControllerSettings.INSTANCE.setSendSmsWhenRcsOff(settingMemoryTypedEntity.getType());
                                    break;
                                case COMPRESS_MEDIA:
                                    ControllerSettings.INSTANCE.setCompressMediaEnable(settingMemoryTypedEntity.getChecked());
                                    break;
                                case COMPRESS_MEDIA_RATIO:
                                    ControllerSettings.INSTANCE.setCompressMediaRatio(settingMemoryTypedEntity.getType());
                                    break;
                                case AUTO_APPLY_GROUP_INVITE:
                                    ControllerSettings.INSTANCE.setAutoApplyGroupInvite(settingMemoryTypedEntity.getChecked());
                                    break;
                            }
                        }
                    } catch  (JsonSyntaxException ignore){}
                }
            }
        }

        // The server is asked for the incoming-message state only while RCS is enabled; its
        // callback overwrites the value just restored from storage.
        if(ControllerAuth.INSTANCE.isRcsEnable()) {
            loadIncomingMessageSetting(null, null);
        }
        // Runs whether or not RCS is enabled.
        loadRcsSettings();
    }

    // Looks up one stored general setting for any msisdn without touching the controllers. Returns
    // the first entry whose name matches, or null when nothing is stored for that number or no
    // entry matches. Unlike the load methods, a malformed JSON entry is not caught here, so
    // JsonSyntaxException reaches the caller.
    public static SettingMemoryTypedEntity getSetting(Context context, String msisdn, SettingsMemoryCheckboxDialogVH.SettingsName name) {
        Gson gson = new Gson();
        SharedPreferences sp = getSpSettings(context);
        if(sp != null){
            Set<String> blacklist = sp.getStringSet(msisdn, new HashSet<>());

            if(blacklist != null && blacklist.size() > 0){
                for(String s : blacklist) {
                    SettingMemoryTypedEntity settingMemoryTypedEntity = gson.fromJson(s, new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsType.ALL).getClass());
                    if(settingMemoryTypedEntity.getName() != null && settingMemoryTypedEntity.getName() == name){
                        return settingMemoryTypedEntity;
                    }
                }
            }
        }
        return null;
    }

    // Sends the request only when ControllerAuth has an instance; otherwise nothing happens. The
    // response is applied asynchronously, and only when it carries a non-null rcs_status.
    private static void loadIncomingMessageSetting(Boolean enable, String msisdn) {
        if (ControllerAuth.INSTANCE.getInstance() != null) {
            ControllerSettings.INSTANCE.sendEnableIncomingMessage(ControllerAuth.INSTANCE.getInstance(), enable, msisdn, response -> {
                if (response != null && response.getRcs_status() != null) {
                    ControllerSettings.INSTANCE.setIncomingMessageEnable(response.getRcs_status());
                }
            });
        }
    }

    private static void loadRcsSettings() {
        // Applying the cached model first gives the controller usable values before any server
        // reply arrives, or when no request can be made.
        RcsSettingsModel sp = getRcsSettingsFromSp();

        //Сначала применяем настройки, сохранённые в sp
        ControllerSettings.INSTANCE.saveRcsSettings(sp);

        if (ControllerAuth.INSTANCE.getInstance() != null) {
            ControllerSettings.INSTANCE.sendRcsSettingsRequest(ControllerAuth.INSTANCE.getInstance(), response -> {
                if (response != null) {
                    //Объединение настроек из ответа сервера с записанными в sp
                    RcsSettingsModel rcsLimitsSettings = sp.getResponseModel(response);

                    // The merged model becomes both the live settings and the new cache, so the
                    // next start begins from it.
                    ControllerSettings.INSTANCE.saveRcsSettings(rcsLimitsSettings);
                    saveRcsSettingsToSp(rcsLimitsSettings);

                    UtilsLog.i(HelperSettings.class.getSimpleName(), "SUCCESS: loadRcsSettings() response success");
                } else {
                    // On a null response the cached or default model is applied again, so a failed
                    // request still leaves the controller with settings.
                    ControllerSettings.INSTANCE.saveRcsSettings(sp);
                    UtilsLog.e(HelperSettings.class.getSimpleName(), "FAIL: loadRcsSettings() response fail, loading previous or default settings.");
                }
            });
        }
    }

    // Serializes the whole model; getRcsSettingsFromSp reads it back under the same key.
    private static void saveRcsSettingsToSp(RcsSettingsModel rcsLimitsSettings) {
        Gson gson = new Gson();
        String json = gson.toJson(rcsLimitsSettings);
        HelperSp.getSpCurrentProfile().saveString(SP_SECTION_RCS_LIMITS_SETTINGS, json);
    }

    // Never returns null: when no JSON is stored, when the JSON decodes to null, or when it is
    // malformed, a new default RcsSettingsModel is returned instead.
    private static RcsSettingsModel getRcsSettingsFromSp() {
        String json;
        RcsSettingsModel rcsLimitsSettings;
        Gson gson = new Gson();
        // The TypeToken captures the model type for Gson; for this non-generic class it acts the
        // same as passing the class itself.
        Type type = new TypeToken<RcsSettingsModel>() {}.getType();

        try {
            json = HelperSp.getSpCurrentProfile().loadString(SP_SECTION_RCS_LIMITS_SETTINGS);
            rcsLimitsSettings = gson.fromJson(json, type);
            if (rcsLimitsSettings == null) {
                rcsLimitsSettings = new RcsSettingsModel();
            }
        } catch (JsonSyntaxException exception) {
            rcsLimitsSettings = new RcsSettingsModel();
        }
        return rcsLimitsSettings;
    }

    // Builds a one-line client description from ApiConfig in the order platform, a fixed app
    // label, app version, a slash, vendor and model; with version 2.1, vendor V and model M the
    // text ends in "2.1 / V M".
    public static String getAppInfo() {
        return ApiConfig.INSTANCE.getPlatform()
                .concat(" MTSConnect ")
                .concat(ApiConfig.INSTANCE.getApp_version() + " / ")
                .concat(ApiConfig.INSTANCE.getVendor() + " ").concat(ApiConfig.INSTANCE.getModel());
    }


    // зависят от профиля -----------------------------------------------------------------------//

    private static SharedPreferences getProfileSettings(Context context) {
        return context.getSharedPreferences(SP_SECTION_PROFILE_SETTINGS, Context.MODE_PRIVATE);
    }

    // Stores one entry, INCOMING_MESSAGE_ENABLE, in the profile file. Unlike the general settings,
    // the on/off state here is encoded in the type as ENABLE or DISABLE, not in the checked flag.
    // The same name is therefore decoded differently depending on which file it came from.
    public static void saveProfileSettings(Context context) {
        Gson gson = new Gson();

        Set<String> settingsSet = new HashSet<>();

        SettingsMemoryCheckboxDialogVH.SettingsType isNotification = ControllerAuth.INSTANCE.isRcsFeatureEnable()
                ? SettingsMemoryCheckboxDialogVH.SettingsType.ENABLE
                : SettingsMemoryCheckboxDialogVH.SettingsType.DISABLE;
        settingsSet.add(gson.toJson(new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.INCOMING_MESSAGE_ENABLE,
                isNotification)));

        SharedPreferences sp = getProfileSettings(context);
        sp.edit().putStringSet(ControllerAuth.INSTANCE.getMsisdn(), settingsSet).apply();

        // The same state goes into the current profile's use_rcs when a profile exists, so memory
        // matches what was just saved.
        if (ControllerAuth.INSTANCE.getProfile(null) != null) {
            ControllerAuth.INSTANCE.getProfile(null).setUse_rcs(isNotification == SettingsMemoryCheckboxDialogVH.SettingsType.ENABLE);
        }
    }

    // Reads the profile entry for the current msisdn and sets the profile's use_rcs to true only
    // when the stored type is ENABLE; a missing profile leaves nothing to update.
    public static void loadProfileSettings(Context context) {
        Gson gson = new Gson();
        SettingMemoryTypedEntity settingMemoryTypedEntity;

        SharedPreferences sp = getProfileSettings(context);
        if (sp != null) {
            Set<String> settingsSet = sp.getStringSet(ControllerAuth.INSTANCE.getMsisdn(), new HashSet<>());

            if (settingsSet != null) {
                if (settingsSet.size() > 0) {
                    for (String s : settingsSet) {
                        try {
                            // DISABLE here only chooses the runtime class for Gson; the decoded
                            // type comes from the JSON.
                            settingMemoryTypedEntity = gson.fromJson(s, new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsType.DISABLE).getClass());
                            if (settingMemoryTypedEntity.getName() != null) {
                                switch (settingMemoryTypedEntity.getName()) {
                                    case INCOMING_MESSAGE_ENABLE:
                                        boolean notificationsEnable = settingMemoryTypedEntity.getType() == SettingsMemoryCheckboxDialogVH.SettingsType.ENABLE;
                                        if (ControllerAuth.INSTANCE.getProfile(null) != null) {
                                            ControllerAuth.INSTANCE.getProfile(null).setUse_rcs(notificationsEnable);
                                        }
                                        break;
                                }
                            }
                        } catch (JsonSyntaxException ignore) {
                        }
                    }
                } else {
                    // When nothing is stored yet for this msisdn, the current RCS feature state is
                    // written as the initial entry, which also sets use_rcs.
                    saveProfileSettings(App.getContext());
                }
            }
        }
    }


    // флаги запуска, принимаются от пользователя ------------------------------------------------ //

    private static SharedPreferences getUserSettings(Context context) {
        return context.getSharedPreferences(SP_SECTION_USER_SETTINGS, Context.MODE_PRIVATE);
    }

    // Stores three launch flags from ControllerProfileFlags, each as ENABLE or DISABLE in the
    // entity's type. They are written as one set under the fixed key "app_flags".
    public static void saveUserSettings() {
        Gson gson = new Gson();

        Set<String> appFlagsSet = new HashSet<>();

        SettingsMemoryCheckboxDialogVH.SettingsType isNotificationsAllow = ControllerProfileFlags.INSTANCE.getAllowNotificationPermission()
                ? SettingsMemoryCheckboxDialogVH.SettingsType.ENABLE
                : SettingsMemoryCheckboxDialogVH.SettingsType.DISABLE;
        appFlagsSet.add(gson.toJson(new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.ALLOW_NOTIFICATION_PERMISSION_SECTION_NAME,
                isNotificationsAllow)));

        SettingsMemoryCheckboxDialogVH.SettingsType isOptimizationAllow = ControllerProfileFlags.INSTANCE.getAllowBatteryOptimizations()
                ? SettingsMemoryCheckboxDialogVH.SettingsType.ENABLE
                : SettingsMemoryCheckboxDialogVH.SettingsType.DISABLE;
        appFlagsSet.add(gson.toJson(new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.ALLOW_IGNORE_BATTERY_OPTIMIZATIONS,
                isOptimizationAllow)));

        SettingsMemoryCheckboxDialogVH.SettingsType isXiaomiAutoloadAllow = ControllerProfileFlags.INSTANCE.getAllowXiaomiAutoload()
                ? SettingsMemoryCheckboxDialogVH.SettingsType.ENABLE
                : SettingsMemoryCheckboxDialogVH.SettingsType.DISABLE;
        appFlagsSet.add(gson.toJson(new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsName.ALLOW_IGNORE_XIAOMI_AUTOLOAD,
                isXiaomiAutoloadAllow)));

        SharedPreferences sp = HelperSettings.getUserSettings(App.getContext());
        // The fixed key, unlike the msisdn-keyed sets, means these flags stay the same across a
        // change of account.
        sp.edit().putStringSet("app_flags", appFlagsSet).apply();

        ControllerProfileFlags.INSTANCE.setAllowNotificationPermission(ControllerProfileFlags.INSTANCE.getAllowNotificationPermission());
        ControllerProfileFlags.INSTANCE.setAllowBatteryOptimizations(ControllerProfileFlags.INSTANCE.getAllowBatteryOptimizations());
        ControllerProfileFlags.INSTANCE.setAllowXiaomiAutoload(ControllerProfileFlags.INSTANCE.getAllowXiaomiAutoload());
    }

    // Applies each stored flag to ControllerProfileFlags; a flag becomes true only when its stored
    // type is ENABLE, and a flag with no entry keeps its current value.
    public static void loadUserSettings() {
        Gson gson = new Gson();
        SettingMemoryTypedEntity settingMemoryTypedEntity;

        SharedPreferences sp = HelperSettings.getUserSettings(App.getContext());
        if (sp != null) {
            Set<String> appFlagsSet = sp.getStringSet("app_flags", new HashSet<>());

            if (appFlagsSet != null && appFlagsSet.size() > 0) {
                for (String s : appFlagsSet) {
                    try {
                        settingMemoryTypedEntity = gson.fromJson(s, new SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsType.DISABLE).getClass());
                        if (settingMemoryTypedEntity.getName() != null) {
                            switch (settingMemoryTypedEntity.getName()) {
                                case ALLOW_NOTIFICATION_PERMISSION_SECTION_NAME:
                                    ControllerProfileFlags.INSTANCE.setAllowNotificationPermission(settingMemoryTypedEntity.getType() == SettingsMemoryCheckboxDialogVH.SettingsType.ENABLE);
                                    break;
                                case ALLOW_IGNORE_BATTERY_OPTIMIZATIONS:
                                    ControllerProfileFlags.INSTANCE.setAllowBatteryOptimizations(settingMemoryTypedEntity.getType() == SettingsMemoryCheckboxDialogVH.SettingsType.ENABLE);
                                    break;
                                case ALLOW_IGNORE_XIAOMI_AUTOLOAD:
                                    ControllerProfileFlags.INSTANCE.setAllowXiaomiAutoload(settingMemoryTypedEntity.getType() == SettingsMemoryCheckboxDialogVH.SettingsType.ENABLE);
                                    break;
                            }
                        }
                    } catch (JsonSyntaxException ignore) {}
                }
            }
        }
    }
}
