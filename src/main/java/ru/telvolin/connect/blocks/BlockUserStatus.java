/*
 * Shows the signed-in user's name, number and avatar, and shows the engine's registration state on
 * the avatar. The constructor looks up the views, fills the name and number from ControllerAuth,
 * reads the registration state and loads the avatar; refresh() repeats every step except the view
 * lookup. Registration state comes from Engine.isRegistered(), an engine listener and a recheck
 * timer, and all of it goes through setCurrentStatus, which stores the mode and posts setStatus to
 * the UI thread. Avatar bitmaps are decoded on a private HandlerThread and handed back to the UI
 * thread. destroy() and onDestroy() release different resources, so a host must call both.
 */
package ru.telvolin.connect.blocks;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.UUID;

import ru.tormevex.utils.display.UtilAnimation;
import ru.tormevex.utils.images.UtilImgLoader;
import ru.tormevex.utils.task.TimerManager;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.AppConfig;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.engine.listeners.EngineListenerRegistration;
import ru.telvolin.connect.extensions.AndroidExtensionsKt;
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.utils.Profile;
import ru.telvolin.connect.utils.ProfileHelper;

public class BlockUserStatus extends ABlock {

    public static final Integer LAYOUT = R.layout.block_user_status_new;

    private static final String TAG = BlockUserStatus.class.getSimpleName();
    /**
     * The random suffix gives each instance its own engine listener key, so destroy() removes by
     * this instance's key.
     */
    private final String ID_STATUS_LISTENER = TAG + UUID.randomUUID().toString();
    /**
     * This literal is the same in every instance, so every block uses one timer key.
     */
    private final String TIMER_STATUS_REFRESH = "timer_status_refresh";
    /**
     * Volatile because setCurrentStatus writes it from whatever thread calls it, while setStatus
     * and the delayed spinner check read it later inside tasks posted to the UI thread.
     */
    private volatile @Status int currentMode = STATUS_INACTIVE;
    public static final int STATUS_INACTIVE = 0;
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_ACTIVE = 2;

    ViewGroup vgAvatar;
    CustomAvatarImageView avatar;
    ImageView profileStatusImg;
    View profileStatus;
    TextView profileNamePlaceholder;
    TextView tvUserName;
    TextView tvUserNumber;
    TextView tvTitle;
    ImageView dropDownArrow;
    /**
     * True when the inflated layout has no loading wrapper. The status view is then the
     * profile_status icon, and setStatus shows each state by swapping that icon's drawable instead
     * of toggling the name placeholder.
     */
    private boolean isDisabledLoaderForeground = false;

