/*
 * Gives the rest of the app one static entry point for SIP calling: it starts, registers and stops
 * the engine service, routes calls to the EngineController singleton, and forwards Bluetooth audio
 * calls to EngineBluetooth. Two flows branch on confident receive mode: minimizeCallWindow pairs
 * with restoreCallWindow, and switchServiceIfNeeded decides whether the service stays in the
 * foreground. The GSM lock flag is re-synced from TelephonyManager on every read. Headset media
 * keys map to accept or decline of the current call. Opening the outgoing-call screen first checks
 * for an active call, and for virtual numbers also checks the feature toggle and location.
 */
package ru.telvolin.connect.engine;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.linphone.core.Call;

import ru.tormevex.ui.dialogs.DialogMessage;
import ru.tormevex.ui.dialogs.IDialogMessageListener;
import ru.tormevex.utils.logger.Log;
import ru.telvolin.connect.R;
import ru.telvolin.connect.activities.ActivityCall;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.dialogfragments.infodialog.InfoDialog;
import ru.telvolin.connect.dialogfragments.newalert.NewAlertDialog;
import ru.telvolin.connect.engine.entities.EngineCallEntry;
import ru.telvolin.connect.engine.listeners.EngineListener;
import ru.telvolin.connect.engine.listeners.EngineListenerCallOutgoing;
import ru.telvolin.connect.helpers.CallLocationHelper;
import ru.telvolin.connect.helpers.HelperMissedCalls;
import ru.telvolin.connect.helpers.HelperNotifications;
import ru.telvolin.connect.helpers.HelperSp;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.structs.StructCall;
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle;

/**
 * Static facade over EngineController, EngineService, EngineBluetooth and EngineOutgoingCall. It
 * keeps no state of its own apart from the GSM lock flag stored in common shared preferences.
 */
public class Engine {
    /**
     * Used as the log tag and as the prefix of the decline source that mediaButtonHandler passes
     * on.
     */
    private static final String TAG = Engine.class.getSimpleName();

    /**
     * Запуск основного сервиса, без его регистрации, если это необходимо
     *
     * @param context Контекст
     */
    public static void startService(final Context context) {
        EngineService.start(context);
    }

    /**
     * Запуск основного сервиса с регистрацией, если это необходимо
     *
     * @param context Контекст
     */
    public static void startServiceOrRegister(final Context context) {
        // A service that is not running is only started. A service that already runs is not
        // restarted; the controller is asked to register on it instead.
        if (!EngineService.isRunning()) {
            startService(context);
        } else {
            EngineController.instance().register();
        }
    }

    /**
     * Запуск основного сервиса с его регистрацией, если это ранее не было сделано
     *
     * @param context Контекст
     */
    public static void startServiceRegisterIfNeeded(final Context context) {
        // An engine that is already registered only gets its service started. For example, after
        // logout isRegistered is false, so control goes through startServiceOrRegister, which
        // either starts the service or registers on the running one.
        if (!isRegistered())
            startServiceOrRegister(context);
        else
            startService(context);
    }

    /**
     * Запуск бизнеслогики движка
     *
     * @param context Контекст
     */
    public static void startEngine(final Context context) {
        EngineController.instance().start(context);
    }

    /**
     * Остановка бизнеслогики движка
     *
     * @param context Контекст
     */
    public static void stopEngine(final Context context) {
        EngineController.instance().destroy(context);
    }

    /**
     * Остановка бизнеслогики движка с любым статусом
     *
     * @param context Контекст
     */
    public static void stopEngineImmediate(final Context context) {
        EngineController.instance().destroyImmediate(context);
    }

    /**
     * In confident receive mode the call is shown as a notification. Otherwise the service itself
     * is moved to the foreground with the given message. restoreCallWindow undoes each branch in
     * the same way.
     */
    public static void minimizeCallWindow(final Context context, final String message) {
        if (EngineService.isConfidentRecieveMode())
            HelperNotifications.showCallNotification(context, message);
        else
            EngineService.setToForeground(context, message);
    }

    public static void restoreCallWindow(final Context context) {
        // Must make the same mode check as minimizeCallWindow, so that the notification or the
        // foreground state it created is the one that gets undone.
        if (EngineService.isConfidentRecieveMode())
            HelperNotifications.hideCallNotification(context);
        else
            serviceToBackground(context);
    }

