/*
 * Wraps the calling engine's Core, which is owned by EngineProcess, as one shared controller. It
 * starts and stops the engine, registers the account, places, accepts and ends calls, and exposes
 * call history, missed-call counts, mic, speaker and DTMF. Every Core access goes through getCore,
 * which yields null unless EngineProcess is running, so most methods do nothing or return null, 0
 * or false outside that window. A single CoreListenerStub installed by start turns Core callbacks
 * into calls on listeners registered by name, on the one outgoing listener passed to callTo, and
 * on audio, Bluetooth, notification and analytics helpers. A registration failure with code 401
 * schedules a delayed logout-and-register, and one with code 403 requests a user info update.
 */
package ru.telvolin.connect.engine;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ErrorInfo;
import org.linphone.core.Factory;
import org.linphone.core.GlobalState;
import org.linphone.core.ProxyConfig;
import org.linphone.core.Reason;
import org.linphone.core.RegistrationState;

import ru.tormevex.utils.device.UtilDeviceNetwork;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.thread.UtilThreading;
import ru.zenbeno.lib_async.tasks.TasksDisposer;
import ru.zenbeno.lib_async.timer.Timer;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.application.appsflyer.AfEventsDispatcher;
import ru.telvolin.connect.application.tools.EventsHelper;
import ru.telvolin.connect.engine.entities.EngineCallEntry;
import ru.telvolin.connect.engine.listeners.EngineListener;
import ru.telvolin.connect.engine.listeners.EngineListenerCallIncoming;
import ru.telvolin.connect.engine.listeners.EngineListenerCallOutgoing;
import ru.telvolin.connect.engine.listeners.EngineListenerGlobalState;
import ru.telvolin.connect.engine.listeners.EngineListenerRegistration;
import ru.telvolin.connect.helpers.HelperMissedCalls;
import ru.telvolin.connect.helpers.HelperNotifications;
import ru.telvolin.connect.helpers.history.CallHistoryHelper;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.controllers.ControllerSettings;
import ru.telvolin.connect.logic.structs.StructCall;
import ru.telvolin.connect.utils.record.RecordHelper;

public class EngineController {
    private static final String TAG = "EngineController";

    /**
     * Set by the constructor and cleared by both destroy methods, so the next instance() call
     * builds a fresh controller.
     */
    private volatile static EngineController instance                   = null;
    /**
     * Holds the Core listener built in initCoreListener; it is rebuilt on each start.
     */
    private volatile static CoreListenerStub listenerCB                 = null;
    /**
     * Receives outgoing call events in addition to the named listeners; callTo assigns it, and it
     * is cleared when an outgoing call reaches Released.
     */
    private volatile        EngineListenerCallOutgoing listenerCallOutgoing        = null;

    /**
     * Starts at -1 so the first connected network seen normally counts as a type change; it is
     * updated only when a reset happens.
     */
    private volatile        int               lastNetworkType           = -1;

    /**
     * Rejects a refreshToken call that arrives while another one is still running.
     */
    private volatile        boolean           refreshTokenRunning       = false;
    /**
     * Created on the first 401 registration failure to hold the pending refresh timer; any later
     * registration event that is not a 401 or 403 failure cancels and drops it.
     */
    private volatile        TasksDisposer refreshDisposer            = null;

    /**
     * Keyed by unique name, so adding under an existing name replaces the earlier listener; the
     * concurrent map tolerates listeners being added or removed while callbacks iterate it.
     */
    private ConcurrentHashMap<String, EngineListener> listeners          = new ConcurrentHashMap<>();

    /**
     * SIP status codes read from ErrorInfo protocol codes. 486 serves both for declining and for
     * detecting a busy callee, and 403 serves both for a logout on registration and for an
     * unregistered user on a call; the meaning depends on whether the code comes from registration
     * or from a call.
     */
    private static final int CODE_REGISTRATION_TOKEN_EXPIRED = 401;
    private static final int CODE_REGISTRATION_LOGOUT        = 403;
    private static final int CODE_CALL_DECLINE               = 486;
    private static final int CODE_CALL_DECLINE_BY_SETTINGS   = 488;
    private static final int CODE_CALL_OUT_BUSY              = 486;
    private static final int CODE_CALL_OUT_USER_NOT_REGISTERED = 403;

