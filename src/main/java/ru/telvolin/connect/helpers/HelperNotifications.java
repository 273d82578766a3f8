/*
 * Posts, updates and cancels Android notifications for an ongoing call, for a persistent
 * "confident receive" status, and for missed calls. Each kind keeps its notification id in a
 * static field. The call and missed-call ids are also saved through HelperSp, so a later process
 * can still cancel them. Call and status content comes from getCallOrConfidentReceiveNotification,
 * and a null text selects the status variant. Missed calls go through showMissedCallsNotification
 * and showNotification, and ShortcutBadger mirrors the count on the launcher icon. Every builder
 * takes its channel id from getNotificationChannelId, which creates the channel on first use on
 * API 26+.
 */
package ru.telvolin.connect.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadger;

import ru.tormevex.utils.date.UtilDate;
import ru.tormevex.utils.device.UtilDeviceNetwork;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.resources.UtilResources;
import ru.tormevex.utils.text.UtilText;
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork;
import ru.telvolin.connect.R;
import ru.telvolin.connect.activities.ActivityCall;
import ru.telvolin.connect.activities.ActivityMain;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.application.AppConfig;
import ru.telvolin.connect.auth.Data.AuthProfile;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.engine.entities.EngineCallEntry;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.notifications.tab_fragments.view_pager.NotifyTypeEnum;

public class HelperNotifications {

    private static final String TAG = HelperNotifications.class.getSimpleName();
    private static final String TAGG = "TAGG";

    /**
     * Fixed id for the confident-receive notification. The same value is reused as the request
     * code for its PendingIntent.
     */
    private static final Integer confidentReceiveId = 1;
    public static final String OPEN_SCREEN_EXTRA = "OPEN_SCREEN_EXTRA";

    /**
     * Separate request codes keep the three PendingIntents distinct. Without them,
     * FLAG_UPDATE_CURRENT on one would overwrite the extras of another built from an equal Intent.
     */
    private static final Integer REQUEST_CODE_CALL = 0;
    private static final Integer REQUEST_CODE_CALL_SETTINGS = confidentReceiveId;
    private static final Integer REQUEST_CODE_OTHER = 2;

    /**
     * Constants are sent as their name() string under OPEN_SCREEN_EXTRA, so a receiver must
     * compare by name.
     */
    public enum OpenScreenExtraEnum {
        TO_SCREEN_CALLS,
        TO_SCREEN_CALLS_SETTINGS
    }

    /**
     * A null value means this process tracks no posted notification of that kind.
     */
    private static Integer callNoticeId = null;
    private static Integer missedNoticeId = null;
    private static Integer confidentReceiveNoticeId = null;

    /**
     * Показ уведомления о звонке
     */
    public static void showCallNotification(Context context, String text) {
        // A null context returns with nothing shown.
        if (context == null) return;
        // Cancels any earlier call notification first, so only one call notification stays visible
        // when the new id differs.
        hideCallNotification(context);

        Log.e(TAGG, "показываем уведомление");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        callNoticeId = createNoticeId();

        Log.e(TAGG, callNoticeId.toString() + " showCallNotification");

        notificationManager.notify(callNoticeId, getCallOrConfidentReceiveNotification(context, text));

        // Saved per current profile so hideCallNotification can still find the id after the
        // process is restarted.
        HelperSp.getSpCurrentProfile().saveInteger("call_last_notice_id", callNoticeId);
    }