    public static void serviceToForegroundForever(final Context context) {
        EngineService.setToForegroundForever(context);
    }

    public static void serviceToBackground(final Context context) {
        EngineService.setToBackground(context);
    }

    public static void switchServiceIfNeeded(final Context context) {
        // In confident receive mode the service is kept in the foreground permanently. In any
        // other mode it goes back to the background and its confident-receive notification is
        // removed.
        if (EngineService.isConfidentRecieveMode())
            serviceToForegroundForever(context);
        else {
            serviceToBackground(context);
            HelperNotifications.hideConfidentReceiveNotification(context);
        }
    }

    /**
     * Метод разлогинивания и остановки сервиса
     */
    public static void logout() {
        // The controller logs out before the service stops. The service is stopped with the
        // application context, so this works without a caller context.
        EngineController.instance().logout();
        EngineService.stop(App.getContext());
    }

    /**
     * Проверка регистрации сервиса. Нельзя использовать для проверки авторизации на сайте, чтобы понять можно ли запускать сервис
     *
     * @return true, если уже зарегистрировался
     */
    public static boolean isRegistered() {
        return EngineController.instance().isRegistered();
    }

    /**
     * Принудительно заново зарегистрировать сервис (переполучить токен, например)
     */
    public static void refreshRegister() {
        EngineController.instance().refreshToken();
    }

    /**
     * Добавить слушателя колбека работы сетью
     *
     * @param tag      Тэг для логирования и идентификации
     * @param listener Листенер
     */
    public static void addListener(final String tag, EngineListener listener) {
        EngineController.instance().addListener(tag, listener);
    }

    /**
     * Удалить слушатель работы с сетью
     *
     * @param tag Метка старого слушателя
     */
    public static void removeListener(final String tag) {
        EngineController.instance().removeListener(tag);
    }

    /**
     * Колбек для внутренних обновлений при смене состояния сети
     * @param isNetworkAvailable Какое состояние пришло
     */
    public static void networkStateChanged(final boolean isNetworkAvailable) {
        EngineController.instance().networkStateChanged(isNetworkAvailable);
    }

    public static void networkStateChangedUpdateConfidentReceive(final Context context) {
        EngineController.instance().networkStateChangedUpdateConfidentReceive(context);
    }

    public static boolean isSpeakerEnabled() {
        return EngineController.instance().isSpeakerEnabled();
    }

    public static boolean isMicEnabled() {
        return EngineController.instance().isMicEnabled();
    }

    public static void enableSpeaker(final boolean enable) {
        EngineController.instance().enableSpeaker(enable);
    }

    public static void enableMic(final boolean enable) {
        EngineController.instance().enableMic(enable);
    }

    public static void lockByGsm(boolean ifLock) {
        // isLockedByGsm reads this key back; updateCallStateIfNeeded also writes it.
        HelperSp.getSpCommon().saveBoolean("engine_locked_by_gsm", ifLock);
    }

    public static void sendDTMF(final String sign) {
        EngineController.instance().sendDTMF(sign);
    }

    public static boolean isLockedByGsm() {
        // The stored flag is refreshed from the live telephony state first, so a value left from
        // an earlier GSM call is corrected before it is returned.
        updateCallStateIfNeeded();
        Boolean isLocked = HelperSp.getSpCommon().loadBoolean("engine_locked_by_gsm");
        // A key that was never saved loads as null, which counts as not locked.
        return isLocked != null ? isLocked : false;
    }

    /**
     * Ringing or off-hook sets the lock and idle clears it. Any other state code leaves the stored
     * flag unchanged and is only logged.
     */
    private static void updateCallStateIfNeeded() {
        TelephonyManager manager = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        int state = manager.getCallState();

        if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
            Log.i(TAG, "onReceive on direct request state: " +
                    (state == TelephonyManager.CALL_STATE_RINGING ? "Ringing" : "Offhook"));
            lockByGsm(true);
            return;
        }

        if (state == TelephonyManager.CALL_STATE_IDLE) {
            Log.i(TAG, "onReceive on direct request state: Idle");
            lockByGsm(false);
            return;
        }

