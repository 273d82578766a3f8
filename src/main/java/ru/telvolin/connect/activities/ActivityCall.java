/*
 * Runs the full-screen call screen for one incoming or outgoing call, shown over the lock screen
 * and driven by Engine callbacks. The static openers put the call direction and a JSON StructCall
 * into an Intent. onCreate marks that intent as consumed, sets the window flags, disables the
 * keyguard and calls init. init works out the peer and direction from the intent or from Engine's
 * current call, builds BlockCall, wires its buttons and registers either the outgoing or the
 * incoming listener. actionCallFinish is the shared teardown path, guarded by callFinished, while
 * a repeating task re-checks the audio route every 3 seconds.
 */
package ru.telvolin.connect.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.linphone.core.Call;

import ru.tormevex.utils.date.UtilDate;
import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.permission.UtilPermission;
import ru.tormevex.utils.task.TimerManager;
import ru.tormevex.utils.task.WaitTimer;
import ru.tormevex.utils.text.UtilText;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.application.AppInit;
import ru.telvolin.connect.application.services.AppAliveHolderService;
import ru.telvolin.connect.blocks.BlockCall;
import ru.telvolin.connect.dialogs.DialogRatingFeedback;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.engine.EngineAudio;
import ru.telvolin.connect.engine.listeners.EngineListenerCallIncoming;
import ru.telvolin.connect.engine.listeners.EngineListenerCallOutgoing;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.HelperLocation;
import ru.telvolin.connect.helpers.HelperNotifications;
import ru.telvolin.connect.helpers.HelperPermissions;
import ru.telvolin.connect.helpers.HelperSp;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.structs.StructCall;
import ru.telvolin.connect.ui.customviews.CustomToast;

/**
 * Pausing the screen hands the call to Engine's minimized call window and resuming restores it.
 * Back presses are swallowed, so the screen only closes through finish, finishAndRemoveTask or
 * actionCallFinish.
 */
public class ActivityCall extends AppCompatActivity {

    //region:Private_const
    private static final String TAG = "ActivityCall";

    /**
     * The same show/hide pair is applied both in onStart and in finish.
     */
    private static final int ANIM_HIDE = R.anim.activity_call_hide;
    private static final int ANIM_SHOW = R.anim.activity_call_show;

    /**
     * INTENT_CALL_MSISDN carries the whole StructCall as JSON, not a bare number; init parses it
     * back with StructCall.Builder.fromJson.
     */
    private final static String INTENT_CALL_TYPE = "call_type";
    private final static String INTENT_CALL_MSISDN = "call_msisdn";
    private final static String INTENT_CALL_TYPE_INCOMING = "incoming";
    private final static String INTENT_CALL_TYPE_OUTGOING = "outgoing";
    /**
     * Set on the Intent the first time onCreate handles it, so a later onCreate that receives the
     * same Intent object closes straight away.
     */
    private final static String INTENT_STATE_COMPLETED = "completed";

    /**
     * Keys under which listeners are registered with Engine; both are removed in onDestroy. When
     * joining an already running call, the outgoing listener is registered under
     * LISTENER_INCOMING.
     */
    private final static String LISTENER_INCOMING = ActivityCall.class.getSimpleName() + "in";
    private final static String LISTENER_OUTGOING = ActivityCall.class.getSimpleName() + "out";
    //endregion

    //region:Private_field
    private String lastAudioConnectedDevice;
    /**
     * Created in init and null before it, which is why actionCallFinish checks it before calling
     * callStop.
     */
    private BlockCall block;

    private StructCall structCall;
    /**
     * Can be null while init runs; init always leaves it non-null, and actionCallFinish resets it
     * to false.
     */
    private Boolean isIncomingCall;
    private Boolean isIncomingCallSaved;
    /**
     * Becomes true once media is flowing: either init finds a call in StreamsRunning, or the
     * incoming listener gets running(). It stops vibration and makes the outgoing path attach to
     * the call instead of dialling.
     */
    private Boolean isActiveCall = false;
    /**
     * Set on the first pause and not cleared in this class, so later pauses do not minimize again.
     */
    private Boolean isMinimized = false;
    /**
     * Read from timer and Engine callbacks; once true it stays true, so the first half of
     * actionCallFinish runs at most once.
     */
    private volatile boolean callFinished = false;
    /**
     * Set when the user picks any speak option, which changes how bluetoothProcessing treats speak
     * modes 0 and 1.
     */
    private boolean userSpeakMode = false;