    public static void showConfidentReceiveNotification(Context context) {
        // The guard checks only memory. After a restart the field is null and the notify below
        // reuses the fixed id, which replaces an existing notification with that id instead of
        // adding a second one.
        if (confidentReceiveNoticeId != null) {
            Log.i(TAG, "ConfidentReceiveNotification already showed. Skip new notification");
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        confidentReceiveNoticeId = createConfidentReceiveNoticeId();
        notificationManager.notify(confidentReceiveNoticeId, getCallOrConfidentReceiveNotification(context, null));
    }

    /**
     * Unlike showCallNotification, nothing is cancelled here: notify with the same id replaces the
     * content in place. A new id is created only when none is held in memory.
     */
    public static void updateNotification(Context context, String text) {
        if (callNoticeId == null) callNoticeId = createNoticeId();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(callNoticeId, getCallOrConfidentReceiveNotification(context, text));

        HelperSp.getSpCurrentProfile().saveInteger("call_last_notice_id", callNoticeId);
    }

    public static void updateConfidentReceiveNotification(Context context) {
        // Reposting under the same fixed id refreshes the status text, for example after a network
        // change.
        if (confidentReceiveNoticeId == null) confidentReceiveNoticeId = createConfidentReceiveNoticeId();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(confidentReceiveNoticeId, getCallOrConfidentReceiveNotification(context, null));
    }

    /**
     * Uses the in-memory id first and falls back to the saved one. With neither present, the
     * method does nothing.
     */
    public static void hideCallNotification(Context context) {
        if (callNoticeId == null) {
            callNoticeId = HelperSp.getSpCurrentProfile().loadInteger("call_last_notice_id");
        }

        if (callNoticeId != null) {
            Log.e(TAGG, callNoticeId.toString() + " hideCallNotification");

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(callNoticeId);
            // Both the field and the saved key are cleared after cancelling, so a repeated call
            // does nothing.
            callNoticeId = null;
            HelperSp.getSpCurrentProfile().remove("call_last_notice_id");
        }
    }

    public static void hideConfidentReceiveNotification(Context context) {
        // Only the in-memory id is checked here; this path reads no saved id.
        if (confidentReceiveNoticeId != null) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(confidentReceiveNoticeId);
            confidentReceiveNoticeId = null;
        }
    }