        Log.i(TAG, "onReceive on direct request state: another state. Code: " + state);
    }

    public static void vibrateStartIfNeeded() {
        Context context = App.getContext();
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            boolean flagHaptic = false;
            // A missing VIBRATE_WHEN_RINGING setting throws SettingNotFoundException, which is
            // swallowed, so flagHaptic stays false.
            try {
                flagHaptic = (Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING) == 1);
            } catch (Settings.SettingNotFoundException e) {
            }

            // For example, ringer mode normal with the setting at 1 vibrates; silent mode with the
            // setting at 0 does not. A null application context skips the whole check.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || flagHaptic) {
                EngineController.instance().vibrateStart();
            }
        }
    }

    public static void vibrateCancel() {
        EngineController.instance().vibrateCancel();
    }

    public static String getAudioConnectedDevice() {
        return EngineBluetooth.getAudioConnectedDevice();
    }

    public static boolean isConnectedDevice(String name) {
        return EngineBluetooth.isConnectedDevice(name);
    }

    /**
     * Returns true only when the key was used for the current call, so the caller can pass on any
     * other event.
     */
    public static boolean mediaButtonHandler(KeyEvent event) {
        boolean isCallKey = false;
        if (null != event) {
            int keyCode = event.getKeyCode();
            // Only these playback and headset-hook keys count as call keys; other keys, and a null
            // event, return false.
            isCallKey = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_STOP ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_NEXT ||
                    keyCode == KeyEvent.KEYCODE_HEADSETHOOK;

            Call call = Engine.getCurrentCall();
            if (call != null && isCallKey) {
                Call.State state = call.getState();
                // An incoming ringing call is accepted. A call in any other state is declined,
                // with the source built as "Engine:MediaButton:" plus the numeric key code.
                if (state == Call.State.IncomingReceived) {
                    callAccept();
                    return true;
                } else {
                    callDecline(TAG + ":MediaButton:" + keyCode);
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean startBluetoothSession() {
        return EngineBluetooth.startSco();
    }

    public static void stopBluetoothSession() {
        EngineBluetooth.stopSco();
    }

    public static void callTo(final String receiver, final EngineListenerCallOutgoing callbackListener) {
        // The caller side of the call comes from ControllerAuth (its msisdn and instance) and the
        // callee is the given receiver.
        StructCall structCall = new StructCall(ControllerAuth.INSTANCE.getMsisdn(), receiver, ControllerAuth.INSTANCE.getInstance(), null);
        EngineController.instance().callTo(structCall, false, callbackListener);
    }

    public static void callAccept() {
        EngineController.instance().callAccept();
    }

    public static void callDecline(final String source) {
        EngineController.instance().callDecline(source);
        // Also hides the call notification that minimizeCallWindow may have shown in confident
        // receive mode. callDeclineBySettings does not do this here.
        HelperNotifications.hideCallNotification(App.getContext());
    }

    public static void callDeclineBySettings(final String source) {
        EngineController.instance().callDeclineBySettings(source);
    }

    public static boolean hasActiveCurrentCall() {
        return EngineController.instance().hasActiveCurrentCall();
    }

    public static Call getCurrentCall() {
        return EngineController.instance().getCurrentCall();
    }

    public static List<EngineCallEntry> getCallHistory() {
        return EngineController.instance().getCallHistory();
    }

    public static void removeCallHistory(EngineCallEntry callEntry) {
        EngineController.instance().removeCallHistory(callEntry);
    }

    public static String getLastOutgoingNumber() {
        // Returns the msisdn of the first outgoing entry, in the order getCallHistory returns
        // them, or null if there is none.
        for (EngineCallEntry entry : getCallHistory()) {
            if (entry.isOutgoing())
                return entry.getMsisdn();
        }

        return null;
    }

    public static EngineCallEntry getLastMissedCall() {
        List<EngineCallEntry> historyArray = getCallHistory();
        // A null or empty history gives null; otherwise the first missed entry in list order is
        // returned.
        if (historyArray == null || historyArray.size() <= 0)
            return null;

        for (EngineCallEntry call : getCallHistory()) {
            if (call.isMissed())
                return call;
        }

        return null;
    }

    public static void resetMissedCallsCount() {
        HelperMissedCalls.resetActiveProfileMissedCalls();
    }

    /**
     * The activity must be an AppCompatActivity, because both dialogs cast it to get the support
     * fragment manager.
     */
    public static void openScreenCallOutgoing(final Activity activity, final String number) {
        // With an active call, only an info dialog is shown. With no active call, non-virtual
        // numbers go straight to the outgoing screen and virtual numbers follow the
        // USE_VIRTUAL_NUMBER toggle status.
        if (!hasActiveCurrentCall()) {
            if (ControllerAuth.INSTANCE.isVirtual()) {
                FeatureToggle.Status state = FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.USE_VIRTUAL_NUMBER, true);
                // ENABLED_WITH_GEO opens the screen only from the location callback. ENABLED opens
                // it at once. DISABLED shows the toggle's alert text. Any other status does
                // nothing.
                switch (state) {
                    case ENABLED_WITH_GEO: {
                        CallLocationHelper.INSTANCE.ensureLocationAvailability(activity, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                EngineOutgoingCall.INSTANCE.openScreenCallOutgoing(activity, number);
                                // Returns null as the Unit result that the Kotlin Function0 type
                                // requires.
                                return null;
                            }
                        });
                        break;
                    }
                    case ENABLED: {
                        EngineOutgoingCall.INSTANCE.openScreenCallOutgoing(activity, number);
                        break;
                    }
                    case DISABLED: {
                        Pair<String, String> data = FeatureToggle.INSTANCE.getAlert(FeatureToggle.Feature.USE_VIRTUAL_NUMBER, true);
                        // The alert's only action button has a callback that returns null and does
                        // nothing else, so pressing it just closes the alert.
                        NewAlertDialog.Companion.initAndShow(
                                ((AppCompatActivity) activity).getSupportFragmentManager(),
                                data.getFirst(),
                                data.getSecond(),
                                R.drawable.warning_ico,
                                () -> null,
                                activity.getString(R.string.feature_alert_accept),
                                null,
                                null
                        );
                        break;
                    }
                }
            } else {
                EngineOutgoingCall.INSTANCE.openScreenCallOutgoing(activity, number);
            }
        } else {
            InfoDialog.Companion.initAndShow(
                    ((AppCompatActivity) activity).getSupportFragmentManager(),
                    activity.getString(R.string.has_current_call_dialog_title),
                    null,
                    activity.getString(R.string.has_current_call_dialog_button),
                    null
            );
        }
    }

    /**
     * This overload passes a display name on and skips the virtual-number toggle and location
     * checks; only the active-call guard applies.
     */
    public static void openScreenCallOutgoing(final Activity activity, final String number, final String name) {
        if (!hasActiveCurrentCall()) {
            EngineOutgoingCall.INSTANCE.openScreenCallOutgoing(activity, number, name);
        } else {
            InfoDialog.Companion.initAndShow(
                    ((AppCompatActivity) activity).getSupportFragmentManager(),
                    activity.getString(R.string.has_current_call_dialog_title),
                    null,
                    activity.getString(R.string.has_current_call_dialog_button),
                    null
            );
        }
    }

    public static void openScreenCallIncoming(final Context context, final Call call) {
        StructCall structCall = null;
        // When the remote address is null, a null StructCall is passed to the incoming screen.
        // Otherwise it is built from the address username as a full msisdn.
        if (null != call.getRemoteAddress())
            structCall = StructCall.Builder.fromFullMsisdn(call.getRemoteAddress().getUsername());

        ActivityCall.openIncoming(context, structCall);
    }

    public static void openScreenCurrentCall(final Context context) {
        ActivityCall.open(context);
    }

    /**
     * Shows a two-button dialog over App.getActivity(). Accept calls callAccept and then opens a
     * confirm dialog whose button ends the call. Reject declines at once. Both declines use the
     * source "test".
     */
    public static void testIncomingDialog(final Call call) {
        DialogMessage.showOkCancelDialog(
                App.getActivity(),
                "Входящий звонок",
                "Вам звонит абонент " + call.getRemoteContact(),
                "Принять",
                "Отклонить",
                new IDialogMessageListener() {
                    @Override
                    public void onYesButtonClick() {
                        Engine.callAccept();
                        DialogMessage.showConfirmDialog(
                                App.getActivity(),
                                "Звонок принят",
                                "Разговор с абонентом " + call.getRemoteContact(),
                                "Завершить",
                                new IDialogMessageListener() {
                                    @Override
                                    public void onYesButtonClick() {
                                        Engine.callDecline("test");
                                    }

                                    @Override
                                    public void onNoButtonClick() {
                                    }
                                });
                    }

                    @Override
                    public void onNoButtonClick() {
                        Engine.callDecline("test");
                    }
                });
    }
}
