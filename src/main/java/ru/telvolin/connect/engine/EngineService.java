/*
 * Android service that keeps the call engine alive. onCreate() starts the engine, registers
 * incoming and outgoing call listeners, loads settings, watches network changes and prepares a
 * wake lock, and onDestroy() undoes this. Static methods let other code start and stop the service
 * and move it between background and foreground; they share the volatile flags instance, starting,
 * needStartForeground and isForeground. On Android O and later a foreground notification is used
 * during calls, while older versions only show a call notification. When the confident receive
 * preference is off on O and later, each call end drops foreground and stops the service after a
 * short delay if the app is idle and no call is active.
 */
package ru.telvolin.connect.engine;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import org.linphone.core.Call;

import ru.tormevex.utils.device.UtilDeviceNetwork;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.task.TimerManager;
import ru.tormevex.utils.task.WaitTimer;
import ru.tormevex.utils.text.UtilText;
import ru.tormevex.utils.thread.UtilThreading;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.application.AppInit;
import ru.telvolin.connect.engine.entities.EngineCallEntry;
import ru.telvolin.connect.engine.listeners.EngineListenerCallIncoming;
import ru.telvolin.connect.engine.listeners.EngineListenerCallOutgoing;
import ru.telvolin.connect.engine.receivers.EngineNetworkStateReceiver;
import ru.telvolin.connect.helpers.HelperNetwork;
import ru.telvolin.connect.helpers.HelperNotifications;
import ru.telvolin.connect.helpers.HelperSettings;
import ru.telvolin.connect.helpers.HelperSp;
import ru.telvolin.connect.helpers.contacts.DelayHelper;
import ru.telvolin.connect.helpers.history.CallHistoryHelper;
import ru.telvolin.connect.logic.controllers.ControllerSettings;

public class EngineService extends Service {
    private static final String TAG = EngineService.class.getSimpleName();

    /**
     * Keys under which onCreate() registers its two listeners with Engine.
     */
    private static final String LISTENER_INCOMING = EngineService.class.getSimpleName() + "in";
    private static final String LISTENER_OUTGOING = EngineService.class.getSimpleName() + "out";

    private static volatile EngineService instance = null;
    /**
     * True from start() until onCreate() runs, so isRunning() and start() treat a pending start as
     * already running.
     */
    private static volatile boolean starting = false;
    /**
     * Gates promotion: startForeground() runs only while this is true and clears it, and
     * stopForeground() sets it again, so promotions and demotions alternate.
     */
    private static volatile boolean needStartForeground = false;
    private static volatile boolean isForeground = false;
    private static DelayHelper delayHelper = new DelayHelper();

    private static Handler stopServiceHandler = new Handler();
    private static final String SERVICE_STOP_DELAYED_TASK = "service_stop_delayed_task";

    private PowerManager.WakeLock mWakeLock;

    private EngineNetworkStateReceiver receiverNetwork;

    private ConnectivityManager.NetworkCallback networkCallback;
    private ConnectivityManager connectivityManager;

    public static boolean isRunning() {
        return instance != null || starting;
    }

