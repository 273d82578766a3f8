/*
 * Runs the screen for one call. It shows who is calling, wires the speaker, mute, keypad and
 * record buttons, and passes each user action to the single IButtonHandler set through
 * setButtonHandler. The constructor runs init, which finds the views and builds the animated
 * accept/decline button, the audio-output bottom sheet and the timer label. setButtonHandler has
 * to be called before the user can tap anything, because the click handlers call buttonHandler
 * without a null check. Audio routing lives in currentSpeakMode, bluetoothOn and bluetoothName,
 * and the Bluetooth methods and both output choosers change that mode and the speaker icon
 * together. A TimerManager task under the TASK_TIMER key refreshes the duration label once a
 * second from the engine's current call.
 */
package ru.telvolin.connect.blocks;

import android.Manifest;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mts.talker.R;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.linphone.core.Call;

import ru.tormevex.utils.display.UtilAnimation;
import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.permission.UtilPermission;
import ru.tormevex.utils.task.TimerManager;
import ru.tormevex.utils.text.UtilText;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.telvolin.connect.activities.ActivityCall;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.dialogfragments.alertdialog.AlertDialog;
import ru.telvolin.connect.dialogfragments.callrecordnotavailable.RecordNotAvailableAlert;
import ru.telvolin.connect.dialogfragments.callrecordwarning.RecordWarning;
import ru.telvolin.connect.dialogfragments.chooseaudioout.ChooseAudioOutDialog;
import ru.telvolin.connect.dialogfragments.chooseaudioout.OutType;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.helpers.HelperContactBook;
import ru.telvolin.connect.helpers.HelperPermissions;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.structs.StructCall;
import ru.telvolin.connect.utils.SpController;
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle;
import ru.telvolin.connect.utils.record.RecordHelper;

/**
 * Блок для отображения экрана входящего или активного звонка
 */
public class BlockCall extends ABlock {
    /**
     * Log tag for every UtilsLog call in this block.
     */
    private static String TAG = "ru.telvolin.connect.blocks.BlockCall";

    /**
     * Label shown on the Bluetooth item of the bottom sheet. enableBluetoothMode sets it on every
     * call, and disableBluetoothMode clears it to null.
     */
    String bluetoothName;
    /**
     * In the shown code, speakOn and micOn change only through setDefaults. bluetoothOn decides
     * whether the speaker button toggles the speaker or opens the output chooser.
     */
    boolean speakOn = false, micOn = true, bluetoothOn = false, bluetoothSwitchToDevice = false;
    /**
     * Holds a SpeakMode value, and 0 equals PHONE. With SPEAKER or PHONE the speaker button is a
     * plain toggle. The LIST_* values mean Bluetooth is present, and they record which item the
     * chooser should mark.
     */
    private int currentSpeakMode = 0;

    //region interfaces
    private IButtonHandler buttonHandler;

    /**
     * actionId - at {@link BUTTON},
     * obj - action argument (Boolean state, DTMF symbol or null)
     */
    public interface IButtonHandler{
        /**
         * Called on the UI thread from click and dialog listeners. Implementations read obj
         * according to actionId, as described for BUTTON.
         */
        void action(BUTTON actionId, Object obj);
    }