    private EngineController() {
        instance = this;
    }

    /**
     * Returns null whenever EngineProcess is not running, which is the reason for the null checks
     * throughout the class.
     */
    private Core getCore() {
        return EngineProcess.isRunning() ? EngineProcess.instance().getCore() : null;
    }

    public static EngineController instance() {
        if (instance == null) instance = new EngineController();
        return instance;
    }

    /**
     * The order matters: audio and Bluetooth are initialised, the process is started, and the Core
     * listener is installed before registering, so the first registration events reach the
     * listener. Mic on and speaker off are the defaults that a released call also restores.
     */
    public void start(Context context)
    {
        //initialize
        EngineAudio .init(context);
        EngineBluetooth .init(context);
        EngineProcess     .instance().start(context);

        initCoreListener();

        enableMic(true);
        enableSpeaker(false);

        if (ControllerAuth .INSTANCE.isAuth() && EngineProcess.isRunning()) {
            Log.i(TAG, "Register inline");
            register();
        }
        else
        {
            Log.i(TAG, "Register wait starting complete...");

            // new Handler() binds to the calling thread's Looper, so the deferred register call
            // runs back on the thread that called start.
            final Handler handler = new Handler();

            // Polls every 50 ms with no timeout until the user is authorised and the engine is
            // running, then hands register to the handler.
            new Thread(() -> {
                while (!ControllerAuth.INSTANCE.isAuth() || !EngineProcess.isRunning()) {
                    UtilThreading.sleep(50);
                }

                handler.post(() -> register());
            }).start();
        }
    }

    /**
     * Does nothing, including leaving the listeners in place, when the engine is not running.
     */
    public void destroy (Context context)
    {
        if (EngineProcess.isRunning())
        {
            EngineProcess     .instance().stop();
            EngineBluetooth   .destroy(context);
            EngineAudio       .destroy();

            listeners   .clear();
            instance    = null;
        }
    }

    /**
     * Each teardown step has its own try so a failure in one step does not skip the rest;
     * listeners and the singleton are cleared whether or not the engine was running.
     */
    public void destroyImmediate (Context context)
    {
        try { EngineProcess     .instance().stop();    } catch (Exception e) { e.printStackTrace(); }
        try { EngineBluetooth   .destroy(context);  } catch (Exception e) { e.printStackTrace(); }
        try { EngineAudio       .destroy();         } catch (Exception e) { e.printStackTrace(); }

        listeners   .clear();
        instance    = null;
    }

    public void register() {
        if (getCore() != null) EngineAuth.register(getCore());
        else Log.w(TAG, "register: Core is not initialized!");
    }

    /**
     * Returns false when there is no Core or no default proxy config; otherwise it returns true
     * only for RegistrationState.Ok.
     */
    public boolean isRegistered() {
        if (getCore()  != null && getCore().getDefaultProxyConfig() != null)
            return getCore().getDefaultProxyConfig().getState().equals(RegistrationState.Ok);
        else return false;
    }

    public void logout() {
        if (getCore() != null) {
            EngineAuth.logout(getCore());
        }
        else Log.w(TAG, "logout: Core is not initialized!");
    }

    /**
     * Logs out, tells every registration listener that registration is in progress, then registers
     * again. Exceptions thrown by listeners are printed and do not stop the loop. It is reached
     * from the 3-second timer that follows a 401 registration failure.
     */
    public void refreshToken()
    {
        if (refreshTokenRunning)
        {
            Log.w(TAG, "refreshToken: Refresh already running! Skip duplicate.");
            return;
        }

        refreshTokenRunning = true;

        logout();

        for (EngineListener listener : listeners.values())
            if (listener instanceof EngineListenerRegistration)
            {
                EngineListenerRegistration l = (EngineListenerRegistration)listener;

                try { l.registrationProgress(); }
                catch (Exception e){ e.printStackTrace(); }
            }

        register();

        refreshTokenRunning = false;
    }

