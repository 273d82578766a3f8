/*
 * Header for a second layout that shows the account's name, number and avatar, and shows engine
 * registration with a loading spinner and a status icon. The constructor looks up the views, fills
 * the text from ControllerAuth, checks registration and subscribes to the account's profile;
 * refresh() repeats the last three steps. Registration state comes from Engine.isRegistered(), an
 * engine listener and a recheck timer, and all of it goes through setCurrentStatus, which stores
 * the mode and posts setStatus to the UI thread. The avatar comes from a profile listener keyed by
 * the unformatted full MSISDN and is drawn by UtilImgLoader or as initials.
 */
package ru.telvolin.connect.blocks;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.UUID;

import ru.tormevex.utils.display.UtilAnimation;
import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.images.UtilImgLoader;
import ru.tormevex.utils.task.TimerManager;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.AppConfig;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.engine.listeners.EngineListenerRegistration;
import ru.telvolin.connect.extensions.AndroidExtensionsKt;
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageViewMTS;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.utils.ProfileHelper;

@SuppressWarnings("ConstantConditions")
public class BlockUserStatusMTS extends ABlock {

    public static final Integer LAYOUT = R.layout.block_user_status_new_mts;

    private static final String TAG = BlockUserStatus.class.getSimpleName();
    /**
     * The random suffix keeps this instance's engine listener key separate from other blocks.
     */
    private final String ID_STATUS_LISTENER = TAG + UUID.randomUUID().toString();
    private final String TIMER_STATUS_REFRESH = "timer_status_refresh";
    /**
     * Volatile because setCurrentStatus may write it from any thread, while tasks posted to the UI
     * thread read it.
     */
    private volatile
    @Status
    int currentMode = STATUS_INACTIVE;
    public static final int STATUS_INACTIVE = 0;
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_ACTIVE = 2;

    ViewGroup vgAvatar;
    CustomAvatarImageViewMTS avatar;
    ImageView profileStatusIcon;
    View profileLoading;
    TextView profileNamePlaceholder;
    TextView tvUserName;
    TextView tvUserNumber;
    /**
     * Holds the number row so it can be hidden as one unit.
     */
    Group numberGroup;
    TextView tvTitle;
    ImageView dropDownArrow;