    public static void start(Context context) {
        // The starting flag covers the gap between startService() and onCreate(), so a second call
        // in that window is skipped too.
        if (instance != null || starting) {
            Log.i(TAG, "Service already started, skip initialization");
            return;
        }
        starting = true;
        Log.i(TAG, "Start service");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This only marks promotion as allowed; the actual startForeground() call comes later
            // from setToForeground or setToForegroundForever.
            needStartForeground = true;
        }
        context.startService(new Intent(context, EngineService.class));
    }

    public static void setToForeground(Context context, String number) {
        if (!isConfidentRecieveMode()) {
            // Cancels any stop queued by stopDelayed() before showing the call; with a blank
            // number nothing is shown in this mode.
            EngineService.stopDelayed();
            if (UtilText.isNotBlank(number)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    EngineService.startForeground(number);
                } else {
                    HelperNotifications.showCallNotification(context, number);
                }
            }
        } else {
            HelperNotifications.showConfidentReceiveNotification(context);
        }
    }

    public static void setToForegroundForever(Context context) {
        // Checks both the system's record and the local flag, and does nothing if either says the
        // service is already foreground.
        if (!EngineService.isServiceRunningInForeground(context, EngineService.class) && !EngineService.isForeground) {
            if (!EngineService.isRunning()) {
                EngineService.start(context);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                EngineService.startForeground(null);
            } else {
                HelperNotifications.showConfidentReceiveNotification(context);
            }
        }
    }

    public static void setToBackground(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            EngineService.stopForeground();
        } else {
            HelperNotifications.hideCallNotification(context);
        }
        EngineService.deleteStopTask();
        if (!EngineService.isRunning()) {
            Engine.startService(context);
        }
    }

    public static void startForeground(String number) {
        // All four conditions must hold: a live instance, promotion allowed, not yet foreground,
        // and API O or later. Otherwise the call does nothing.
        if (instance != null && needStartForeground && !isForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i(TAG, "Service starts in foreground");
            needStartForeground = false;
            isForeground = true;

            HelperNotifications.createNotificationServiceChannel(instance);

            int noticeId;
            // The confident receive notification id is used only in that mode with no number; a
            // call with a number gets a regular id even in confident mode.
            if (EngineService.isConfidentRecieveMode() && number == null) {
                noticeId = HelperNotifications.createConfidentReceiveNoticeId();
            } else {
                noticeId = HelperNotifications.createNoticeId();
            }

            instance.startForegroundService(new Intent(instance, EngineService.class));
            instance.startForeground(noticeId, HelperNotifications.getCallOrConfidentReceiveNotification(instance, number));

            // A null or empty number skips the extra call notification, which is otherwise shown
            // 500 ms later through the application context.
            if (number != null && !number.equals("")) {
                new Handler().postDelayed(() -> {
                    HelperNotifications.showCallNotification(App.getContext(), number);
                }, 500);
            }
        }
    }

    public static void stopDelayed() {
        // The default grace period before stopping is 5000 ms.
        stopDelayed(5000);
    }

    public static void stopDelayed(int delay) {
        // Below O, or with no live instance, nothing is scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && instance != null) {
            TimerManager.addTask(SERVICE_STOP_DELAYED_TASK, delay, new TimerManager.ITimerCallback() {
                @Override
                public void onTimerEvent(String name) {
                    // When the task fires, the stop still requires no active call, a live instance
                    // and an inactive app; the task is deleted only when the stop actually
                    // happens.
                    if (!Engine.hasActiveCurrentCall() && instance != null && !App.isActive()) {
                        EngineService.stopWithForeground(instance);
                        deleteStopTask();
                    }
                }
            });
        }
    }

    public static void deleteStopTask() {
        TimerManager.deleteTask(SERVICE_STOP_DELAYED_TASK);
    }

    public static void stopWithForeground(Context context) {
        stopForeground();
        stop(context);
    }

    public static void stop(Context context) {
        Log.i(TAG, "Stop service");
        // Clearing instance before stopService() makes isRunning() and the static helpers see the
        // service as gone at once, before onDestroy() runs.
        instance = null;
        context.stopService(new Intent(context, EngineService.class));
    }

    public static void stopForeground() {
        // Demotes when the service is currently foreground, or whenever no call is active even if
        // the flag is already false.
        if (instance != null && (isForeground || !Engine.hasActiveCurrentCall())) {
            Log.i(TAG, "Service stopped in foreground");
            // Re-arms promotion so a later startForeground() can run again.
            needStartForeground = true;
            isForeground = false;
            instance.stopForeground(true);
        }
    }

    public static boolean isConfidentRecieveMode() {
        // Read from the common shared preferences; false when the key was never saved.
        return HelperSp.getSpCommon().loadBoolean("sp_confident_recieve", false);
    }

    public static void stopServiceNoConfidentReceive() {
        // In confident receive mode the service and its notification are left as they are.
        if (instance != null && !isConfidentRecieveMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                EngineService.stopWithForeground(instance);
            } else {
                HelperNotifications.hideCallNotification(instance);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, so callers use the static methods
        // instead.
        return null;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();

        // Published before the setup below so static helpers called during it already see a live
        // instance; starting is cleared because creation has now happened.
        instance = this;
        starting = false;

        AppInit.init(this);

        Engine.startEngine(this);

        Engine.addListener(LISTENER_INCOMING, createIncomingListener());
        Engine.addListener(LISTENER_OUTGOING, createOutgoingListener());

        HelperSettings.loadProfileSettings(App.getContext());
        HelperSettings.loadUserSettings();
        HelperSettings.loadSettings(App.getContext());

        startNetworkListener();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getString(R.string.service_name));
        // Not reference counted, so a single release() frees it however many times received()
        // acquired it.
        mWakeLock.setReferenceCounted(false);

        // Runs the call-end path once at startup. On O and later in normal mode, a service created
        // while the app is idle and no call is active stops itself after 2 s.
        endCall();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i(TAG, "onTaskRemoved");
    }

    @Override
    public void onDestroy() {
        if (isConfidentRecieveMode()) {
            // In confident receive mode, teardown is delayed by blocking the calling thread for
            // 2000 ms.
            UtilThreading.sleep(2000);
        }

        Log.i(TAG, "onDestroy");
        super.onDestroy();

        stopNetworkListener();

        Engine.stopEngine(this);
        // Cleared here as well, for a destroy that did not go through stop().
        instance = null;

        // The lock is released only if held, since released() may already have freed it.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    public static boolean isServiceRunningInForeground(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name and also requires the system's foreground flag for that service;
        // returns false when no entry matches.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    private EngineListenerCallIncoming createIncomingListener() {
        return new EngineListenerCallIncoming() {
            @Override
            public void received(Call call) {
                // Acquired with no timeout; released() frees it except in confident receive mode.
                mWakeLock.acquire();
                CallHistoryHelper.Companion.addCallTimestamp(call.getCallLog());
                // Checks run in order: the GSM lock first, then the number and network rules. The
                // first one that fails declines the call and ends handling.
                if (Engine.isLockedByGsm()) {
                    Engine.callDecline("Locked by GSM");
                    return;
                }
                boolean allowByNumber = ControllerSettings.INSTANCE.canIncomingAccept(new EngineCallEntry(call.getCallLog()).getOurMsisdn());
                boolean allowByNetwork = UtilDeviceNetwork.isConnectedFast();
                if (!allowByNumber || !allowByNetwork) {
                    String network = UtilDeviceNetwork.getNetworkClass(App.getContext());
                    String settings = ControllerSettings.INSTANCE.getIncomingSetting();
                    // The reason names the number rule whenever it fails, even if the network also
                    // fails. For example, allowByNumber true with a slow network gives
                    // decision=network.
                    String deny = !allowByNumber ? "settings" : "network";
                    String reason = "network=" + network + " settings=" + settings + " decision=" + deny;
                    Engine.callDeclineBySettings(reason);
                    Log.i(TAG, "Skipped call by user options! Reason: " + reason);
                    return;
                }
                // Only a call that passes every check reaches the incoming call screen.
                Engine.openScreenCallIncoming(instance, call);
            }

            @Override
            public void released(Call call) {
                // In confident receive mode the wake lock stays held after the call.
                if (!isConfidentRecieveMode()) {
                    mWakeLock.release();
                }
                Log.i(TAG, "Incoming call released");
                endCall();
            }
        };
    }

    private EngineListenerCallOutgoing createOutgoingListener() {
        return new EngineListenerCallOutgoing() {
            @Override
            public void progress() {
                super.progress();
                // Takes the call log from Engine's current call, since progress() receives no call
                // object.
                CallHistoryHelper.Companion.addCallTimestamp(Engine.getCurrentCall().getCallLog());
            }

            @Override
            public void end() {
                Log.i(TAG, "Outgoing call end");
                endCall();
            }

            @Override
            public void error(Integer errorLevel, String message) {
                Log.i(TAG, "Outgoing call error: " + message);
                endCall();
            }
        };
    }

    /**
     * There are three outcomes. In normal mode on O and later, the service drops foreground and
     * stops after 2 s if the app is idle, no call is active and instance is still set. In normal
     * mode below O, it only hides the call notification. In confident receive mode, Engine may
     * switch the service and the notification is hidden.
     */
    private void endCall() {
        if (!isConfidentRecieveMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground();
                WaitTimer.addWait(2000, o -> {
                    if (!App.isActive() && !Engine.hasActiveCurrentCall() && instance != null) {
                        stop(instance);
                    }
                });
            } else if (instance != null) {
                HelperNotifications.hideCallNotification(instance);
            }
        } else if (instance != null) {
            Engine.switchServiceIfNeeded(instance);
            HelperNotifications.hideCallNotification(instance);
        }
    }

    private void startNetworkListener() {
        // Below N, connectivity broadcasts are used; from N on, the default network callback is
        // registered, since that API starts at N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            receiverNetwork = new EngineNetworkStateReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(receiverNetwork, intentFilter);
        } else {
            networkCallback = HelperNetwork.INSTANCE.getConnectivityManagerNetworkCallback(getApplicationContext());
            connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    private void stopNetworkListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Mirrors startNetworkListener, unregistering whichever listener that API level
            // registered.
            unregisterReceiver(receiverNetwork);
        } else {
            try {
                // unregisterNetworkCallback throws IllegalArgumentException for a callback that is
                // not registered; it is ignored so destroy continues.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                //ignore
            }
        }
    }
}