    public void addListener(final String uniqueName, EngineListener listener) {
        listeners.put(uniqueName, listener);
    }

    public void removeListener(String uniqueName) {
        listeners.remove(uniqueName);
    }

    /**
     * Keeps the Core's reachability in step with the device network. With no connected network the
     * Core is marked unreachable and lastNetworkType is kept, so reconnecting to the same type
     * triggers no reset unless forced. For example, with lastNetworkType 1, a connection of type 0
     * differs, so reachability is toggled and lastNetworkType becomes 0.
     */
    public void networkStateChanged (boolean force)
    {
        Core core = getCore();

        if (core == null) return;

        final NetworkInfo connectedNetwork = UtilDeviceNetwork.getConnectedNetwork();

        if (connectedNetwork == null)
        {
            if (core.isNetworkReachable())
                core.setNetworkReachable(false);
        }
        else
        {
            final int type = connectedNetwork.getType();

            boolean resetStateNetwork = false;

            //При изменении типа интернет соединения
            if (type != lastNetworkType)
                resetStateNetwork = true;

            //При принудительном переустановлении если нет звонка
            if (!resetStateNetwork && force && !hasActiveCurrentCall())
                resetStateNetwork = true;

            if (resetStateNetwork)
            {
                // Toggling false then true makes the Core treat the network as newly available
                // instead of keeping connections opened on the previous link.
                core.setNetworkReachable(false);
                core.setNetworkReachable(true);
                lastNetworkType = type;
                Log.i(TAG, "networkStateChanged: setNetworkReachable reset (false->true)");
            }
            else if (!getCore().isNetworkReachable())
            {
                // No reset is needed here, but an unreachable Core is still switched back on; this
                // is the only path taken for a forced change during an active call.
                core.setNetworkReachable(true);
                Log.i(TAG, "networkStateChanged: setNetworkReachable(true) ");
            }
        }
    }

    /**
     * Refreshes the confident receive notification only while that mode is on.
     */
    public void networkStateChangedUpdateConfidentReceive(Context context)
    {
        if (EngineService.isConfidentRecieveMode())
            HelperNotifications.updateConfidentReceiveNotification(context);
    }

    /**
     * A call in the Released state counts as no active call.
     */
    public boolean hasActiveCurrentCall ()
    {
        final Call currentCall = getCurrentCall();
        return (currentCall != null && currentCall.getState() != Call.State.Released);
    }

    /**
     * Starts a recording session without call details, then accepts the current call with its own
     * current params plus the record file path. If there is no current call it does nothing;
     * errors are only logged.
     */
    public void callAccept()
    {
        if (getCore() != null) {
            try {
                Call call = getCore().getCurrentCall();
                if (call != null) {
                    // newCall must run before recordFullPath so the path belongs to this call.
                    RecordHelper.INSTANCE.newCall(null);
                    CallParams params = call.getCurrentParams();
                    params.setRecordFile(RecordHelper.INSTANCE.recordFullPath());
                    call.acceptWithParams(params);
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "Accept call error", e);
            }
        }
        else Log.w(TAG, "callAccept: Core is not initialized!");
    }

    /**
     * Ends the recording session, then terminates with 486 and Reason.Busy.
     */
    public void callDecline(String reason) {
        RecordHelper.INSTANCE.callEnd();
        callTerminate(CODE_CALL_DECLINE, Reason.Busy, reason);
    }

    /**
     * Terminates with 488 and Reason.DoNotDisturb; unlike callDecline, it does not end a recording
     * session.
     */
    public void callDeclineBySettings(String reason) {
        callTerminate(CODE_CALL_DECLINE_BY_SETTINGS, Reason.DoNotDisturb, reason);
    }