    @IntDef({STATUS_INACTIVE, STATUS_PROGRESS, STATUS_ACTIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    private EngineListenerRegistration listenerRegistration;

    public BlockUserStatusMTS(View view) {
        super(view);
        init();
    }

    /**
     * Stops the recheck timer and removes the engine listener stored under this instance's key.
     */
    public void destroy() {
        stopCheckTimer();
        if (listenerRegistration != null) {
            Engine.removeListener(ID_STATUS_LISTENER);
        }
    }

    private void init() {
        findViews();
        initViews();
        initStatus();
        initAvatar();
    }

    /**
     * Repeats text, registration and avatar setup without looking up the views again; each call
     * adds the listeners again.
     */
    public void refresh() {
        initViews();
        initStatus();
        initAvatar();
    }

    /**
     * This layout always carries both the loading wrapper and the status icon ids, so no layout
     * detection is done here.
     */
    private void findViews() {
        avatar = (CustomAvatarImageViewMTS) findView(com.mts.talker.R.id.profile_avatar);
        profileLoading = findView(R.id.profile_avatar_loading_wrapper);
        profileStatusIcon = (ImageView) findView(R.id.profile_status);
        tvUserName = (TextView) findView(R.id.profile_name);
        tvUserNumber = (TextView) findView(R.id.profile_number);
        tvTitle = (TextView) findView(ru.tormevex.ui.R.id.title);
        profileNamePlaceholder = (TextView) findView(R.id.profile_name_placeholder);
        dropDownArrow = (ImageView) findView(R.id.drop_down_arrow);
        numberGroup = (Group) findView(R.id.number_container);
    }

    protected void initViews() {
        String name = ControllerAuth.INSTANCE.getName();
        String number = ControllerAuth.INSTANCE.getMsisdnFormatted();
        tvUserName.setText(name);
        tvUserNumber.setText(number);
        tvUserName.setVisibility(!TextUtils.isEmpty(name) ? View.VISIBLE : View.GONE);
        // A null or empty name or number hides its line.
        tvUserNumber.setVisibility(TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
        // The arrow is INVISIBLE rather than GONE when the virtual-number feature is off, so it
        // keeps its space.
        showDropDownArrow(AppConfig.Featuers.isCanUseVirtualNumber());
    }

    private void initStatus() {

        // When registered, show active and stop the timer. Otherwise show progress, start
        // registration and schedule a recheck in 3000 ms that calls this method again.
        if (Engine.isRegistered()) {
            setCurrentStatus(STATUS_ACTIVE);
            stopCheckTimer();
        } else {
            setCurrentStatus(STATUS_PROGRESS);
            if (!Engine.isRegistered()) {
                // The engine start is posted to the UI thread instead of running inline.
                runOnUiThread(() -> Engine.startServiceOrRegister(activity));
            }
            startCheckTimer();
        }

        // A new listener is added under the same ID on every call. Only success maps to ACTIVE;
        // failure, progress and none all keep the spinner.
        listenerRegistration = new EngineListenerRegistration() {

            @Override
            public void registrationOk() {
                BlockUserStatusMTS.this.setCurrentStatus(STATUS_ACTIVE);
            }

            @Override
            public void registrationFailed(String s) {
                BlockUserStatusMTS.this.setCurrentStatus(STATUS_PROGRESS);
            }

            @Override
            public void registrationProgress() {
                BlockUserStatusMTS.this.setCurrentStatus(STATUS_PROGRESS);
            }

            @Override
            public void registrationNone() {
                BlockUserStatusMTS.this.setCurrentStatus(STATUS_PROGRESS);
            }
        };

        Engine.addListener(ID_STATUS_LISTENER, listenerRegistration);
    }

    private void startCheckTimer() {
        TimerManager.addTask(TIMER_STATUS_REFRESH, 3000, new TimerManager.ITimerCallback() {
            @Override
            public void onTimerEvent(String key) {
                // initStatus updates views and starts the engine, so the timer callback posts it
                // to the UI thread.
                BlockUserStatusMTS.this.activity.runOnUiThread(() -> {
                    BlockUserStatusMTS.this.initStatus();
                });
            }
        });
    }

    private void stopCheckTimer() {
        TimerManager.deleteTask(TIMER_STATUS_REFRESH);
    }

    private void initAvatar() {
        // The MSISDN is expanded to its full form and then stripped of formatting to build the
        // profile listener key.
        String clearedMsisdn = UtilFormatMsisdn.formatFullMsisdn(ControllerAuth.INSTANCE.getMsisdn());
        ProfileHelper.INSTANCE.regAccountChangeListener(UtilFormatMsisdn.clearFormatting(clearedMsisdn, true),
                profile -> {
                    // A non-null avatar string goes straight to the image loader. A null profile
                    // or null avatar draws the account name's initials on the gradient.
                    if (profile != null && profile.getAvatar() != null) {
                        UtilImgLoader.displayImage(profile.getAvatar(), avatar);
                    } else {
                        avatar.setState(CustomAvatarImageViewMTS.STATE_INITIALS);
                        avatar.setText(ControllerAuth.INSTANCE.getName());
                        avatar.setAvatarBackgroundColor(ContextCompat.getColor(avatar.getContext(), R.color.master_avatar_end));
                        avatar.setAvatarBackgroundGradient(
                                ContextCompat.getColor(avatar.getContext(), R.color.master_avatar_start),
                                ContextCompat.getColor(avatar.getContext(), R.color.master_avatar_end)
                        );
                    }
                    // Focus and click are enabled only once the profile callback has run.
                    avatar.setFocusable(true);
                    avatar.setClickable(true);
                    return null;
                });
    }

    private void setStatus() {
        // Any mode other than progress stops the spinner and rewrites the number line if that line
        // is shown.
        if (currentMode != STATUS_PROGRESS) {
            UtilAnimation.rotateStop(profileLoading);
            if (tvUserNumber.getVisibility() == View.VISIBLE && ControllerAuth.INSTANCE.getMsisdnFormatted() != null) {
                tvUserNumber.setText(ControllerAuth.INSTANCE.getMsisdnFormatted());
            }
        }
        switch (currentMode) {
            case STATUS_INACTIVE:
                profileLoading.setVisibility(View.INVISIBLE);
                // Every state shows the status icon. Inactive and progress use the off drawable,
                // and active uses the on drawable.
                profileStatusIcon.setVisibility(View.VISIBLE);
                avatar.setStrokeColor(ContextCompat.getColor(activity, R.color.avatar_connect_status_inactive));
                UtilImgLoader.displayImage(R.drawable.ic_connect_off, profileStatusIcon);
                break;
            case STATUS_PROGRESS:
                profileLoading.setVisibility(View.VISIBLE);
                profileStatusIcon.setVisibility(View.VISIBLE);
                // Progress swaps the name for its placeholder. Inactive leaves the placeholder as
                // it is, and active restores the name.
                showUsernamePlaceholder(true);
                // The spinner starts after 200 ms only if the mode is still progress. Example:
                // PROGRESS then ACTIVE 50 ms later means the check sees ACTIVE and skips the
                // rotation.
                profileLoading.postDelayed(() -> {
                    if (currentMode == STATUS_PROGRESS) {
                        UtilAnimation.rotateStart(profileLoading, 2000);
                    }
                }, 200);
                UtilImgLoader.displayImage(R.drawable.ic_connect_off, profileStatusIcon);
                break;
            case STATUS_ACTIVE:
                profileLoading.setVisibility(View.INVISIBLE);
                profileStatusIcon.setVisibility(View.VISIBLE);
                showUsernamePlaceholder(false);
                avatar.setStrokeColor(ContextCompat.getColor(activity, R.color.avatar_connect_status_active));
                UtilImgLoader.displayImage(R.drawable.ic_connect_on, profileStatusIcon);
                break;
            default:
                break;
        }
    }

    public void showDropDownArrow(boolean show) {
        dropDownArrow.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public View getAvatarView() {
        return avatar;
    }

    /**
     * The title replaces both the name and number lines until initViews hides it again.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);

        tvUserName.setVisibility(View.GONE);
        tvUserNumber.setVisibility(View.GONE);
    }

    public void showUsernamePlaceholder(boolean show) {
        AndroidExtensionsKt.setVisible(profileNamePlaceholder, show);
        AndroidExtensionsKt.setVisible(tvUserName, !show);
    }

    /**
     * The mode is stored even with no view; the redraw always runs on the UI thread.
     */
    public void setCurrentStatus(@Status int status) {
        this.currentMode = status;
        if (view != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setStatus();
                }
            });
        }
    }
}