    @IntDef({STATUS_INACTIVE, STATUS_PROGRESS, STATUS_ACTIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    private EngineListenerRegistration listenerRegistration;

    public BlockUserStatus(View view) {
        super(view);
        init();
    }

    /**
     * Stops the recheck timer and unregisters the engine listener. The avatar thread and the
     * profile listener are released only by onDestroy().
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
     * Re-reads the name, number, registration and avatar without looking up the views again. Each
     * call adds the engine listener again and starts a new avatar thread.
     */
    public void refresh() {
        initViews();
        initStatus();
        initAvatar();
    }

    private void findViews() {
        avatar = (CustomAvatarImageView) findView(com.mts.talker.R.id.profile_avatar);
        profileStatus = findView(R.id.profile_avatar_loading_wrapper);
        profileStatusImg = (ImageView) findView(R.id.profile_avatar_loading);
        // The layout is detected from the missing wrapper view, and this flag then steers the
        // branches in setStatus.
        isDisabledLoaderForeground = (profileStatus==null);
        if(isDisabledLoaderForeground){
             profileStatus = findView(R.id.profile_status);
        }
        tvUserName = (TextView) findView(R.id.profile_name);
        tvUserNumber = (TextView) findView(R.id.profile_number);
        tvTitle = (TextView) findView(ru.tormevex.ui.R.id.title);
        profileNamePlaceholder = (TextView) findView(R.id.profile_name_placeholder);
        dropDownArrow = (ImageView) findView(R.id.drop_down_arrow);
    }

    protected void initViews() {
        String name = ControllerAuth.INSTANCE.getName();
        String number = ControllerAuth.INSTANCE.getMsisdnFormatted();
        tvUserName.setText(name);
        tvUserNumber.setText(number);
        // A null or empty name or number hides its view instead of leaving a blank line.
        tvUserName.setVisibility(!TextUtils.isEmpty(name) ? View.VISIBLE : View.GONE);
        tvUserNumber.setVisibility(TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
        checkPlaceHolderVisibility();
        tvTitle.setVisibility(View.GONE);
        // The arrow shows only when the virtual-number feature is on; otherwise it is INVISIBLE
        // and keeps its space.
        showDropDownArrow(AppConfig.Featuers.isCanUseVirtualNumber());
    }

    private void initStatus() {

        // When already registered, show active and stop the timer. Otherwise show progress, start
        // registration and schedule a recheck in 3000 ms that calls this method again.
        if (Engine.isRegistered()) {
            setCurrentStatus(STATUS_ACTIVE);
            stopCheckTimer();
        } else {
            setCurrentStatus(STATUS_PROGRESS);
            try {
                // Checked again just before the start call. An IllegalStateException from the
                // start is only printed, so the recheck timer is still scheduled.
                if (!Engine.isRegistered()) {
                    Engine.startServiceOrRegister(activity);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            startCheckTimer();
        }

        // A new listener is built and added under the same ID on every call, including each timer
        // recheck. Only registrationOk maps to ACTIVE; failure, progress and none all keep the
        // spinner.
        listenerRegistration = new EngineListenerRegistration() {

            @Override
            public void registrationOk() {
                BlockUserStatus.this.setCurrentStatus(STATUS_ACTIVE);
            }

            @Override
            public void registrationFailed(String s) {
                BlockUserStatus.this.setCurrentStatus(STATUS_PROGRESS);
            }

            @Override
            public void registrationProgress() {
                BlockUserStatus.this.setCurrentStatus(STATUS_PROGRESS);
            }

            @Override
            public void registrationNone() {
                BlockUserStatus.this.setCurrentStatus(STATUS_PROGRESS);
            }
        };

        Engine.addListener(ID_STATUS_LISTENER, listenerRegistration);
    }

    private void startCheckTimer() {
        // The recheck is posted to the activity's UI thread because initStatus touches views
        // through setCurrentStatus and starts the engine.
        TimerManager.addTask(TIMER_STATUS_REFRESH, 3000, new TimerManager.ITimerCallback() {
            @Override
            public void onTimerEvent(String key) {
                BlockUserStatus.this.activity.runOnUiThread(() -> {
                    BlockUserStatus.this.initStatus();
                });
            }
        });
    }

    private void stopCheckTimer() {
        TimerManager.deleteTask(TIMER_STATUS_REFRESH);
    }

    private void initAvatar() {
        startHandlerThread();
        // Removed first because refresh() calls this method again with the same TAG key.
        ProfileHelper.INSTANCE.removeListener(TAG);
        ProfileHelper.INSTANCE.regListener(TAG, profilesByMsisdn -> {

            // Profiles are looked up by the MSISDN with its formatting cleared. A missing profile
            // or a missing or empty avatar falls through to the text avatar.
            Profile master = profilesByMsisdn.get(ControllerAuth.INSTANCE.getMsisdnClear());
            // Example: with a stored avatar URI and alias "Home", the image decodes in the
            // background and the name line shows "Home". With no alias, the line falls back to the
            // account name.
            if (master != null && !TextUtils.isEmpty(master.getAvatar())) {
                avatar.setState(CustomAvatarImageView.STATE_IMAGE);
                // Decoding the URI runs on the background HandlerThread so bitmap loading stays
                // off the UI thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = UtilImgLoader.getBitmapFromUri(activity, Uri.parse(master.getAvatar()));
                        setAvatar(bitmap);
                    }
                });

                if (master.getAlias() != null && !master.getAlias().isEmpty()) {
                    tvUserName.setText(master.getAlias());
                    tvUserName.setVisibility(View.VISIBLE);
                } else {
                    String name = ControllerAuth.INSTANCE.getName();
                    tvUserName.setText(name);
                    tvUserName.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
                }
                checkPlaceHolderVisibility();
            } else {

                // With no stored avatar, the account name's text is drawn on the start-to-end
                // gradient.
                avatar.setState(CustomAvatarImageView.STATE_INITIALS);
                avatar.setText(ControllerAuth.INSTANCE.getName());
                avatar.setAvatarBackgroundColor(ContextCompat.getColor(avatar.getContext(), R.color.master_avatar_end));
                avatar.setAvatarBackgroundGradient(
                        ContextCompat.getColor(avatar.getContext(), R.color.master_avatar_start),
                        ContextCompat.getColor(avatar.getContext(), R.color.master_avatar_end)
                );
            }
            return null;
        });
        avatar.setFocusable(true);
        avatar.setClickable(true);
    }

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Called from the background thread. It hops to the UI thread and then queues on the avatar
     * view before setting the bitmap.
     */
    public void setAvatar(Bitmap bitmap) {
        runOnUiThread(() -> {
            avatar.post(() -> {
                avatar.setImageBitmap(bitmap);
            });
        });
    }


    /**
     * The previous thread is quit once its already-due messages run, and mHandler always points at
     * the newest looper.
     */
    public void startHandlerThread() {
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
        mHandlerThread = new HandlerThread("HandlerThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    private void setStatus() {
        // Any mode other than progress stops the spinner and rewrites the number line if that line
        // is shown.
        if (currentMode != STATUS_PROGRESS) {
            UtilAnimation.rotateStop(profileStatus);
            if (tvUserNumber.getVisibility() == View.VISIBLE && ControllerAuth.INSTANCE.getMsisdnFormatted() != null) {
                tvUserNumber.setText(ControllerAuth.INSTANCE.getMsisdnFormatted());
            }
        }
        switch (currentMode) {
            case STATUS_INACTIVE:
                profileStatus.setVisibility(View.INVISIBLE);
                avatar.setStrokeColor(ContextCompat.getColor(activity, R.color.avatar_connect_status_inactive));
                // In the icon layout, states are marked by drawables; in the wrapper layout, they
                // are marked by the name placeholder.
                if (isDisabledLoaderForeground) {
                    UtilImgLoader.displayImage(R.drawable.ic_connect_off, profileStatusImg);
                } else {
                    showUsernamePlaceholder(false);
                }
                break;
            case STATUS_PROGRESS:
                profileStatus.setVisibility(View.VISIBLE);
                if (!isDisabledLoaderForeground) {
                    showUsernamePlaceholder(true);
                }
                // The spinner starts 200 ms later, and only if the mode is still progress.
                // Example: PROGRESS followed by ACTIVE 100 ms later leaves currentMode at ACTIVE,
                // so the check fails and no rotation starts.
                profileStatus.postDelayed(() -> {
                    if (currentMode == STATUS_PROGRESS) {
                        UtilAnimation.rotateStart(profileStatus, 2000);
                    }
                }, 200);
                break;
            case STATUS_ACTIVE:
                profileStatus.setVisibility(View.INVISIBLE);
                avatar.setStrokeColor(ContextCompat.getColor(activity, R.color.avatar_connect_status_active));
                if (isDisabledLoaderForeground) {
                    UtilImgLoader.displayImage(R.drawable.ic_connect_on, profileStatusImg);
                } else {
                    showUsernamePlaceholder(false);
                }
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
     * The title replaces both the name and number lines. A later refresh() hides the title again
     * through initViews.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);

        tvUserName.setVisibility(View.GONE);
        tvUserNumber.setVisibility(View.GONE);
    }

    /**
     * The name and its placeholder always take opposite visibility.
     */
    public void showUsernamePlaceholder(boolean show) {
        AndroidExtensionsKt.setVisible(tvUserName, !show);
        AndroidExtensionsKt.setVisible(profileNamePlaceholder, show);
    }

    /**
     * The mode is stored even when there is no view, so a later redraw uses it. Drawing itself is
     * posted to the UI thread.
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

    /**
     * Relies on the handler thread already existing, which the constructor ensures through
     * initAvatar.
     */
    public void onDestroy() {
        mHandlerThread.quit();
        ProfileHelper.INSTANCE.removeListener(TAG);
    }

    /**
     * Only hides the placeholder; showing it is left to showUsernamePlaceholder.
     */
    public void checkPlaceHolderVisibility() {
        if (tvUserName.getVisibility() == View.VISIBLE) {
            profileNamePlaceholder.setVisibility(View.GONE);
        }
    }

    public void hideArrow() {
        dropDownArrow.setVisibility(View.GONE);
    }
}