    /**
     * Acts only when the Core is in a call and has a current call. When both code and reason are
     * given, the call ends with a SIP ErrorInfo carrying that status and text; if either is null,
     * it ends with a plain terminate. Both callers in this class pass non-null values.
     */
    private void callTerminate(Integer code, Reason reason, String reasonStr)
    {
        if (getCore() != null) {
            try {
                if (getCore().inCall()) {
                    Call connectedCall = getCore().getCurrentCall();

                    if(connectedCall != null) {
                        String resultMessage = "Terminate call";

                        if (code != null && reason != null) {
                            ErrorInfo errorInfo = Factory.instance().createErrorInfo();
                            errorInfo.set("SIP", reason, code, reasonStr, null);
                            connectedCall.terminateWithErrorInfo(errorInfo);

                            if (!TextUtils.isEmpty(reasonStr))
                                resultMessage = "Terminate call by reason: " + reasonStr;
                        } else {
                            connectedCall.terminate();
                        }

                        Log.i(TAG, resultMessage);
                    }
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "Terminate call error", e);
            }
        } else Log.w(TAG, "callTerminate: Core is not initialized!");
    }

    /**
     * Reports failures to the listener with code 1 when there is no Core, 2 when the address
     * cannot be built and 3 when the invite fails, and returns null in each case.
     */
    public Call callTo(final StructCall structCall, boolean isVideoCall, final EngineListenerCallOutgoing listener) {
        if (getCore() == null) {
            listener.error(1, null);
            Log.w(TAG, "callTo: Core is not initialized!");
            return null;
        }

        // Runs before the duplicate check, so even a reused connected call starts a new recording
        // session.
        RecordHelper.INSTANCE.newCall(structCall);

        final Call currentCall = getCurrentCall();

        // A connected call to the same full number is reused and only the outgoing listener is
        // replaced; in any other state a new call is placed.
        if (currentCall != null && currentCall.getState() == Call.State.Connected && currentCall.getRemoteAddress().getUsername().equals(structCall.getFullMsisdn()))
        {
            listenerCallOutgoing = listener;
            Log.i(TAG, "callTo: Current call is equal phoneNumber. Skip new calling and reset listener.");
            return currentCall;
        }

        Address address;

        // As for everything we need to get the SIP URI of the remote and convert it to an Address
        try {
            // The SIP target is the full number joined to the master profile realm, for example
            // number 100 and realm R give "100@R".
            address = getCore().interpretUrl(structCall.getFullMsisdn() + "@" + ControllerAuth.INSTANCE.getMasterProfile().getRealm());
        } catch (Exception e) {
            listener.error(2, null);
            Log.e(TAG, "callTo: Core interpretUrl error", e);
            return null;
        }
        CallParams params = getCore().createCallParams(null);
        params.addCustomHeader("X-MSISDN", structCall.getOurMsisdn());
        // X-INSTANCE falls back to the signed-in profile's number when the call carries no
        // instance.
        params.addCustomHeader("X-INSTANCE", structCall.getOurInstance() != null ? structCall.getOurInstance() : ControllerAuth.INSTANCE.getProfile().getMsisdn());
        params.addCustomHeader("X-TO", structCall.getMsisdn());

        params.setRecordFile(RecordHelper.INSTANCE.recordFullPath());

        // Video calls also turn off low-bandwidth mode; audio calls leave that setting as
        // createCallParams returned it.
        if (isVideoCall) {
            params.enableVideo(true);
            params.enableLowBandwidth(false);
        }
        else
            params.enableVideo(false);

        try
        {
            //Начинаем следить за звонком
            listenerCallOutgoing = listener;

            // If the invite throws, the listener stays assigned and receives error code 3.
            return getCore().inviteAddressWithParams(address, params);
        }
        catch (Exception e)
        {
            listener.error(3, null);
            Log.e(TAG, "callTo: Core inviteAddressWithParams error", e);
            return null;
        }
    }

    public Call getCurrentCall ()
    {
        return (getCore() != null) ? getCore().getCurrentCall() : null;
    }

    /**
     * Returns null when there is no Core, and an empty list when the Core has no logs; entries
     * keep the Core's order.
     */
    public List<EngineCallEntry> getCallHistory()
    {
        if (getCore() != null) {
            List<EngineCallEntry> accountCallEntries = new ArrayList<>();

            CallLog[] callLogs = getCore().getCallLogs();

            if (callLogs != null) {
                for (int i = 0; i < callLogs.length; i++) {
                    accountCallEntries.add(new EngineCallEntry(callLogs[i]));
                }
            }

            return accountCallEntries;
        }
        else return null;
    }