    /**
     * Показ уведомления о пропущенном звонке
     */
    public static void showMissedCallsNotification() {
        // A count of zero or below posts nothing and leaves the badge unchanged.
        int missedCalls = (int) HelperMissedCalls.getMissedCallsCount();
        if (missedCalls > 0) {
            String title;
            String details = "";

            // With no last missed entry, details stays "". For several missed calls it then
            // becomes just "Последний: ".
            EngineCallEntry entry = Engine.getLastMissedCall();
            if (entry != null) {
                //  Определение номера по нему можно найти контакт, или ничего и оставить MSISDN
                ContactData contactData = ContactManager.findByMsisdn(entry.getMsisdn());
                //  Время последнего пропущенного звонка
                details = HelperCallHistory.getCallDateString(entry.getStartDate());
                // The contact name is used only when it exists and is not blank; otherwise the raw
                // MSISDN follows the date.
                if (contactData != null && contactData.getNameData() != null && UtilText.isNotBlank(contactData.getNameData().getFullName())) {
                    details += ", " + contactData.getNameData().getFullName();
                } else {
                    details += ", " + entry.getMsisdn();
                }
            }

            // Example: 1 gives the plain title with "date, name". 3 gives the title with "(3)" and
            // details prefixed by "Последний: ".
            if (missedCalls == 1) {
                //  Заголовок
                title = "Пропущенный звонок";
            } else {
                //  Заголовок
                title = "Пропущенные звонки (" + missedCalls + ")";
                details = "Последний: " + details;
            }

            //  Интент для перехода в историю звонков
            Intent intentTab = new Intent(App.getContext(), ActivityMain.class);
            // Without this feature the intent carries no extras or flags and simply opens
            // ActivityMain.
            if (AppConfig.Featuers.isCanUseVirtualNumber()) {
                intentTab.putExtra(OPEN_SCREEN_EXTRA, OpenScreenExtraEnum.TO_SCREEN_CALLS.name());
                intentTab.putExtra(NotifyTypeEnum.CALL.name(), true);
                intentTab.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            showNotification(intentTab, getMissedNoticeId(), false, title, details);

            // Sets the launcher badge to the same count used in the title.
            ShortcutBadger.applyCount(App.getContext(), missedCalls);
        }
    }

    /**
     * Сброс всех пропущенных звонков и удаление уведомления
     */
    public static void resetMissedCallsAndHideNotification() {
        // getMissedNoticeId may create and save a fresh id only for this cancel. The lines below
        // then discard it, so the order cancel-then-clear matters.
        hideNotification(getMissedNoticeId());

        missedNoticeId = null;
        // This key must match the one used in getMissedNoticeId. It lives in the common
        // preferences, not the per-profile ones used for call ids.
        HelperSp.getSpCommon().remove("missed_calls_last_n11otice_id");

        Engine.resetMissedCallsCount();
        ShortcutBadger.removeCount(App.getContext());
    }

    public static void resetAllMissedCallsAndHideNotification() {
        hideNotification(getMissedNoticeId());
        // Unlike the method above, this also cancels the SMS summary notification. It resets the
        // HelperMissedCalls counter rather than the Engine one.
        hideNotification(HelperSmsNotifications.getSUMMARY_ID());

        missedNoticeId = null;
        HelperSp.getSpCommon().remove("missed_calls_last_n11otice_id");

        /* Сброс счётчика пропущенных */
        HelperMissedCalls.resetMissedCallCount();
        ShortcutBadger.removeCount(App.getContext());
    }

    /**
     * Resolves the id lazily from memory, then from common preferences, and finally from a new id
     * that is saved at once. Repeated calls return one id until it is cleared.
     */
    private static Integer getMissedNoticeId() {
        if (missedNoticeId == null) {
            missedNoticeId = HelperSp.getSpCommon().loadInteger("missed_calls_last_n11otice_id");
            if (missedNoticeId == null) {
                missedNoticeId = createNoticeId();
                HelperSp.getSpCommon().saveInteger("missed_calls_last_n11otice_id", missedNoticeId);
            }
        }
        return missedNoticeId;
    }


    /** Notification of the current call, or of the confident receive mode when text is null */
    public static Notification getCallOrConfidentReceiveNotification(Context context, String text) {
        // PRIORITY_HIGH affects only devices below API 26; from API 26 the channel importance
        // applies. setOngoing(true) keeps the notification from being swiped away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getNotificationChannelId(context))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_notification)
                .setColor(UtilResources.getColor(R.color.immo_mts_red))
                .setAutoCancel(true)
                .setOngoing(true);
        setNotificationContent(builder, text, context);

        Notification result = builder.build();
        // Clears any vibration pattern on the built notification so it posts without vibrating on
        // devices that honour this field.
        result.vibrate = null;
        return result;
    }

    private static void setNotificationContent(NotificationCompat.Builder builder, String text, Context context) {
        // A non-null text selects the active-call layout; null selects the confident-receive
        // status layout.
        if (text != null) {
            Intent intent = new Intent(context, ActivityCall.class);
            // NEW_TASK is needed because the context may not be an Activity, for example a
            // service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(OPEN_SCREEN_EXTRA, OpenScreenExtraEnum.TO_SCREEN_CALLS.name());
            PendingIntent pendingIntent;
            // Apps targeting API 31+ must pass an explicit mutability flag, or PendingIntent
            // creation throws.
            if (Build.VERSION.SDK_INT >= 31) {
                pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE_CALL,
                        intent,
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE_CALL,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentTitle("Текущий звонок...");
            builder.setContentText(text);
            builder.setContentIntent(pendingIntent);
            // Stamps the notification with a time from UtilDate rather than the builder's default.
            builder.setWhen(UtilDate.getTimestampByCurrentTimezone(context));
        } else {
            Intent intent = new Intent(context, ActivityMain.class);
            // SINGLE_TOP lets an existing top ActivityMain receive the extra instead of a new
            // instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(OPEN_SCREEN_EXTRA, OpenScreenExtraEnum.TO_SCREEN_CALLS_SETTINGS.name());

            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= 31) {
                pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE_CALL_SETTINGS,
                        intent,
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE_CALL_SETTINGS,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            builder.setContentIntent(pendingIntent);
            // Hides the time, keeps the status off the lock screen, and overrides the earlier
            // setAutoCancel(true), so a tap does not dismiss it.
            builder.setShowWhen(false);
            builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
            builder.setAutoCancel(false);

            AuthProfile authProfile = ControllerAuth.INSTANCE.getProfile();
            // The Boolean getters are null-checked before unboxing. If the profile is missing or
            // incoming is not true, no title or text is set and the notification carries only icon
            // and intent.
            if (authProfile != null && authProfile.getIncoming() != null && authProfile.getIncoming()) {
                if (UtilDeviceNetwork.isConnected()) {
                    // Cases: online and Wi-Fi-only on Wi-Fi gives a title only. Online and
                    // Wi-Fi-only off Wi-Fi adds an expandable Wi-Fi hint. Online without
                    // Wi-Fi-only gives a title only. Offline gives a "not arriving" title with a
                    // connection hint.
                    if (authProfile.getWifi_only() != null && authProfile.getWifi_only()) {
                        if (UtilsDeviceNetwork.INSTANCE.isConnectedWifi(App.getContext())) {
                            builder.setContentTitle("Режим уверенного приёма включён.");
                        } else {
                            builder.setContentTitle("Режим уверенного приёма включён.");
                            builder.setContentText("Входящие в приложение будут поступать при подключении к Wi-Fi.");
                            builder.setStyle(new NotificationCompat.BigTextStyle().bigText("Входящие в приложение будут поступать при подключении к Wi-Fi."));
                        }
                    } else {
                        builder.setContentTitle("Режим уверенного приёма включён");
                    }
                } else {
                    builder.setContentTitle("Входящие звонки в приложение не поступают");
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText("Проверьте настройки интернет-соединения"));
                }
            }
        }
    }


    /** Text notification of missed calls */
    private static void showNotification(Intent intent, int notifyId, boolean ongoing, String title, String details) {
        PendingIntent missedCallsPendingIntent;
        if (Build.VERSION.SDK_INT >= 31) {
            // Every call here shares REQUEST_CODE_OTHER, so FLAG_UPDATE_CURRENT replaces the
            // extras of an earlier pending intent with this intent's extras.
            missedCallsPendingIntent = PendingIntent.getActivity(App.getContext(), REQUEST_CODE_OTHER, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            missedCallsPendingIntent = PendingIntent.getActivity(App.getContext(), REQUEST_CODE_OTHER, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // setLights and PRIORITY_HIGH apply below API 26; on newer systems the channel settings
        // govern light and importance.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getContext(), getNotificationChannelId(App.getContext()))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_notification)
                .setColor(UtilResources.getColor(R.color.immo_mts_red))
                .setContentTitle(title)
                .setAutoCancel(true)
                .setOngoing(ongoing)
                .setLights(Color.CYAN, 500, 200)
                .setContentIntent(missedCallsPendingIntent)
                .setWhen(UtilDate.getTimestampByCurrentTimezone(App.getContext()));

        //  Доп. информация, если имеется
        if (details != null) builder.setContentText(details);


        //  Отправка уведомления
        ((NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyId, builder.build());
    }

    /**
     * Cancelling an id with no posted notification has no effect.
     */
    private static void hideNotification(int notifyId) {
        ((NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }

    /**
     * Returns epoch milliseconds divided by 1000 and cast to int, e.g. 5_250 ms gives 5. Two calls
     * within the same second return the same id.
     */
    public static int createNoticeId() {
        Date date = new Date();
        return (int) (date.getTime() / 1000L);
    }

    public static int createConfidentReceiveNoticeId() {
        // Has a side effect: it also stores the id in the static field, so the null check in
        // showConfidentReceiveNotification sees it afterwards.
        if (confidentReceiveNoticeId == null) confidentReceiveNoticeId = confidentReceiveId;
        return confidentReceiveNoticeId;
    }

    private static String getNotificationChannelId(Context context) {
        // Below API 26 no channel exists. The id is still returned, and NotificationCompat ignores
        // it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when it is absent. createNotificationServiceChannel
            // creates the same channel id with IMPORTANCE_HIGH too, since whichever method runs
            // first fixes the channel's importance. An app cannot raise that importance later.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("mts_connect_channel");
            if (notificationChannel == null) {
                // Channel name is the user-visible label shown in system notification settings.
                String channelName = context.getString(R.string.service_name);
                notificationChannel = new NotificationChannel(
                        "mts_connect_channel",
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH
                );
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.CYAN);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            }
        }
        return "mts_connect_channel";
    }

    /** Creates the notification channel for the service */
    public static void createNotificationServiceChannel(Context context) {
        // No API check is made here, and getNotificationChannel and NotificationChannel exist only
        // from API 26, so callers must guard the version.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel("mts_connect_channel");
        if (notificationChannel == null) {
            String channelName = context.getString(R.string.service_name);
            notificationChannel = new NotificationChannel(
                    "mts_connect_channel",
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
            );
            // This variant disables vibration and sets no lights or lock-screen visibility.
            // Whichever of the two methods creates the channel first decides which of these
            // settings it keeps.
            notificationChannel.enableVibration(false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Returns null below API 26. From API 26 it returns the push channel id read from resources,
     * creating that channel with default importance if it is absent.
     */
    public static String createYandexNotificationChannelId(Context context) {
        String notificationChannelId = null;
        // Начиная с Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelId = context.getString(
                    R.string.push_notification_channel
            );
            // Проверка наличия канала
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(notificationChannelId);
            // Создается только в случае его отсутствия
            if (notificationChannel == null) {
                String channelName = context.getString(R.string.push_notification_name);
                notificationChannel = new NotificationChannel(
                        notificationChannelId,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                // These light, vibration and lock-screen settings take effect only when this call
                // creates the channel; an existing channel keeps its own.
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.CYAN);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                ((NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE
                )).createNotificationChannel(notificationChannel);
            }
        }
        return notificationChannelId;
    }

}
