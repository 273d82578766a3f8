package ru.telvolin.connect.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.UserProfile;
import com.yandex.metrica.push.YandexMetricaPush;
import com.yandex.metrica.push.firebase.MetricaMessagingService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.tormevex.utils.app.BaseApp;
import ru.tormevex.utils.logger.Log;
import ru.telvolin.connect.application.App;

/**
 * Wrapper around AppMetrica. Every public method catches Exception and only logs it, so analytics
 * errors never reach callers.
 */
public class HelperMetrica {

    private static final String TAG = "HelperMetrica";

    private final static String PROFILE_PERMISSION_PHONE = "Доступ к состоянию телефона";
    private final static String PROFILE_PERMISSION_MICROPHONE = "Доступ к микрофону";
    private final static String PROFILE_PERMISSION_CONTACTS = "Доступ к контактам";
    private final static String PROFILE_PERMISSION_LOCATION = "Доступ к геолокации";

    private final static String EVENT_PERMS_PHONE = "Доступ к состоянию телефона";
    private final static String EVENT_PERMS_MICROPHONE = "Доступ к микрофону";
    private final static String EVENT_PERMS_CONTACTS = "Доступ к контактам";
    private final static String EVENT_PERMS_LOCATION = "Доступ к геолокации";
    private final static String EVENT_PERMS_YES = "Предоставлено";
    private final static String EVENT_PERMS_NO = "Запрещено";

    private final static String EVENT_VIRTUAL_NUMBER = "Виртуальный номер";
    private final static String EVENT_VIRTUAL_NUMBER_START_SECTION = "Переход к разделу";


    public static void init(Context context) {
        try {
            YandexMetricaConfig.Builder cfgBuilder = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY");
            cfgBuilder.withCrashReporting(true);
            cfgBuilder.withNativeCrashReporting(true);
            // The first activation is reported as an app update rather than a new install.
            cfgBuilder.handleFirstActivationAsUpdate(true);
            cfgBuilder.withLocationTracking(true);
            cfgBuilder.withAppVersion(BaseApp.getAppVersion());

            YandexMetrica.activate(context, cfgBuilder.build());
            // Auto-tracking is registered on the App instance, not on the passed context.
            YandexMetrica.enableActivityAutoTracking(App.getInstance());

            // init push
            YandexMetricaPush.init(context);

            // The notification channel is created only after push init succeeds, since any earlier
            // exception skips it.
            HelperNotifications.createYandexNotificationChannelId(context);
        } catch (Exception e) {
            Log.e(TAG, "Yandex metrica init error", e);
        }
    }

    public static void sendProfileSettings(Activity activity) {
        try {
            // Every value is a Boolean, so profileSettings turns each into a customBoolean
            // attribute.
            profileSettings(new HashMap<String, Object>() {{
                put(PROFILE_PERMISSION_PHONE, HelperPermissions.hasPhonePermission(activity));
                put(PROFILE_PERMISSION_MICROPHONE, HelperPermissions.hasMicrophonePermission(activity));
                put(PROFILE_PERMISSION_CONTACTS, HelperPermissions.hasContactsReadPermission(activity));
                put(PROFILE_PERMISSION_LOCATION, HelperPermissions.hasLocationPermissions(activity));
            }});
        } catch (Exception e) {
            Log.e(TAG, "Yandex metrica error sendProfileSettings", e);
        }
    }

    /**
     * A null permissionsDenied means every listed permission counts as granted. A null permissions
     * array throws inside the try and is only logged.
     */
    public static void sendPermissionEvents(String[] permissions, String[] permissionsDenied) {
        try {
            Map<String, String> events = new HashMap<>();
            List<String> denieds = permissionsDenied != null ? Arrays.asList(permissionsDenied) : Collections.emptyList();
            for(String permission: permissions) {
                int permType;
                switch (permission) {
                    // Coarse and fine location share one event key. Whichever comes later in the
                    // array overwrites the earlier Yes/No value.
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        permType = 0;
                        break;

                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        permType = 1;
                        break;

                    case Manifest.permission.READ_PHONE_STATE:
                        permType = 2;
                        break;

                    case Manifest.permission.READ_CONTACTS:
                        permType = 3;
                        break;

                    case Manifest.permission.RECORD_AUDIO:
                        permType = 4;
                        break;

                    // Permissions not listed here get -1 and produce no event.
                    default:
                        permType = -1;
                        break;
                }

                String eventTyle = null;
                switch (permType) {
                    case 0:
                    case 1:
                        eventTyle = EVENT_PERMS_LOCATION;
                        break;

                    case 2:
                        eventTyle = EVENT_PERMS_PHONE;
                        break;

                    case 3:
                        eventTyle = EVENT_PERMS_CONTACTS;
                        break;

                    case 4:
                        eventTyle = EVENT_PERMS_MICROPHONE;
                        break;
                }

                if(eventTyle != null) {
                    events.put(eventTyle, denieds.contains(permission) ? EVENT_PERMS_NO : EVENT_PERMS_YES);
                }
            }

            for(Map.Entry<String, String> entry: events.entrySet()) {
                event(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Log.e(TAG, "Yandex metrica error sendPermissionEvents", e);
        }
    }

    public static void sendVirtualDescClick(String name) {
        event(EVENT_VIRTUAL_NUMBER, EVENT_VIRTUAL_NUMBER_START_SECTION, name);
    }

    /**
     * Only Boolean, Integer and String values become attributes. Any other type, Long included, is
     * skipped without notice.
     */
    private static void profileSettings(Map<String, Object> params) {
        try {
            UserProfile.Builder builder = UserProfile.newBuilder();
            for(Map.Entry<String, Object> set: params.entrySet()) {
                if(set.getValue() instanceof Boolean) {
                    builder.apply(Attribute.customBoolean(set.getKey()).withValue((boolean) set.getValue()));
                } else if(set.getValue() instanceof Integer) {
                    builder.apply(Attribute.customNumber(set.getKey()).withValue((int) set.getValue()));
                } else if(set.getValue() instanceof String) {
                    builder.apply(Attribute.customString(set.getKey()).withValue((String) set.getValue()));
                }
            }

            YandexMetrica.reportUserProfile(builder.build());
        } catch (Exception e) {
            Log.e(TAG, "Yandex metrica error profileSettings", e);
        }
    }

    /**
     * When every param is null or none is given, the event is reported without a payload.
     */
    public static void event(String event, String... params) {
        try {
            String stringParams = createEventParams(params);
            if(stringParams != null) {
                YandexMetrica.reportEvent(event, stringParams);
            } else {
                YandexMetrica.reportEvent(event);
            }
        } catch (Exception e) {
            Log.e(TAG, "Yandex metrica error", e);
        }
    }

    /**
     * Nests the params outermost-first and skips nulls. For example, ("a","b") gives
     * {"a":{"b":{}}} and ("a",null,"c") gives {"a":{"c":{}}}. Returns null for no params or all
     * nulls.
     */
    private static String createEventParams(String... params) {
        String result = null;
        String format = "{\"%1$s\":%2$s}";
        for(int i = params.length - 1; i >= 0; i--) {
            if(params[i] != null) {
                result = result == null ? String.format(format, params[i], "{}") : String.format(format, params[i], result);
            }
        }

        return result;
    }

    public static void processPush(Context context, RemoteMessage message) {
        try {
            // A fresh service instance is created per push only to reuse its processPush.
            new MetricaMessagingService().processPush(context, message);
        } catch (Exception e) {
            Log.e(TAG, "Yandex metrica error push", e);
        }
    }
}