    /**
     * Also clears the call time that CallHistoryHelper stored for that log.
     */
    public void removeCallHistory(EngineCallEntry callEntry)
    {
        if (getCore() != null)
        {
            getCore().removeCallLog(callEntry.getCallLog());

            CallHistoryHelper.Companion              .clearCallTime(callEntry.getCallLog());
        }
        else Log.w(TAG, "removeCallHistory: Core is not initialized!");
    }

    public int getMissedCallsCount()
    {
        // Returns 0 when there is no Core.
        return (getCore() != null) ? getCore().getMissedCallsCount() : 0;
    }

    public void resetMissedCallsCount()
    {
        if (getCore() != null)
            getCore().resetMissedCallsCount();
    }

    public boolean isSpeakerEnabled()
    {
        return EngineAudio.isSpeakerEnabled();
    }

    public boolean isMicEnabled()
    {
        // Returns false when there is no Core.
        return (getCore() != null && getCore().micEnabled());
    }

    public void enableSpeaker(boolean enabled)
    {
        EngineAudio.enableSpeaker(enabled);
    }

    public void enableMic(boolean enabled)
    {
        if (getCore() != null)
            getCore().enableMic(enabled);
    }

    public void vibrateStart()
    {
        EngineAudio.vibrateStart();
    }

    public void vibrateCancel()
    {
        EngineAudio.vibrateCancel();
    }

    /**
     * digit must hold at least one character, and only the first is used. The Core plays a 200 ms
     * local tone, and the digit is also sent over the current call when one exists.
     */
    public void sendDTMF(String digit) {

        if (getCore() != null)
            getCore().playDtmf(digit.charAt(0), 200);

        if (getCurrentCall() != null)
            getCurrentCall().sendDtmf(digit.charAt(0));
    }