    private KeyguardManager.KeyguardLock mKeyguardLock;
    private PowerManager mPowerManager = null;
    /**
     * Static, so it is shared across instances: onCreate creates it only when null, and onDestroy
     * releases it and nulls it. A proximity wake lock turns the screen off while the sensor is
     * covered.
     */
    private static PowerManager.WakeLock mWakeLock;
    /**
     * Created lazily by the first ringing() callback, and released and nulled in onDestroy.
     */
    private ToneGenerator toneGenerator;
    private String CALL_TYPE_IS_INCOMING_KEY = "CALL_TYPE_IS_INCOMING_KEY";
    /**
     * Milliseconds that the outgoing screen stays up before an error closes it.
     */
    public static final long MIN_VISIBLE_TIME = 2000;

    /**
     * Checked by the repeating ringback runnable before each replay; stopHandler sets it to true.
     */
    private boolean stopTone = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * ringback runnable runs there.
     */
    private final Handler handler = new Handler();

    //endregion

    //region:Public_method_static

    public static void open(final Context context) {
        // With no extras, init takes the peer and direction from Engine.getCurrentCall(). If there
        // is no current call, the direction falls back to outgoing with no StructCall, and the
        // screen ends with the error toast.
        final Intent intentActivityCall = new Intent(context, ActivityCall.class);
        // NEW_TASK lets callers that are not activities, such as services, start the screen.
        intentActivityCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentActivityCall);
    }

    public static void openIncoming(final Context context, final StructCall structCall) {
        openDirected(context, structCall, INTENT_CALL_TYPE_INCOMING);
    }

    public static void openOutgoing(final Context context, final StructCall structCall) {
        openDirected(context, structCall, INTENT_CALL_TYPE_OUTGOING);
    }

    /**
     * A null structCall only leaves out the JSON extra; init then takes the peer from the current
     * call.
     */
    private static void openDirected(final Context context, final StructCall structCall, final String callType) {
        final Intent intentActivityCall = new Intent(context, ActivityCall.class);
        intentActivityCall.putExtra(INTENT_CALL_TYPE, callType);
        if (structCall != null) {
            intentActivityCall.putExtra(INTENT_CALL_MSISDN, structCall.toJson());
        }
        intentActivityCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentActivityCall);
    }

    //endregion

    //region:Override_method

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Utilities are set up here when App reports it is not active, because the screen can be
        // launched without the rest of the app running.
        if (!App.isActive()) {
            AppInit.initImmoUtils(this);
        }
        ControllerApi.INSTANCE.userUpdateInfo(null);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final Intent intent = getIntent();
        // The same intent must not start the call screen twice
        if (intent.hasExtra(INTENT_STATE_COMPLETED)) {
            Log.i(TAG, "Intent already completed! Skip and close.");
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
            return;
        }
        // Marked before anything else so that every re-run of onCreate with this intent takes the
        // early exit above.
        intent.putExtra(INTENT_STATE_COMPLETED, true);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together these show the screen above the lock screen, wake the device and keep it awake
        // for the whole call.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        final LayoutInflater layoutInflater = getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.activity_call, null);
        view.setKeepScreenOn(true);
        setContentView(view);

        final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = keyguardManager.newKeyguardLock(getString(R.string.service_name));
        // Re-enabled in onDestroy.
        mKeyguardLock.disableKeyguard();

        // Created only once per process because the field is static; a later instance reuses it
        // until onDestroy clears it.
        if (mWakeLock == null) {
            mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getString(R.string.service_name));
        }

        init(intent);

        Event.Companion.openScreen("/razgovor", "razgovor", this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        // The extras of the new intent are not read; it only closes the screen when Engine no
        // longer reports an active call.
        if (!Engine.hasActiveCurrentCall()) {
            Log.i(TAG, "ActiveCurrentCall is absent! Skip and close.");
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
            return;
        }
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        overridePendingTransition(ANIM_SHOW, ANIM_HIDE);

        // The same guard runs each time the screen becomes visible, so reopening after the call
        // has ended just closes it.
        if (!Engine.hasActiveCurrentCall()) {
            Log.i(TAG, "ActiveCurrentCall is absent! Skip and close.");
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
            return;
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        // Restart vibration for an incoming call that is still unanswered
        WaitTimer.addWait(1000, this, it -> {
            if (isIncomingCall && !isActiveCall && !callFinished) {
                Engine.vibrateStartIfNeeded();
            }
        });
        // Undoes minimizeCallWindow, which onPause triggers.
        Engine.restoreCallWindow(getApplicationContext());
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        minimizeCallWindow();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        // Stops the ringback tone whenever the screen is no longer visible.
        stopHandler();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown! action: " + event.getAction() + "; keyCode: " + event.getKeyCode());
        // Engine gets the first chance at the key event, for example headset media buttons; the
        // default handling runs only when Engine returns false.
        return Engine.mediaButtonHandler(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the call screen
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // Releases the shared static lock and nulls it, so the next call screen creates a fresh
        // one.
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
        if (toneGenerator != null) {
            stopHandler();
            toneGenerator.release();
            toneGenerator = null;
        }
        // Both keys are removed because the outgoing listener may sit under either key.
        Engine.removeListener(LISTENER_OUTGOING);
        Engine.removeListener(LISTENER_INCOMING);

        // If the call is still open when the screen is destroyed, it is declined through Engine.
        // If it already finished, callFinished skips the teardown, and the screen only closes
        // itself if it is still live.
        actionCallFinish(true, TAG + ":onDestroy", null);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(ANIM_SHOW, ANIM_HIDE);
    }

    @Override
    public void finishAndRemoveTask() {
        super.finishAndRemoveTask();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(CALL_TYPE_IS_INCOMING_KEY, isIncomingCall);
    }
    //endregion

    //region:Private_method
    private void init(final Intent intent) {
        initDebugMode();

        Engine.startServiceRegisterIfNeeded(this);
        HelperLocation.addLocationSender(this, TAG);

        final String callMsisdn = intent.getStringExtra(INTENT_CALL_MSISDN);
        if (callMsisdn != null) {
            structCall = StructCall.Builder.fromJson(callMsisdn);
        }
        final String callType = intent.getStringExtra(INTENT_CALL_TYPE);
        // The ternary gives null when there is no type extra; the code below resolves that null.
        isIncomingCall = callType != null ? callType.equals(INTENT_CALL_TYPE_INCOMING) : null;

        // Fallback for a bare open(): the peer comes from the remote address username and the
        // direction from Call.getDir().
        final Call call = Engine.getCurrentCall();
        if (call != null) {
            if (structCall == null) {
                structCall = StructCall.Builder.fromFullMsisdn(call.getRemoteAddress().getUsername());
            }
            if (isIncomingCall == null) {
                isIncomingCall = call.getDir() != null && call.getDir() == Call.Dir.Incoming;
            }
        } else {
            // With neither an extra nor a current call, the screen treats the call as outgoing.
            if (isIncomingCall == null) {
                isIncomingCall = false;
            }
        }
        final View viewBlockCall = findViewById(R.id.block_calling_contact);
        boolean isMultyAccount = ControllerAuth.INSTANCE != null && ControllerAuth.INSTANCE.isMultiAccount();
        block = new BlockCall(ActivityCall.this, viewBlockCall, structCall, isIncomingCall, isMultyAccount);
        // Joining a call whose media is already running: the timer starts from the call's elapsed
        // duration, so the shown time carries on instead of resetting. For example, a call 42
        // seconds in shows 42 seconds.
        if (call != null && call.getState() == Call.State.StreamsRunning && isIncomingCall != null && structCall != null) {
            isActiveCall = true;
            if (isIncomingCall) {
                this.block.initActiveCall();
            }
            block.startTimer(call.getDuration());
        }
        // The buttons start from Engine's current speaker and mic state, not from fixed defaults.
        block.setDefaults(Engine.isSpeakerEnabled(), Engine.isMicEnabled());
        block.setButtonHandler((button, value) -> {
            switch (button) {
                case ACCEPT:
                    actionCallAccept();
                    break;

                case DECLINE:
                    actionCallFinish(true, TAG + ":declineButton", null);
                    break;

                case SPEAKER:
                    boolean isSpeakerActive = (Boolean) value;
                    // Call audio mode is switched on before routing to or from the speaker.
                    EngineAudio.enableCallMode(true);
                    Engine.enableSpeaker(isSpeakerActive);
                    break;

                case MIC:
                    boolean isMicActive = (Boolean) value;
                    Engine.enableMic(isMicActive);
                    break;

                case DTMF:
                    final String msisdn = (String) value;
                    Engine.sendDTMF(msisdn);
                    break;

                case SPEAK_PHONE:
                // All three options only set the flag and re-run bluetoothProcessing, which reads
                // the newly chosen mode back from the block.
                case SPEAK_SPEAKER:
                case SPEAK_BLUETOOTH:
                    userSpeakMode = true;
                    bluetoothProcessing();
                    break;
            }
        });

        // Three outcomes: an incoming call waits for answer, an outgoing call with a peer dials or
        // attaches, and with no peer the screen closes at once with an error toast.
        if (isIncomingCall) {
            actionCallIncoming();
        } else {
            if (structCall != null) {
                actionCallOutgoing(structCall);
            } else {
                String errorMessage = "Сервис временно недоступен";
                actionCallFinish(true, "System error", errorMessage);
            }
        }

        // From Android 12 on, the worker starts only when HelperPermissions reports the Bluetooth
        // permission; on earlier versions it always starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (HelperPermissions.hasBluetoothPermission(this)) {
                startBluetoothWorker();
            }
        } else {
            startBluetoothWorker();
        }
    }

    private void initDebugMode() {
        final View view = findViewById(R.id.debug);
        view.setVisibility(View.GONE);
    }

    private void actionCallOutgoing(final StructCall structCall) {
        // Relies on onCreate having created the static wake lock.
        mWakeLock.acquire();

        final EngineListenerCallOutgoing engineListenerCallOutgoing = new EngineListenerCallOutgoing() {
            // Set by connected() and cleared by error(); only a connected call can lead to the
            // rating prompt after end().
            private boolean callProgressOk = false;
            private DialogRatingFeedback dialogRatingFeedback =null;

            // Taken when the listener is built, just before dialling, and used to measure how long
            // the screen has been up when an error arrives.
            private final Long startTime = new Date().getTime();

            @Override
            public void init(final Call call) {
                super.init(call);
            }

            @Override
            public void connected() {
                // Stops the ringback tone and starts the timer from zero at the moment of
                // connection.
                stopHandler();
                callProgressOk = true;
                block.startTimer(0);
            }

            @Override
            public void end() {
                stopHandler();
                // No decline is sent, because Engine already reports the call as ended.
                actionCallFinish(false, null, null);
                appRatingFeedback();
            }

            @Override
            public void error(final Integer code, String message) {
                if (TextUtils.isEmpty(message)) {
                    message = ActivityCall.this.getString(R.string.error_call_default);
                }

                final String reason = TAG + ":actionCallOutgoing:EngineListenerCallOutgoing:error";

                callProgressOk = false;
                // Keep the call screen visible for at least MIN_VISIBLE_TIME
                long time = new Date().getTime() - startTime;
                // For example, an error 500 ms after dialling waits 1500 ms before closing, while
                // an error after 2500 ms closes at once. The toast text is copied into a final
                // local for the delayed lambda.
                if (time < MIN_VISIBLE_TIME) {
                    final String toast = message;
                    WaitTimer.addWait((int) (MIN_VISIBLE_TIME - time), ActivityCall.this, it -> actionCallFinish(true, reason, toast));
                } else {
                    actionCallFinish(true, reason, message);
                }
            }

            @Override
            public void ringing() {
                // Switches to call audio mode as soon as the far end rings.
                EngineAudio.enableCallMode(true);
                if(dialogRatingFeedback!= null) {
                    dialogRatingFeedback.close();
                    dialogRatingFeedback=null;
                }

                // Ringback tone, repeated every 4 seconds until stopped
                try {
                    if (toneGenerator == null) {
                        toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 85);
                    }
                    // The first tone plays at once for 1000 ms. The runnable then replays it every
                    // 4000 ms until stopHandler sets stopTone and removes the pending posts; time
                    // is only used for the log line.
                    toneGenerator.startTone(ToneGenerator.TONE_CDMA_DIAL_TONE_LITE, 1000);
                    stopTone = false;
                    handler.postDelayed(new Runnable() {
                        private long time = 0;

                        @Override
                        public void run() {
                            if (!stopTone) {
                                toneGenerator.startTone(ToneGenerator.TONE_CDMA_DIAL_TONE_LITE, 1000);
                                time = time + 4000;
                                Log.d("TimerExample", "Going for... " + time);
                                handler.postDelayed(this, 4000);
                            }
                        }
                    }, 4000);
                } catch (Exception ex) {
                    Log.d(TAG, "Exception while playing sound:" + ex);
                }
            }

            @Override
            public void earlyMedia() {
                // Early media from the far end replaces the local ringback, so the tone stops.
                stopHandler();
            }

            private void appRatingFeedback() {
            if (callProgressOk){
                // The prompt is enabled when no date is stored, or when today's date at midnight
                // in milliseconds is later than the stored value. It only reaches ActivityMain if
                // that is the current activity, and the flag is cleared so one connection triggers
                // it at most once.
                if (HelperSp.getSpCommon().loadLong("sp_rating_feedback") == null ||
                        UtilDate.getDateNowWithoutTime().getTime() > HelperSp.getSpCommon().loadLong("sp_rating_feedback")) {

                    if (App.getActivity() != null && App.getActivity() instanceof ActivityMain) {
                        ActivityMain activityMain = ((ActivityMain) App.getActivity());
                        activityMain.enableShowRating();
                    }
                }
                callProgressOk = false;
            }
            }
        };

        // When joining a running call nothing is dialled; the listener just attaches to it.
        // Otherwise the stored number is cleaned of formatting before Engine.callTo.
        if (isActiveCall) {
            Engine.addListener(LISTENER_INCOMING, engineListenerCallOutgoing);
        } else {
            final String full_msisdn = structCall.getMsisdn();
            final String msisdn = UtilFormatMsisdn.clearFormatting(full_msisdn, false, true);
            Engine.callTo(msisdn, engineListenerCallOutgoing);
        }
    }

    private void actionCallIncoming() {
        HelperLocation.addLocationSender(this, TAG);

        // Vibration starts only while the call is still unanswered.
        if (!isActiveCall) {
            Engine.vibrateStartIfNeeded();
        }
        Engine.addListener(LISTENER_INCOMING, new EngineListenerCallIncoming() {
            @Override
            public void running(Call call) {
                // Switches the block to the answered state only if init did not already do so for
                // a running call; the wake lock is acquired here for incoming calls.
                if (!isActiveCall) {
                    block.callAccept();
                }

                Engine.vibrateCancel();
                mWakeLock.acquire();

                isActiveCall = true;
            }

            @Override
            public void end(Call call) {
                actionCallFinish(false, null, null);
            }
        });
    }

    private void actionCallAccept() {
        // The UI does not change here; it waits for the incoming listener's running() callback.
        Engine.callAccept();
    }

    /**
     * decline asks Engine to end the call with the given reason, and a non-empty toast is shown.
     * The teardown half runs only on the first call, but the closing half runs on every call while
     * the activity is still live.
     */
    private void actionCallFinish(final boolean decline, final String declineErrorMessage, final String toast) {
        UtilsLog.d("*****ActivityCall*****", "I AM DECLINE: " + decline + " REASON: " + declineErrorMessage);
        if (!callFinished) {

            Log.i(TAG, "Call finishing...");
            callFinished = true;
            isActiveCall = false;
            isIncomingCall = false;
            // With structCall cleared, minimizeCallWindow is kept from reading it by the
            // callFinished check.
            structCall = null;
            HelperNotifications.hideCallNotification(this);
            HelperNotifications.showMissedCallsNotification();
            HelperLocation.removeLocationSender(TAG);
            Engine.vibrateCancel();
            EngineAudio.playRingtoneStop();
            if (block != null) {
                block.callStop();
            }
            if (decline) {
                Engine.callDecline(declineErrorMessage);
            }
            if (!TextUtils.isEmpty(toast)) {
                CustomToast.makeText(this, toast, Toast.LENGTH_LONG).show();
            }
            stopBluetoothWorker();
        }
        if (!isFinishing() && !isDestroyed()) {
            // Closing runs on the UI thread because Engine and timer callbacks may reach this
            // method from other threads.
            runOnUiThread(() -> {

                if (!App.isActivityMainAlive() ) {
                    // Starts the keep-alive service when the main activity is not alive, so the
                    // app does not lose its state once this screen closes.
                    AppAliveHolderService.Companion.start(ActivityCall.this);
                }
                try {
                    if (!App.isActive() && Build.VERSION.SDK_INT >= 21) {
                        // When the app is not active, the whole task is removed so that no empty
                        // call task remains in the recents list.
                        finishAndRemoveTask();
                    } else {
                        finish();
                    }
                    if (App.isActivityMainAlive()) {
                        AppInit.initImmoUtils(App.getContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private void startBluetoothWorker() {
        bluetoothProcessing();
        // Runs once immediately, then every 3000 ms under a fixed key that stopBluetoothWorker
        // deletes; each run is posted to the UI thread because it updates the block.
        TimerManager.addTask(TAG + "BluetoothWorker", 3000, (it) -> {
            runOnUiThread(this::bluetoothProcessing);
        });
    }

    private void bluetoothProcessing() {
        final int speakMode = block.getSpeakMode();
        String audioConnectedDevice = Engine.getAudioConnectedDevice();
        // True when a device seen in an earlier pass is still connected, even though it may not be
        // the current audio device.
        final boolean isLastAudioConnectedDevice = ((lastAudioConnectedDevice != null) && Engine.isConnectedDevice(lastAudioConnectedDevice));

        Log.i(TAG, "[bluetoothProcessing] speakMode: " + speakMode + "; audioConnectedDevice: " + audioConnectedDevice);

        switch (speakMode) {
            case 0:
            case 1:
                if (userSpeakMode) {
                    // When the user has chosen a mode, nothing is started. The last device's label
                    // is only restored, with false passed, when no device is current but the last
                    // one is still connected.
                    if (audioConnectedDevice == null && isLastAudioConnectedDevice) {
                        block.enableBluetoothMode(lastAudioConnectedDevice, false);
                    }
                    break;
                }
                // falls through: without a user choice, look for an audio device
            case 2: {
                // With no current device, a Bluetooth session is tried. If it fails, Bluetooth
                // mode is disabled; if it succeeds and Engine then reports a device, Bluetooth
                // mode is enabled for it.
                if (UtilText.isBlank(audioConnectedDevice)) {
                    final boolean started = Engine.startBluetoothSession();
                    if (!started) {
                        block.disableBluetoothMode();
                    } else {
                        if (UtilText.isNotBlank(Engine.getAudioConnectedDevice())) {
                            audioConnectedDevice = Engine.getAudioConnectedDevice();
                            block.enableBluetoothMode(audioConnectedDevice, true);
                        }
                    }
                } else {
                    block.enableBluetoothMode(audioConnectedDevice, true);
                }
                break;
            }

            case 3: {
                // Modes 3 and 4 leave any active Bluetooth session, then set the speaker off for 3
                // and on for 4. Bluetooth mode is cleared only when the last device is also gone.
                if (audioConnectedDevice != null) {
                    Engine.stopBluetoothSession();
                } else if (!isLastAudioConnectedDevice) {
                    block.disableBluetoothMode();
                }
                Engine.enableSpeaker(false);
                break;
            }

            case 4: {
                if (audioConnectedDevice != null) {
                    Engine.stopBluetoothSession();
                } else if (!isLastAudioConnectedDevice) {
                    block.disableBluetoothMode();
                }
                Engine.enableSpeaker(true);
                break;
            }
        }
        // Only non-null devices are kept, so a short drop-out does not erase the last known
        // device.
        if (audioConnectedDevice != null) {
            lastAudioConnectedDevice = audioConnectedDevice;
        }
    }

    private void stopBluetoothWorker() {
        Engine.stopBluetoothSession();
        TimerManager.deleteTask(TAG + "BluetoothWorker");
    }

    private void minimizeCallWindow() {
        // When multi-account is on, the label is our number, then an arrow, then theirs: an
        // incoming call from B to our number A shows "A <- B", and an outgoing call shows "A ->
        // B".
        if (!callFinished && !isMinimized) {
            isMinimized = true;
            final String full_msisdn = UtilFormatMsisdn.formatFullMsisdn(structCall.getMsisdn());
            String fullMsisdn = full_msisdn;
            if (ControllerAuth.INSTANCE.isMultiAccount()) {
                fullMsisdn = UtilFormatMsisdn.formatFullMsisdn(structCall.getOurMsisdn()) + " " +
                        (isIncomingCall ? "<-" : "->") + " " +
                        UtilFormatMsisdn.formatFullMsisdn(structCall.getMsisdn());
            }
            Engine.minimizeCallWindow(getApplicationContext(), fullMsisdn);
            Engine.vibrateCancel();
        }
    }

    private void showHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void stopHandler() {
        // Called from onStop, onDestroy and the outgoing callbacks. The flag stops a runnable that
        // is already running from posting again, and the clearing drops any post still pending.
        stopTone = true;
        if (toneGenerator != null) {
            toneGenerator.stopTone();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void requestPermission(String permission, Function0<Unit> permissionGrantedAction) {
        // The callback is stored for onRequestPermissionsResult, which runs it only if the first
        // requested permission is granted.
        UtilPermission.requestPermission(this, permission, PERMISSION_REQUEST_CODE);
        this.permissionGrantedAction = permissionGrantedAction;
    }

    private Function0<Unit> permissionGrantedAction = null;
    private final int PERMISSION_REQUEST_CODE = 666;

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array, which the platform delivers when the request is cancelled,
            // runs no action.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionGrantedAction != null) permissionGrantedAction.invoke();
            }
        }
    }

    //endregion

}