    /**
     * Source retention only, so these are plain int constants at runtime. Nothing checks that
     * currentSpeakMode holds one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SpeakMode{
        /** Динамик*/
        int SPEAKER = 1;
        /** Телефон/ухо*/
        int PHONE = 0;
        /** Список выбора, где Bluetooth подсвечен красным*/
        int LIST_BLUETOOTH = 2;
        /** Список выбора, где телефон подсвечен красным*/
        int LIST_PHONE = 3;
        /** Список выбора, где динамик подсвечен красным*/
        int LIST_SPEAKER = 4;
    }

    /**
     * Returns the raw int, so callers compare it with the SpeakMode constants.
     * disableBluetoothMode uses it to choose the mode to fall back to.
     */
    public int getSpeakMode() { return currentSpeakMode;}

    /**
     * Must be set before any button, sheet item or keypad key is used, because every handler here
     * dereferences it directly.
     */
    public void setButtonHandler(IButtonHandler buttonHandler){
        this.buttonHandler = buttonHandler;
    }

    /**
     * Argument per action: SPEAKER sends true when the speaker is turned on. MIC sends false when
     * muting and true when unmuting, the opposite of the button's activated state. DTMF sends the
     * key symbol. The three SPEAK_* actions always send true, and ACCEPT and DECLINE send null.
     */
    public enum BUTTON{
        ACCEPT, DECLINE, SPEAKER, MIC, DTMF,
        SPEAK_BLUETOOTH, SPEAK_PHONE, SPEAK_SPEAKER }
    //endregion

    //структура с хранящейся информацией по звонку
    private StructCall structCall;

    private ConstraintLayout root;
    private ConstraintLayout llSpeakerButton, llMicButton, llDealerButton;
    private FrameLayout speakerIcoBg, micIcoBg, dealerIcoBg;
    private ImageView ivSpeaker, ivMic, ivDealer;
    private TextView tvSpeaker, tvMic, tvDealer;
    private boolean isIncomingCall;
    private boolean isMultiAccount;
    private LinearLayout controlContainer;
    private ConstraintLayout mainButtonContainer;
    private ConstraintLayout llKeyboardContainer;
    private Group keyboardGroup, mainGroup;
    private TextView hideKeyboard;
    private TextView tvIncomingContactName, tvTimer, status;
    private ImageView civAvatar;
    private ImageView backButton;
    private static final String TASK_TIMER = "call_timer";
    private LinearLayout llBottomDialog, llBluetoothItem, llPhoneItem, llSpeakerItem;
    private final String SP_KEY = "mts_connect";
    private ViewGroup recordButton;
    private View recordButtonMarker;
    private TextView recordButtonText;
    BlockDialerCallDtmf blockKeyboard;
    private Function2<FeatureToggle.Feature, FeatureToggle.Status, Unit> featureToggleAction;
    private TextView tvBluetoothDialogItem, tvPhoneDialogItem, tvSpeakerDialogItem;
    private ImageView ivBluetoothDialogItem, ivPhoneDialogItem, ivSpeakerDialogItem;
    /**
     * Preferences under SP_KEY. They hold the one-time tooltip flag and the record-warning flag.
     * The field is built during construction, so App.getContext() must already be available when a
     * BlockCall is created.
     */
    private SpController sp = new SpController(App.getContext(), SP_KEY);
    private final String TOOLTIP_KEY = "TOOLTIP_KEY";
    private View tooltip;
    private View tooltipTail;
    private View overlay;

    /**
     * Each of the three control buttons is the same included layout. So each one is first found by
     * its include id and then by main_container, and its icon, title and background are looked up
     * inside that container. The inner ids repeat, so these lookups must stay scoped to the
     * button.
     */
    private void findViews() {
        tvIncomingContactName = findView(ru.telvolin.connect.R.id.contact_name);
        civAvatar = findView(ru.telvolin.connect.R.id.civ_profile_avatar);
        tvTimer = findView(R.id.tv_timer);
        status = findView(R.id.status);
        keyboardGroup = findView(ru.telvolin.connect.R.id.keyboard_group);
        mainGroup = findView(ru.telvolin.connect.R.id.main_group);
        hideKeyboard = findView(ru.telvolin.connect.R.id.hide_keyboard);
        backButton = findView(R.id.back);
        overlay = findView(ru.telvolin.connect.R.id.overlay);
        controlContainer = findView(ru.telvolin.connect.R.id.control_buttons);
        mainButtonContainer = findView(R.id.block_button_call);
        llKeyboardContainer = findView(ru.telvolin.connect.R.id.keyboard_container);
        root = findView(R.id.root);

        llSpeakerButton = findView(ru.telvolin.connect.R.id.ll_speaker).findViewById(ru.telvolin.connect.R.id.main_container);
        ivSpeaker = llSpeakerButton.findViewById(ru.telvolin.connect.R.id.iv_icon);
        tvSpeaker = llSpeakerButton.findViewById(R.id.tv_title);
        speakerIcoBg = llSpeakerButton.findViewById(ru.telvolin.connect.R.id.ico_bg);

        llMicButton = findView(ru.telvolin.connect.R.id.ll_mic).findViewById(ru.telvolin.connect.R.id.main_container);
        ivMic = llMicButton.findViewById(ru.telvolin.connect.R.id.iv_icon);
        tvMic = llMicButton.findViewById(R.id.tv_title);
        micIcoBg = llMicButton.findViewById(ru.telvolin.connect.R.id.ico_bg);

        llDealerButton = findView(ru.telvolin.connect.R.id.ll_dealer).findViewById(ru.telvolin.connect.R.id.main_container);
        ivDealer = llDealerButton.findViewById(ru.telvolin.connect.R.id.iv_icon);
        tvDealer = llDealerButton.findViewById(R.id.tv_title);
        dealerIcoBg = llDealerButton.findViewById(ru.telvolin.connect.R.id.ico_bg);

        recordButton = findView(ru.telvolin.connect.R.id.record);
        recordButtonText = findView(ru.telvolin.connect.R.id.button_text);
        recordButtonMarker = findView(R.id.marker);
        tooltip = findView(ru.telvolin.connect.R.id.tooltip);
        tooltipTail = findView(ru.telvolin.connect.R.id.tooltip_tail);
    }

    /** Инициализация. aInstance = Activity на котором отображается блок, view = отображаемый блок */
    public BlockCall(Activity aInstance, View view, StructCall structCall, boolean isIncomingCall, boolean isMultiAccount) {
        // The activity is stored before init, because init loads drawables and strings and
        // inflates the bottom sheet through it.
        super(view);
        activity = aInstance;
        this.structCall =  structCall;
        this.isIncomingCall = isIncomingCall;
        this.isMultiAccount = isMultiAccount;
        // init reads structCall, isIncomingCall and isMultiAccount, so those must be assigned
        // above this call.
        init();
    }

    /**
     * Only updates state and redraws no icons. For example, setDefaults(true, false) gives speakOn
     * true, micOn false and currentSpeakMode SPEAKER. Any other speakerPhone value resets the mode
     * to PHONE and drops a LIST_* mode.
     */
    public void setDefaults(boolean speakerPhone, boolean mic){
        speakOn = speakerPhone;
        micOn = mic;
        if(speakOn) currentSpeakMode = SpeakMode.SPEAKER;
        else currentSpeakMode = SpeakMode.PHONE;
    }

    /**
     * Hides the connecting status, writes the starting value at once, then schedules a 1000 ms
     * task under TASK_TIMER.
     */
    public void startTimer(int startDuration) {
        status.setVisibility(View.GONE);

        UtilsLog.d(TAG, "Call start with duration: "+startDuration);
        if (tvTimer == null) {
            tvTimer = findView(R.id.tv_timer);
        }
        // Minutes and seconds padded to two digits. For example, 125 gives "02:05" and 3600 gives
        // "60:00". Minutes are not wrapped into hours.
        tvTimer.setText(String.format("%02d", startDuration / 60) + ":" + String.format("%02d", startDuration % 60));
        UtilAnimation.alphaShow(tvTimer);
        // On each tick the label is set from the engine call's own getDuration, not from the local
        // counter. The counter only appears in the debug log.
        TimerManager.addTask(TASK_TIMER, 1000, new TimerManager.ITimerCallback() {
            private volatile int timer = startDuration;

            @Override
            public void onTimerEvent(String key) {
                timer++;
                Call call = Engine.getCurrentCall();
                if(call != null){
                    int time = call.getDuration();
                    UtilsLog.d(TAG, "Call in progress. Timer: " +timer+ " sip duration: "+startDuration);
                    // The label change is posted to the main looper so the view is only touched on
                    // the UI thread, whatever thread the tick runs on.
                    new Handler(Looper.getMainLooper()).post(() -> tvTimer.setText(String.format("%02d", time / 60) + ":" + String.format("%02d", time % 60)));
                }
                else if(TimerManager.existTask(TASK_TIMER)){
                             // With no current call, the task deletes its own key, so the label
                             // stops at the last value it showed.
                             TimerManager.deleteTask(TASK_TIMER);
                }
            }
        });
    }

    /**
     * Hides the label, removes the timer task and stops the call button's animations. The task
     * also removes itself once there is no current call.
     */
    public void callStop() {
        // Looked up again if the field is null, so callStop can still hide the label.
        if (tvTimer == null) {
            tvTimer = findView(R.id.tv_timer);
        }
        UtilAnimation.alphaHide(tvTimer);
        TimerManager.deleteTask(TASK_TIMER);
        if (blockAnimatedButton != null) blockAnimatedButton.stopAnimation();

        // bottomDialog is built in init, so it exists for the whole life of the block. Dismissing
        // it here closes the output sheet if it is open when the call ends.
        bottomDialog.dismiss();
    }

    /**
     * Starts the label from zero and switches the animated button to its accepted state.
     */
    public void callAccept() {
        startTimer(0);
        if(blockAnimatedButton != null) blockAnimatedButton.acceptCall(true);
    }

    /**
     * Posted to the view's queue, so the state and views change on the UI thread. Only the first
     * call after Bluetooth was off changes the mode. With smartphoneSpeaker the mode becomes
     * LIST_BLUETOOTH. Otherwise SPEAKER becomes LIST_SPEAKER and PHONE becomes LIST_PHONE, and a
     * mode that is already LIST_* is left as it is.
     */
    public void enableBluetoothMode(String name, boolean smartphoneSpeaker) {
        view.post(() -> {
            if(!bluetoothOn){
                bluetoothOn = true;
                bluetoothName = name;

                // When the views are missing, the flag and name are still set, but no mode change
                // is made.
                if(ivSpeaker != null){
                    if(smartphoneSpeaker){
                        ivSpeaker.setImageDrawable(ContextCompat.getDrawable(activity, ru.telvolin.connect.R.drawable.call_bt_ic));
                        setBluetoothChecked(speakerIcoBg);
                        tvBluetoothDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.avatar_connect_status_inactive));
                        ivBluetoothDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.ic_caller_source_bluetooth_red));
                        currentSpeakMode = SpeakMode.LIST_BLUETOOTH;
                    }
                    else if(currentSpeakMode == SpeakMode.SPEAKER){
                        ivSpeaker.setImageDrawable(ContextCompat.getDrawable(activity, ru.telvolin.connect.R.drawable.ic_caller_speaker_down_black));
                        tvSpeakerDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.avatar_connect_status_inactive));
                        ivSpeakerDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.ic_caller_source_speaker_red));
                        currentSpeakMode = SpeakMode.LIST_SPEAKER;
                    }
                    else if(currentSpeakMode == SpeakMode.PHONE){
                        ivSpeaker.setImageDrawable(ContextCompat.getDrawable(activity, ru.telvolin.connect.R.drawable.ic_caller_speaker_down_white));
                        tvPhoneDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.avatar_connect_status_inactive));
                        ivPhoneDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.ic_caller_source_phone_red));
                        currentSpeakMode = SpeakMode.LIST_PHONE;
                    }
                }
            }
            // Also runs when Bluetooth was already on, so a later call only refreshes the name
            // shown in the sheet.
            bluetoothName = name;
            if(tvBluetoothDialogItem != null) tvBluetoothDialogItem.setText(bluetoothName);
        });
    }

    /**
     * Reverses enableBluetoothMode on the UI thread. LIST_SPEAKER returns to SPEAKER with the
     * button activated. LIST_PHONE and LIST_BLUETOOTH both return to PHONE with it deactivated. A
     * plain SPEAKER or PHONE mode is kept.
     */
    public void disableBluetoothMode() {
        view.post(() -> {
            if(bluetoothOn){
                bluetoothOn = false;
                bluetoothName = null;


                if(ivSpeaker != null){
                    // For example, speaker chosen in the sheet (LIST_SPEAKER) and then Bluetooth
                    // lost: the button stays on and later taps toggle the speaker directly again.
                    if(getSpeakMode() == SpeakMode.LIST_SPEAKER) {
                        ivSpeaker.setImageDrawable(ContextCompat.getDrawable(activity, ru.telvolin.connect.R.drawable.ic_caller_speaker_black));
                        setSpeakerChecked(speakerIcoBg, false);
                        llSpeakerButton.setActivated(true);
                        currentSpeakMode = SpeakMode.SPEAKER;
                    }
                    else if((getSpeakMode() == SpeakMode.LIST_PHONE) || (getSpeakMode() == SpeakMode.LIST_BLUETOOTH)){
                        ivSpeaker.setImageDrawable(ContextCompat.getDrawable(activity, ru.telvolin.connect.R.drawable.ic_caller_speaker_white));
                        setSpeakerUnchecked(speakerIcoBg, false);
                        llSpeakerButton.setActivated(false);
                        currentSpeakMode = SpeakMode.PHONE;
                    }

                    // All three sheet items go back to the neutral colour, so the next
                    // enableBluetoothMode starts with nothing marked.
                    ivPhoneDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.ic_caller_source_phone_black));
                    tvPhoneDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.immo_mts_black));

                    ivSpeakerDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.ic_caller_source_speaker_black));
                    tvSpeakerDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.immo_mts_black));

                    ivBluetoothDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.call_bt_ic));
                    tvBluetoothDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.immo_mts_black));
                }
            }
        });
    }

    //region inits
    private void init() {
        // findViews must run first, since every later step uses the fields it fills. Contact
        // details are first shown from what is available now, and shown again once ContactManager
        // has loaded or reloaded.
        findViews();
        initContact();
        if(HelperPermissions.hasContactsReadPermission(App.getContext())){
            // The reload callback calls initContact again, which replaces the name and avatar.
            if(ContactManager.isInited()) ContactManager.reinitContacts(this::initContact);
            else ContactManager.initAsync(this::initContact);
        }
        // For an outgoing call, initActiveCall runs before initAnimatedButton, so its
        // blockAnimatedButton step does nothing during construction.
        initControllButtons();
        if(!isIncomingCall) initActiveCall();
        initAnimatedButton();
        // Must run during construction, because the Bluetooth methods, callStop and the output
        // chooser all use the sheet and its item views.
        initBottomDialog();
        initTimer();
        initStatus();
    }

    private void initStatus(){
        // An incoming call shows our own number as the target. Otherwise a connecting text is
        // shown until startTimer hides the status.
        if(isIncomingCall) status.setText("ЗВОНОК → " + structCall.getOurMsisdn());
        else status.setText("Соединение…");
    }

    BlockCallAnimatedButton blockAnimatedButton;
    BottomSheetDialog bottomDialog;

    private void initAnimatedButton(){
        // Receives the animated button's results. Both accept actions reveal the controls and the
        // timer at once, but only ACCEPT reports to the handler. ACCEPT_OUTSIDE changes the screen
        // and the timer only.
        blockAnimatedButton = new BlockCallAnimatedButton(activity, mainButtonContainer, isIncomingCall, action -> {
            switch (action){
                case ACCEPT:
                case ACCEPT_OUTSIDE:
                    LayoutTransition layoutTransition = new LayoutTransition();
                    layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
                    Integer durationMs = 500;
                    blockAnimatedButton.setActiveCall(true);
                    // The controls fade in over 500 ms. Their height is then fixed at the measured
                    // value, so later changes to their contents do not resize the row.
                    UtilAnimation.alphaShow(controlContainer, durationMs, () ->
                            controlContainer.post(() -> controlContainer.getLayoutParams().height = controlContainer.getHeight()));
                    status.setVisibility(View.GONE);
                    UtilAnimation.alphaShow(tvTimer);

                    showRecordButton();
                    // After 700 ms the timer restarts from zero. Only a plain ACCEPT sends
                    // BUTTON.ACCEPT to the handler.
                    view.postDelayed(() -> {
                        startTimer(0);
                        if (action == BlockCallAnimatedButton.ACTION.ACCEPT) {
                            buttonHandler.action(BUTTON.ACCEPT, null);
                        }
                    }, 700);
                    break;
                // Both end actions send DECLINE first and then run callStop. So the handler is
                // told before the timer task and the sheet are torn down.
                case DECLINE:
                case DROP:
                    buttonHandler.action(BUTTON.DECLINE, null);
                    callStop();
                    break;
            }
        });
    }

    private void initTimer() {
        // Placeholder text until startTimer writes the first duration.
        if(tvTimer != null) tvTimer.setText(activity.getString(ru.telvolin.connect.R.string.calling_timer_wait));
    }

    private void initControllButtons(){
        backButton.setOnClickListener((View v) -> {

        });

        // Each keypad key is passed on as a DTMF action with its symbol as the argument.
        blockKeyboard = new BlockDialerCallDtmf(view, s -> buttonHandler.action(BUTTON.DTMF, s));
        ivSpeaker.setImageDrawable(ContextCompat.getDrawable(activity,ru.telvolin.connect.R.drawable.call_speaker_ic));
        ivMic.setImageDrawable(ContextCompat.getDrawable(activity,ru.telvolin.connect.R.drawable.call_mic_crossed_ic));
        ivDealer.setImageDrawable(ContextCompat.getDrawable(activity,ru.telvolin.connect.R.drawable.numpad_ic));
        tvSpeaker.setText("Динамик");
        tvMic.setText("Откл.звук");
        tvDealer.setText("Клавиатура");
        // Both buttons start unchecked. setDefaults can only run after construction and does not
        // redraw these views.
        setSpeakerUnchecked(speakerIcoBg, false);
        setMicUnchecked(micIcoBg);

        // The activated state stores the speaker toggle. While Bluetooth is on, both branches open
        // the output chooser instead and return early, leaving the activated state and the mode to
        // the chooser's listener.
        llSpeakerButton.setOnClickListener((View v) -> {
            if(!v.isActivated()){
                if(bluetoothOn) {
                    openChooseAudioOutDialog();
                    return;
                }
                v.setActivated(true);
                setSpeakerChecked(speakerIcoBg, false);
                currentSpeakMode = SpeakMode.SPEAKER;
                buttonHandler.action(BUTTON.SPEAKER, true);
            } else {
                if(bluetoothOn) {
                    openChooseAudioOutDialog();
                    return;
                }
                v.setActivated(false);
                setSpeakerUnchecked(speakerIcoBg, false);
                currentSpeakMode = SpeakMode.PHONE;
                buttonHandler.action(BUTTON.SPEAKER, false);
            }
        });

        // Activated means muted. The handler therefore gets MIC false when muting and MIC true
        // when unmuting, which is the microphone's new on state.
        llMicButton.setOnClickListener((View v) -> {
            if(!v.isActivated()){
                v.setActivated(true);
                setMicChecked(micIcoBg);
                buttonHandler.action(BUTTON.MIC, false);
            } else {
                v.setActivated(false);
                setMicUnchecked(micIcoBg);
                buttonHandler.action(BUTTON.MIC, true);
            }
        });

        // Switches to the keypad by hiding the main content, the timer, the controls, the record
        // button and the back button.
        llDealerButton.setOnClickListener((View v) -> {
            mainGroup.setVisibility(View.GONE);
            tvTimer.setVisibility(View.GONE);
            controlContainer.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            keyboardGroup.setVisibility(View.VISIBLE);
            if(blockKeyboard != null) blockKeyboard.show();
        });

        hideKeyboard.setOnClickListener((View v) -> {
            mainGroup.setVisibility(View.VISIBLE);
            tvTimer.setVisibility(View.VISIBLE);
            controlContainer.setVisibility(View.VISIBLE);
            // The record button comes back through showRecordButton, so it appears again only if
            // the recording toggle still allows it.
            showRecordButton();
            keyboardGroup.setVisibility(View.GONE);
        });

        // The record button is shown only while a call exists and is not still ringing as
        // incoming. DISABLED hides it, and other statuses leave it as it is. Toggles arrive with
        // user.auth on the socket's thread, so the button changes on the UI thread.
        featureToggleAction = (feature, status) -> {
            // Runs on the UI thread. ENABLED and NOT_ACTIVATED show the button only if a call
            // exists and is not in IncomingReceived.
            if(feature == FeatureToggle.Feature.CALL_RECORDING) runOnUiThread(() -> {
                if((status == FeatureToggle.Status.ENABLED || status == FeatureToggle.Status.NOT_ACTIVATED) && Engine.getCurrentCall() != null && Engine.getCurrentCall().getState() != Call.State.IncomingReceived)
                        showRecordButton();
                if(status == FeatureToggle.Status.DISABLED)
                        recordButton.setVisibility(View.GONE);
            });
            return null;
        };
        FeatureToggle.INSTANCE.subscribe(FeatureToggle.Feature.CALL_RECORDING, featureToggleAction);

        // Clicks only act while the current call is StreamsRunning or in an outgoing early-media,
        // ringing or progress state. In any other state the tap is ignored.
        recordButton.setOnClickListener((v -> {
            if (Engine.getCurrentCall() != null && (Engine.getCurrentCall().getState() == Call.State.StreamsRunning ||
                    Engine.getCurrentCall().getState() == Call.State.OutgoingEarlyMedia ||
                    Engine.getCurrentCall().getState() == Call.State.OutgoingRinging ||
                    Engine.getCurrentCall().getState() == Call.State.OutgoingProgress)) {
                // Any status other than NOT_ACTIVATED toggles recording according to RecordHelper.
                // NOT_ACTIVATED opens the not-available alert instead.
                if (FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.CALL_RECORDING) != FeatureToggle.Status.NOT_ACTIVATED) {
                    if (RecordHelper.INSTANCE.isRecordStarted())
                        stopRecord();
                    else
                        startRecord();
                } else {
                    Pair<String, String> alert = FeatureToggle.INSTANCE.getAlert(FeatureToggle.Feature.CALL_RECORDING, false);
                    // When the toggle has no alert text, the title and body fall back to empty
                    // strings.
                    String title = alert != null ? alert.getFirst() : "";
                    String text = alert != null ? alert.getSecond() : "";
                    RecordNotAvailableAlert.Companion.initAndShow(((AppCompatActivity) activity).getSupportFragmentManager(), title, text, null);
                }
            }

        }));

        // Matches the button to a recorder that may already be running when the block is built. An
        // active recording goes through startRecord again, which repaints the button and passes a
        // new progress callback. Otherwise stopRecord resets the button.
        if (Engine.getCurrentCall() != null) {
            if (RecordHelper.INSTANCE.isRecordStarted())
                startRecord();
            else
                stopRecord();
        }
    }

    /**
     * The runnable paints the button active and starts the recorder with a progress callback. It
     * runs only when both storage permissions are granted. The first time, a warning dialog must
     * be confirmed, and its confirm action runs the runnable and reports the setup through
     * ControllerApi.
     */
    private void startRecord() {
        Function0<Unit> runnable = () -> {
            recordButton.setBackgroundResource(ru.telvolin.connect.R.drawable.record_active_button_bg);
            recordButtonMarker.setBackgroundResource(ru.telvolin.connect.R.drawable.record_active_button_marker);
            recordButtonText.setTextColor(ContextCompat.getColor(App.getContext(), ru.telvolin.connect.R.color.black));

            RecordHelper.INSTANCE.startRecord((callDuration, callState) -> {
                // Duration in seconds shown as mm:ss. For example, 75 gives "01:15" and 5 gives
                // "00:05". At 6000 or more the minutes take three digits.
                String min = String.valueOf(callDuration / 60);
                String sec = String.valueOf(callDuration % 60);
                if (min.length() < 2)
                    min = "0" + min;
                if (sec.length() < 2)
                    sec = "0" + sec;
                recordButtonText.setText(min + ":" + sec);
                // Tooltip logic while its flag is unset. A progress event in any state other than
                // StreamsRunning stores the flag and fades the tooltip in, so it shows at most
                // once. While StreamsRunning it fades out.
                if (!sp.getBoolean(TOOLTIP_KEY, false)) {
                    if (callState != Call.State.StreamsRunning) {
                        sp.put(TOOLTIP_KEY, true);
                        tooltipAnimation(true);
                    } else tooltipAnimation(false);
                }
                // Hides the tooltip once the duration is above zero. For example, a recording
                // started while ringing shows the tooltip, and it fades at the first event with a
                // positive duration.
                if (tooltip.getAlpha() != 0f && callDuration > 0)
                    tooltipAnimation(false);
                return null;
            }, null);

            return null;
        };
        if (UtilPermission.hasPermission(App.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) &&
                UtilPermission.hasPermission(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The warning flag is read here under RecordWarning's key. Until it is set, every
            // start goes through the warning dialog.
            if (sp.getBoolean(RecordWarning.Companion.getRECORD_WARNING_KEY(), false)) {
                runnable.invoke();
                ControllerApi.INSTANCE.userSetupCallrecording();
            } else {
                RecordWarning.Companion.initAndShow(((AppCompatActivity) activity).getSupportFragmentManager(), () -> {
                    runnable.invoke();
                    ControllerApi.INSTANCE.userSetupCallrecording();
                    return null;
                });
            }
        } else {
            // Without storage permission, an alert is shown. Its positive action asks the host
            // ActivityCall for WRITE_EXTERNAL_STORAGE and then calls startRecord again, so both
            // permissions are checked afresh. This path needs the host activity to be an
            // ActivityCall.
            AlertDialog.Companion.initAndShow(
                    ((AppCompatActivity) activity).getSupportFragmentManager(),
                    activity.getString(ru.telvolin.connect.R.string.records_fragment_permission),
                    null,
                    activity.getString(ru.telvolin.connect.R.string.records_fragment_permission_positive),
                    activity.getString(ru.telvolin.connect.R.string.records_fragment_permission_negative),
                    () -> {
                        ((ActivityCall) activity).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, () -> {
                            startRecord();
                            return null;
                        });
                        return null;
                    },
                    null, null, null)
                    .setForceBackground(true);
        }
    }

    /**
     * Animates from the tooltip's current alpha. A reversal during a fade therefore continues from
     * where it is, and the tail fades in step with the tooltip.
     */
    private void tooltipAnimation(boolean show) {
        float to = show ? 1f : 0f;
        ValueAnimator tooltipAnimator = ValueAnimator.ofFloat(tooltip.getAlpha(), to);
        tooltipAnimator.addUpdateListener(anim -> {
            tooltip.setAlpha((float) anim.getAnimatedValue());
            tooltipTail.setAlpha((float) anim.getAnimatedValue());
        });
        tooltipAnimator.setDuration(300);
        tooltipAnimator.start();
    }

    /**
     * Sets the idle label, background and marker, then stops the recorder.
     */
    private void stopRecord() {
        recordButtonText.setText("Запись");
        recordButton.setBackgroundResource(ru.telvolin.connect.R.drawable.record_unactive_button_bg);
        recordButtonMarker.setBackgroundResource(ru.telvolin.connect.R.drawable.record_unactive_button_marker);
        recordButtonText.setTextColor(ContextCompat.getColor(App.getContext(), ru.telvolin.connect.R.color.pure_white));
        RecordHelper.INSTANCE.stopRecord();
    }

    /**
     * Inflates the output sheet with Bluetooth, speaker and phone items. Each item click hides the
     * sheet, repaints the speaker button, marks the chosen item and resets the other two. It then
     * sets the matching LIST_* mode and sends the matching SPEAK_* action.
     */
    private void initBottomDialog() {
        llBottomDialog = (LinearLayout) LayoutInflater.from(activity).inflate(ru.telvolin.connect.R.layout.block_call_sheet_dialog, null);
        llBluetoothItem = llBottomDialog.findViewById(R.id.bluetooth);
        llSpeakerItem = llBottomDialog.findViewById(R.id.speaker);
        llPhoneItem = llBottomDialog.findViewById(R.id.phone);
        tvBluetoothDialogItem = llBluetoothItem.findViewById(ru.telvolin.connect.R.id.tvBluetooth);
        ivBluetoothDialogItem = llBluetoothItem.findViewById(ru.telvolin.connect.R.id.ivBluetooth);
        tvSpeakerDialogItem = llSpeakerItem.findViewById(ru.telvolin.connect.R.id.tvSpeaker);
        ivSpeakerDialogItem = llSpeakerItem.findViewById(ru.telvolin.connect.R.id.ivSpeaker);
        tvPhoneDialogItem = llPhoneItem.findViewById(ru.telvolin.connect.R.id.tvPhone);
        ivPhoneDialogItem = llPhoneItem.findViewById(ru.telvolin.connect.R.id.ivPhone);
        bottomDialog = new BottomSheetDialog(activity);
        bottomDialog.setContentView(llBottomDialog);
        // bluetoothOn is still false while the constructor runs, so this preset applies only if
        // the method is reached again with Bluetooth on and a non-empty name.
        if ((bluetoothName != null) && (!bluetoothName.isEmpty()) && bluetoothOn) {
            tvBluetoothDialogItem.setText(bluetoothName);
            tvBluetoothDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.avatar_connect_status_inactive));
            ivBluetoothDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.ic_caller_source_bluetooth_red));
            ivSpeaker.setImageDrawable(ContextCompat.getDrawable(activity, ru.telvolin.connect.R.drawable.call_bt_ic));
            setSpeakerChecked(speakerIcoBg, true);
        }

        llBluetoothItem.setOnClickListener(v -> {
            bottomDialog.hide();
            ivSpeaker.setImageDrawable(ContextCompat.getDrawable(activity, ru.telvolin.connect.R.drawable.call_bt_ic));
            setBluetoothChecked(speakerIcoBg);
            ivBluetoothDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.ic_caller_source_bluetooth_red));
            tvBluetoothDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.avatar_connect_status_inactive));
            ivSpeakerDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.ic_caller_source_speaker_black));
            tvSpeakerDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.immo_mts_black));
            ivPhoneDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.ic_caller_source_phone_black));
            tvPhoneDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.immo_mts_black));
            currentSpeakMode = SpeakMode.LIST_BLUETOOTH;
            buttonHandler.action(BUTTON.SPEAK_BLUETOOTH, true);
        });

        llSpeakerItem.setOnClickListener(v -> {
            bottomDialog.hide();
            // setSpeakerChecked below sets its own icon, which replaces the one set on this line.
            ivSpeaker.setImageDrawable(ContextCompat.getDrawable(activity, ru.telvolin.connect.R.drawable.ic_caller_speaker_down_black));
            setSpeakerChecked(speakerIcoBg, true);
            ivSpeakerDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.ic_caller_source_speaker_red));
            tvSpeakerDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.avatar_connect_status_inactive));
            ivBluetoothDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.call_bt_ic));
            tvBluetoothDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.immo_mts_black));
            ivPhoneDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.ic_caller_source_phone_black));
            tvPhoneDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.immo_mts_black));
            currentSpeakMode = SpeakMode.LIST_SPEAKER;
            buttonHandler.action(BUTTON.SPEAK_SPEAKER, true);
        });

        llPhoneItem.setOnClickListener(v -> {
            bottomDialog.hide();
            // setSpeakerUnchecked below also replaces this icon, with a white tint.
            ivSpeaker.setImageDrawable(ContextCompat.getDrawable(activity, ru.telvolin.connect.R.drawable.ic_caller_speaker_down_white));
            setSpeakerUnchecked(speakerIcoBg, true);
            ivPhoneDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.ic_caller_source_phone_red));
            tvPhoneDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.avatar_connect_status_inactive));
            ivSpeakerDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.ic_caller_source_speaker_black));
            tvSpeakerDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.immo_mts_black));
            ivBluetoothDialogItem.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.call_bt_ic));
            tvBluetoothDialogItem.setTextColor(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.immo_mts_black));
            currentSpeakMode = SpeakMode.LIST_PHONE;
            buttonHandler.action(BUTTON.SPEAK_PHONE, true);
        });
    }

    private void openChooseAudioOutDialog() {
        // SPEAKER is the default, so a plain SPEAKER or PHONE mode opens the dialog with speaker
        // marked. For example, LIST_PHONE opens it with PHONE and LIST_BLUETOOTH with BLUETOOTH.
        OutType outType = OutType.SPEAKER;

        if(currentSpeakMode == SpeakMode.LIST_BLUETOOTH)
            outType = OutType.BLUETOOTH;
        if(currentSpeakMode == SpeakMode.LIST_PHONE)
            outType = OutType.PHONE;
        if(currentSpeakMode == SpeakMode.LIST_SPEAKER)
            outType = OutType.SPEAKER;

        ChooseAudioOutDialog dialog = ChooseAudioOutDialog.Companion.getInstance(outType);
        // The choice sets the button look, the LIST_* mode and the SPEAK_* action in the same way
        // as the bottom sheet. It does not recolour the sheet items.
        dialog.setListener((outTypeChecked -> {
            switch (outTypeChecked){
                case BLUETOOTH:
                    setBluetoothChecked(speakerIcoBg);
                    currentSpeakMode = SpeakMode.LIST_BLUETOOTH;
                    buttonHandler.action(BUTTON.SPEAK_BLUETOOTH, true);
                    break;
                case SPEAKER:
                    setSpeakerChecked(speakerIcoBg, true);
                    currentSpeakMode = SpeakMode.LIST_SPEAKER;
                    buttonHandler.action(BUTTON.SPEAK_SPEAKER, true);
                    break;
                case PHONE:
                    setSpeakerUnchecked(speakerIcoBg, true);
                    currentSpeakMode = SpeakMode.LIST_PHONE;
                    buttonHandler.action(BUTTON.SPEAK_PHONE, true);
                    break;
                default:
                    break;
            }
            return null;
        }));

        FragmentManager fm = ((AppCompatActivity)activity).getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag(ChooseAudioOutDialog.Companion.getKEY());

        // Shown only if this instance is not added and no fragment with the same tag exists, so
        // repeated taps do not stack dialogs.
        if(!dialog.isAdded() && (prev == null))
            dialog.show(fm, ChooseAudioOutDialog.Companion.getKEY());
    }

    //region sync ui of buttons
    private void setBluetoothChecked(View icoBg){
        // Bluetooth look: highlighted background, Bluetooth icon and a black tint. This replaces
        // whatever icon was set before.
        icoBg.setBackground(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.call_button_controller_click));
        ivSpeaker.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.call_bt_ic));
        ImageViewCompat.setImageTintList(ivSpeaker, ColorStateList.valueOf(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.black)));
    }

    /**
     * Checked look: highlighted background and the speaker icon tinted black. It always sets the
     * speaker icon, so an icon set just before this call does not survive.
     */
    private void setSpeakerChecked(View icoBg, boolean animate){
        icoBg.setBackground(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.call_button_controller_click));
        ivSpeaker.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.call_speaker_ic));
        ImageViewCompat.setImageTintList(ivSpeaker, ColorStateList.valueOf(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.black)));
    }

    /**
     * Muted look: highlighted background and a black mic tint. The icon itself stays the
     * crossed-mic drawable set in initControllButtons.
     */
    private void setMicChecked(View icoBg){
        icoBg.setBackground(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.call_button_controller_click));
        ImageViewCompat.setImageTintList(ivMic, ColorStateList.valueOf(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.black)));
    }

    /**
     * Keypad-button look: highlighted background and the title hidden. setKeyboardUnchecked
     * restores both.
     */
    private void setKeyboardChecked(View icoBg){
        icoBg.setBackground(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.call_button_controller_click));
        tvDealer.setVisibility(View.GONE);
    }

    /**
     * Unchecked look: default background and the speaker icon tinted white. It also replaces any
     * previous icon.
     */
    private void setSpeakerUnchecked(View icoBg, boolean animate){
        icoBg.setBackground(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.call_button_controller_default));
        ivSpeaker.setImageDrawable(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.call_speaker_ic));
        ImageViewCompat.setImageTintList(ivSpeaker, ColorStateList.valueOf(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.pure_white)));
    }

    /**
     * Unmuted look, the inverse of setMicChecked.
     */
    private void setMicUnchecked(View icoBg){
        icoBg.setBackground(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.call_button_controller_default));
        ImageViewCompat.setImageTintList(ivMic, ColorStateList.valueOf(ContextCompat.getColor(activity, ru.telvolin.connect.R.color.pure_white)));
    }

    private void setKeyboardUnchecked(View icoBg){
        icoBg.setBackground(activity.getResources().getDrawable(ru.telvolin.connect.R.drawable.call_button_controller_default));
        tvDealer.setVisibility(View.VISIBLE);
    }
    //endregion

    private void fixMainButton(){
        // Pins the main button container to the bottom of its parent at 500 pixels high, and
        // clears its BELOW rule by setting the anchor to 0. The cast requires the container to
        // have RelativeLayout parameters.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mainButtonContainer.getLayoutParams();
        param.height = 500;
        param.addRule(RelativeLayout.BELOW, 0);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainButtonContainer.setLayoutParams(param);
    }

    /**
     * Shows the controls and, if the recording toggle allows, the record button. It then fixes the
     * row's height at its measured value once layout has run.
     */
    private void showControlButtons(){
        controlContainer.setVisibility(View.VISIBLE);
        showRecordButton();
        controlContainer.post(() -> controlContainer.getLayoutParams().height = controlContainer.getHeight());
    }
    //endregion

    public void initActiveCall() {
        // Switches the screen to the connected layout. The timer starts here only for incoming
        // calls. An outgoing call starts it later through callAccept or the animated button.
        showControlButtons();
        status.setVisibility(View.GONE);
        tvTimer.setVisibility(View.VISIBLE);
        if (isIncomingCall) {
            startTimer(0);
        }
        if (blockAnimatedButton != null) blockAnimatedButton.setActiveCall(false);
    }

    /**
     * Only ever shows the button. Hiding is done by the toggle subscriber on DISABLED and by the
     * keypad switch.
     */
    private void showRecordButton() {
        FeatureToggle.Status status = FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.CALL_RECORDING);
        if (status == FeatureToggle.Status.ENABLED || status == FeatureToggle.Status.NOT_ACTIVATED)
            recordButton.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves the caller name in order of preference. A non-blank display name from the call
     * wins. Next comes the contact book's composite name, then the formatted number, and last the
     * stub string. Returns the matched contact or null.
     */
    private ContactData initContact() {
        String fullMsisdn = null,
                displayName = null;
        ContactData contactData = null;
        if (structCall != null) {
            // The number is formatted in two passes: first to the full national code form, then to
            // the display form.
            fullMsisdn = UtilFormatMsisdn.formatToRusFullCodeMsisdn(structCall.getMsisdn());
            fullMsisdn = UtilFormatMsisdn.formatFullMsisdn(fullMsisdn);
            // A null number skips the contact lookup. Otherwise the book is queried directly
            // rather than through a cache.
            contactData = structCall.getMsisdn() == null ? null
                    : HelperContactBook.INSTANCE.findByMsisdnNotCached(structCall.getMsisdn());
            if (contactData != null) {
                displayName = contactData.getCompositeName();
                String type = ContactManager.findTypeByMsisdn(contactData, structCall.getMsisdn());
                // When a contact is found, its number type is put in front of the number, for
                // example type, a space, then the formatted number. This only shows if no name
                // wins above.
                fullMsisdn = type + " " + fullMsisdn;
            }

            if (UtilText.isNotBlank(structCall.getDisplayName())) {
                displayName = structCall.getDisplayName();
            }
        }
        if (displayName == null) {
            if (fullMsisdn == null)
                displayName = activity.getString(ru.telvolin.connect.R.string.calling_contact_stub_number);
            else
                displayName = fullMsisdn;
        }

        tvIncomingContactName.setText(displayName);

        //иконка
        if (ContactManager.hasAvatar(activity, contactData)) {
            ContactManager.displayAvatarOrDefault(activity, contactData, -1, civAvatar);
            overlay.setVisibility(View.VISIBLE);
        }
        else {
            overlay.setVisibility(View.GONE);
        }
        return contactData;
    }
}