    /**
     * Builds the single Core listener that fans engine events out to this controller's listeners
     * and helpers, then registers it on the Core.
     */
    private void initCoreListener() {
        listenerCB = new CoreListenerStub() {
            // Each field holds the last formatted state plus message, so a callback identical to
            // the previous one is dropped; for example, a second "On, message: X" in a row is
            // skipped.
            private volatile String lastGlobalStateChanged        = "";
            private volatile String lastRegistrationStateChanged  = "";

            @Override
            public void onGlobalStateChanged(Core core, GlobalState state, String message) {
                final String mess = state.toString() + ((message != null) ? ", message: " + message : "");

                Log.i(TAG, "onGlobalStateChanged: " + mess);

                if (lastGlobalStateChanged.equals(mess))
                {
                    Log.w(TAG, "Skip duplicate GlobalStateChanged!");
                    return;
                }

                lastGlobalStateChanged = mess;

                for (EngineListener _listener : listeners.values())
                    if (_listener instanceof EngineListenerGlobalState) {
                        EngineListenerGlobalState listener = (EngineListenerGlobalState) _listener;

                        switch (state) {
                            case Configuring: listener.configuring();
                                break;
                            case Startup:     listener.startup();
                                break;
                            case Shutdown:    listener.shutdown();
                                break;
                            case On:          listener.on();
                                break;
                            case Off:         listener.off();
                                break;
                            default:
                        }
                    }
            }

            @Override
            public void onRegistrationStateChanged(Core core, ProxyConfig proxy, RegistrationState state, String message) {
                // The code is 0 when the proxy has no ErrorInfo, and it appears in the text only
                // for Failed, so Failed events with different codes are not treated as duplicates.
                final int    errorCode =  (proxy.getErrorInfo() != null) ? proxy.getErrorInfo().getProtocolCode() : 0;
                final String mess      =  state.toString() + ((message != null) ? ", message: " + message : "")
                                                           + ((state.equals(RegistrationState.Failed)) ? ", errorCode: " + errorCode : "");

                Log.i(TAG, "[" + android.os.Process.myTid() + "]onRegistrationStateChanged: " + mess);

                if (lastRegistrationStateChanged.equals(mess))
                {
                    Log.w(TAG, "Skip duplicate RegistrationStateChanged!");
                    return;
                }

                lastRegistrationStateChanged  = mess;

                if (state.equals(RegistrationState.Failed))
                {
                    // A 401 returns before the listeners are told, so they never see this failure;
                    // refreshToken runs after 3000 ms unless a later registration event cancels
                    // it.
                    if (errorCode == CODE_REGISTRATION_TOKEN_EXPIRED)
                    {
                        if (refreshDisposer == null) refreshDisposer = new TasksDisposer();

                        Timer.setWaitTimer(3000, refreshDisposer, () -> refreshToken());

                        return;
                    }
                    else if (errorCode == CODE_REGISTRATION_LOGOUT) {

                        // A 403 also returns before the listeners are told and asks the API for a
                        // user info update.
                        ControllerApi.INSTANCE.userUpdateInfo(null);

                        return;
                    }
                }

                // Any other event, including a successful or progressing registration, cancels a
                // refresh that is still pending.
                if (refreshDisposer != null)
                {
                    refreshDisposer.cancelTasks();
                    refreshDisposer = null;
                }

                // Each listener call is wrapped in try, so one failing listener does not stop the
                // others.
                for (EngineListener _listener : listeners.values())
                    if (_listener instanceof EngineListenerRegistration) {
                        EngineListenerRegistration listener = (EngineListenerRegistration) _listener;

                        try {
                            switch (state) {
                                case None:     listener.registrationNone();
                                    break;
                                case Progress: listener.registrationProgress();
                                    break;
                                case Ok:       listener.registrationOk();
                                    break;
                                case Cleared:  listener.registrationCleared();
                                    break;
                                case Failed:   listener.registrationFailed(message);
                                    break;
                                default:
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
            }

            @Override
            public void onCallStateChanged(Core core, final Call call, Call.State state, String message) {
                // The code is 0 when the call has no ErrorInfo, so only positive codes change the
                // user message.
                final int    errorCode =  (call.getErrorInfo() != null) ? call.getErrorInfo().getProtocolCode() : 0;
                final String mess      =  "onCallStateChanged: " + state.toString() + ((message != null) ? ", message: " + message : "")
                                                                       + ((errorCode > 0)                  ? ", errorCode: " + errorCode : "");

                Log.i(TAG, mess);

                String userMessage = message;

                // For example, code 486 gives the busy text and plays the busy tone, any other
                // positive code gives the default error text, and with no code the Core message
                // passes through unchanged.
                if (errorCode > 0)
                {
                    if (errorCode == CODE_CALL_OUT_BUSY)
                    {
                        userMessage = App.getContext().getString(R.string.error_call_busy);

                        EngineAudio.playBusy();
                    }
                    else
                        userMessage = App.getContext().getString(R.string.error_call_default);
                }

                // Restores speaker off and mic on for the next call. The bye tone is skipped for
                // busy, and incoming calls get it only when settings allow accepting incoming
                // calls.
                if (state.equals(Call.State.Released)) {
                    //Disable speaker when no more call
                    enableSpeaker(false);
                    enableMic(true);

                    if (errorCode != CODE_CALL_OUT_BUSY) {

                        boolean playBye = false;

                        if (call.getDir() == Call.Dir.Outgoing ||
                            ControllerSettings.INSTANCE.canIncomingAccept())
                            playBye = true;

                        if (playBye) EngineAudio.playBye();
                    }
                }


                // Media session and audio focus are taken at the first state of either direction,
                // call mode is switched on at Connected, and all three are released at Released.
                if (state.equals(Call.State.IncomingReceived) || state.equals(Call.State.OutgoingInit))
                {
                    EngineBluetooth.startMediaSession(App.getContext());
                    EngineAudio.setAudioFocus(true);
                }
                else {
                    if (state.equals(Call.State.Connected))
                    {
                        EngineAudio.enableCallMode(true);

                        // Runs on every Connected state in either direction.
                        EventsHelper.INSTANCE.sendFirstCall("0", "0");
                    }
                    else if (state.equals(Call.State.Released)) {
                        //Clean services
                        EngineAudio.enableCallMode(false);
                        EngineBluetooth.stopMediaSession();
                        EngineAudio.setAudioFocus(false);
                   }
                }

                //region OUTGOING CALL
                if (call.getDir() == Call.Dir.Outgoing)
                {
                    // The single outgoing listener also receives early media, which the named
                    // listeners do not. A 403 error re-registers before the error is reported.
                    if (listenerCallOutgoing != null)
                        switch (state) {
                            case OutgoingInit:     listenerCallOutgoing.init(call);
                                break;
                            case OutgoingProgress: listenerCallOutgoing.progress();
                                break;
                            case OutgoingRinging:  listenerCallOutgoing.ringing();
                                break;
                            case OutgoingEarlyMedia: listenerCallOutgoing.earlyMedia();
                                break;
                            case Connected:        listenerCallOutgoing.connected();
                                break;
                            case End:              listenerCallOutgoing.end();
                                break;
                            case Released:         listenerCallOutgoing.released();
                                listenerCallOutgoing = null;
                                break;
                            case Error:
                                if (errorCode == CODE_CALL_OUT_USER_NOT_REGISTERED)
                                    register();
                                listenerCallOutgoing.error(errorCode, userMessage);
                                break;
                            default:
                        }

                    for (final EngineListener _listener : listeners.values())
                        if (_listener instanceof EngineListenerCallOutgoing) {
                            final EngineListenerCallOutgoing listener = (EngineListenerCallOutgoing)_listener;

                            switch (state) {
                            case OutgoingInit:     listener.init(call);
                                                   break;
                            case OutgoingProgress: listener.progress();
                                                   break;
                            case OutgoingRinging:  listener.ringing();
                                                   break;
                            case Connected:
                                listener.connected();
                                break;
                            case End:
                                listener.end();
                                break;
                            case Released:
                                listener.released();
                                break;
                            case Error:
                                listener.error(errorCode, userMessage);
                                break;

                            default:
                            }
                        }

                    // Sends the outgoing-call analytics event once per call, at its first state.
                    if (state == Call.State.OutgoingInit)
                        AfEventsDispatcher.INSTANCE.dispatchEventOutgoingCall();
                 }
                 else
                 //endregion

                //region INCOMING CALL
                {
                    // Any incoming state other than IncomingReceived stops the ringtone, for
                    // example Connected, End or Released.
                    if (state.equals(Call.State.IncomingReceived))
                    {
                        EngineAudio.setRingtoneStopped(false);
                        EngineAudio.playRingtoneStart();
                    }
                    else
                        EngineAudio.playRingtoneStop();

                    // Receives every incoming state, not just the final one.
                    HelperMissedCalls               .handleIncomingCall(call, state);

                    for (final EngineListener _listener : listeners.values())
                        if (_listener instanceof EngineListenerCallIncoming) {
                            final EngineListenerCallIncoming listener = (EngineListenerCallIncoming)_listener;

                            switch (state) {
                            case IncomingReceived: listener.received(call);
                                                   break;
                            case Connected:        listener.connected(call);
                                                   break;
                            case End:              listener.end(call);
                                                   break;
                            case StreamsRunning:   listener.running(call);
                                                   break;
                            case Released:         listener.released(call);
                                                   break;

                            default:
                            }
                        }

                    if (state == Call.State.IncomingReceived)
                        AfEventsDispatcher.INSTANCE.dispatchEventIncomingCall();
                }
                //endregion

            }

            // Left empty; call handling starts from the state callbacks above.
            @Override
            public void onCallCreated(Core core, Call call) {}
        };

        // getCore must be non-null here, which holds when start reaches this line after
        // EngineProcess has started.
        getCore().addListener(listenerCB);
    }

    public void setNetworkReachable (boolean reachable) {
        // Sets reachability directly, without the reset logic in networkStateChanged.
        getCore().setNetworkReachable(reachable);
    }
}
