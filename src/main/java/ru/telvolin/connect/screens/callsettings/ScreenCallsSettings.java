/*
 * Shows the current phone number and the user's other numbers, each with a marker for how incoming
 * calls are received (in the app, over Wi-Fi only, or off), and lets the user change it through a
 * bottom sheet. On init it reads the master profile from ControllerAuth and builds AccountData for
 * the current number (shown in a header block) and for the rest (fed to a RecyclerView adapter).
 * Picking a state stores the instance id and state in inProgressAcc and calls setIncomingStatus.
 * That method checks microphone, phone and overlay permissions: when any is missing it marks the
 * other numbers as off and asks for the permission. Otherwise changeNumberStatus updates the views
 * and writes the state to ControllerSettings. On each resume the permission check runs again,
 * which applies a pending choice and restores the confident-receive switch kept in shared
 * preferences.
 */
package ru.telvolin.connect.screens.callsettings;

import android.animation.ObjectAnimator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ru.tormevex.navigation.AScreen;
import ru.tormevex.utils.images.UtilImgLoader;
import ru.tormevex.utils.permission.UtilPermission;
import ru.tormevex.utils.task.ITaskCallback;
import ru.tormevex.utils.task.ITaskComplete;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork;
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn;
import ru.telvolin.connect.auth.Data.AuthProfile;
import ru.telvolin.connect.backend.Data.ApiDataCoreUserStateResponse;
import ru.telvolin.connect.balance.ControllerBalance;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.dialogfragments.alertdialog.AlertDialog;
import ru.telvolin.connect.dialogfragments.callsettingsbottomsheet.CallSettingsSheetDialog;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.extensions.AndroidExtensionsKt;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.HelperPermissions;
import ru.telvolin.connect.helpers.HelperScreen;
import ru.telvolin.connect.helpers.HelperSp;
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.controllers.ControllerSettings;
import ru.telvolin.connect.screens.profile.ProfileChooseAccountAdapter;
import ru.telvolin.connect.screens.profile.ProfileView;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;
import ru.telvolin.connect.utils.Profile;
import ru.telvolin.connect.utils.ProfileHelper;
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle;

/**
 * Screen for per-number incoming call settings; fields below hold the views found in findViews
 * plus the data built from the auth profiles.
 */
public class ScreenCallsSettings extends AScreen {
    private BlockNavigationBar navbar;
    private ViewGroup switchContainer;
    private ViewGroup switchContainerConfidentRecieve;
    private ViewGroup infoContainer;
    private ViewGroup actionContainer;
    private ViewGroup optionAllContainer;
    private ViewGroup optionWifiContainer;
    private SwitchCompat switchCompatConfidentRecieve;

    private View incomingEnableIco;
    private View incomingWifiIco;
    private View incomingDisableIco;
    private View incomingCheckCurrent;
    private View anotherProfilesTitle;
    private View anotherProfilesDivider;
    /**
     * Volatile because it is cleared inside the API callbacks before they post to the UI thread;
     * while true the option rows ignore clicks, so only one userState request is in flight.
     */
    private volatile boolean incomingSendRunning = false;

    /**
     * Top margin of the info block recorded by hideInfoBlock; showInfoBlock animates back to this
     * value, so it stays 0 until a hide has run.
     */
    private int initInfoTopMargin = 0;
    private boolean isInitScreen = true;
    private boolean needAskPermission = true;
    private boolean isAllowChangeCallSettings = false;
    /**
     * When false, the next setConfidentReceive puts the previous stored value back after switching
     * the service, then resets this to true.
     */
    private boolean isNeedSave = true;
    private boolean isSubAction = false;
    private boolean needWifi = false;
    private ViewGroup parentLayout;
    /**
     * Instance id and chosen indicator from the last bottom-sheet pick; kept so a choice blocked
     * by missing permissions can be applied on the next resume by updateCallSettingsByPermission.
     */
    private Pair<String, ProfileView.CallEnableIndicator> inProgressAcc;
    /**
     * Set by initCurrentProfileData; its slaves are the candidates for the other-numbers list.
     */
    private AuthProfile masterProfile;
    /**
     * Profile of the current number: either the master itself or the slave whose msisdn matches.
     */
    private AuthProfile cAuthProfile;
    private ProfileChooseAccountAdapter.AccountData curProfileData;
    /**
     * Null until the first addToAccountsList call; it stays null when there is no master profile
     * or no other profile to add, and then the list section is hidden.
     */
    private List<ProfileChooseAccountAdapter.AccountData> anotherProfiles;
    private RecyclerView anotherProfilesList;
    private ScreenCallsProfileAdapter adapter;
    private ViewGroup currentProfile;
    private TextView callStatusText;
    private ImageView marker;

    @Override
    protected int getScreenLayoutId() {
        return ru.telvolin.connect.R.layout.screen_calls_settings;
    }

    /**
     * Order matters: views are found first, initCurrentProfileData sets masterProfile that
     * initAnotherProfiles reads, initCurrentProfile needs curProfileData, and initRecyclerView
     * must run after anotherProfiles is built to decide whether to hide the list.
     */
    @Override
    protected void init() {
        findViews();
        initNavbar();
        initIncomingOptions();
        initIndicatorMeaning();
        initCurrentProfileData();
        initCurrentProfile();
        initAnotherProfiles();
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that permissions granted in system settings, and a pending
        // choice in inProgressAcc, are picked up when the user comes back.
        initSwitcher();
    }

    private void findViews() {
        switchCompatConfidentRecieve = findView(ru.telvolin.connect.R.id.switch_confident_recieve);
        infoContainer = findView(ru.telvolin.connect.R.id.info_container);
        actionContainer = findView(ru.telvolin.connect.R.id.action_container);
        switchContainer = findView(ru.telvolin.connect.R.id.switch_container);
        switchContainerConfidentRecieve = findView(ru.telvolin.connect.R.id.switch_container_confident_recieve);
        parentLayout = findView(ru.telvolin.connect.R.id.parentLayout);
        incomingEnableIco = findView(com.mts.talker.R.id.incoming_in_app);
        incomingWifiIco = findView(com.mts.talker.R.id.incoming_with_wifi);
        incomingDisableIco = findView(com.mts.talker.R.id.incoming_disable);
        anotherProfilesList = findView(com.mts.talker.R.id.another_profiles_list);
        currentProfile = findView(com.mts.talker.R.id.current_profile);
        anotherProfilesDivider = findView(com.mts.talker.R.id.another_profiles_divider);
        anotherProfilesTitle = findView(ru.telvolin.connect.R.id.another_profiles_title);
    }

    private void initNavbar() {
        // Navbar with a fixed title; the back arrow leaves the screen through backScreen.
        navbar = new BlockNavigationBar(view.findViewById(com.mts.talker.R.id.navbar), "Звонки");
        navbar.setBackCallback(view -> backScreen());

        navbar.setContentColor(ru.telvolin.connect.R.color.navbar_content);
        navbar.setBackgroundColor(ru.telvolin.connect.R.color.bg_white);
        navbar.setTitlesToCenter();
        new HelperScreen(activity).setStatusBarColor();
    }

    private void initRecyclerView() {
        adapter = new ScreenCallsProfileAdapter();

        anotherProfilesList.setLayoutManager(new LinearLayoutManager(
                this.requireContext(),
                LinearLayoutManager.VERTICAL,
                false
        ));
        anotherProfilesList.setAdapter(adapter);

        // Tapping another number opens the bottom sheet preset to that number's indicator; the
        // lambdas return null because Kotlin's Unit-returning functions are called from Java here.
        adapter.setOnAccountClick((data) -> {
            CallSettingsSheetDialog.Companion.initAndShow(getChildFragmentManager(),
                    data.getIndicator(),
                    (indicator) -> {
                        // Stored before setIncomingStatus so that, if permissions block the change
                        // now, updateCallSettingsByPermission can apply it after the user grants
                        // them.
                        inProgressAcc = new Pair<>(data.getInstanceId(), indicator);
                        setIncomingStatus(indicator, data.getInstanceId());
                        return null;
                    });
            return null;
        });

        // With no other numbers, the title, divider and list are all hidden rather than showing an
        // empty section.
        if (anotherProfiles != null)
            adapter.setItems(anotherProfiles);
        else {
            anotherProfilesTitle.setVisibility(View.GONE);
            anotherProfilesDivider.setVisibility(View.GONE);
            anotherProfilesList.setVisibility(View.GONE);
        }
    }

    //Выборка остальных номеров (из формата ProfileChooseAccountAdapter.AccountData)
    private void initAnotherProfiles() {
        // Adds the master and each slave whose msisdn differs from the current one. For example,
        // with master A, slaves B and C, and current number B, the list becomes A then C.
        if (masterProfile != null) {
            String msisdn = ControllerAuth.INSTANCE.getMsisdn();
            if (!masterProfile.getMsisdn().equals(msisdn))
                addToAccountsList(masterProfile);
            if (masterProfile.getSlaves() != null)
                for (AuthProfile slave : masterProfile.getSlaves())
                    if (!slave.getMsisdn().equals(msisdn))
                        addToAccountsList(slave);
        }
    }

    private void addToAccountsList(AuthProfile profile) {
        // The list is created on the first call even if this profile is then skipped for a null
        // msisdn, so it can end up empty but not null.
        if (anotherProfiles == null)
            anotherProfiles = new ArrayList<>();

        if (profile.getMsisdn() != null) {
            // Alias and avatar come from the locally stored profile data keyed by msisdn; either
            // may be absent.
            Profile data = (Profile) ProfileHelper.INSTANCE.getProfileData().get(profile.getMsisdn());
            String balance = null;
            // Balance is shown only when the BALANCE feature resolves to ENABLED for this number
            // (DISABLED is the fallback) and the balance controller has a value for its instance
            // id.
            if (FeatureToggle.INSTANCE.getStatusForUser(profile.getMsisdn(),
                    FeatureToggle.Feature.BALANCE, FeatureToggle.Status.DISABLED) == FeatureToggle.Status.ENABLED
                    && ControllerBalance.INSTANCE.getBalance(profile.getInstance_id()) != null)
                balance = String.valueOf(ControllerBalance.INSTANCE.getBalance(profile.getInstance_id()).getValue());
            // A user-set alias takes priority over the profile name.
            String mainText = (data != null && data.getAlias() != null) ? data.getAlias() : profile.getName();
            // The number is stored in display format; the indicator comes from the saved incoming
            // and Wi-Fi flags via getIndicator.
            anotherProfiles.add(new ProfileChooseAccountAdapter.AccountData(mainText,
                    UtilsFormatMsisdn.INSTANCE.formatFullMsisdn(profile.getMsisdn()),
                    balance,
                    (data != null) ? data.getAvatar() : null,
                    0,
                    getIndicator(profile.getMsisdn()),
                    profile.isError(),
                    profile.isPendign(),
                    profile.getInstance_id(),
                    profile.isVirtual()));
        }
    }

    //Выборка текущего номера (из формата ProfileChooseAccountAdapter.AccountData)
    private void initCurrentProfileData() {
        // The current number is the master when their msisdns match, otherwise the slave found by
        // msisdn.
        masterProfile = ControllerAuth.INSTANCE.getMasterProfile();
        String msisdn = ControllerAuth.INSTANCE.getMsisdn();
        // With no master profile or no current msisdn, curProfileData stays null and
        // initCurrentProfile leaves the header block unfilled.
        if (masterProfile != null && msisdn != null) {
            if (masterProfile.getMsisdn() != null && masterProfile.getMsisdn().equals(ControllerAuth.INSTANCE.getMsisdn()))
                cAuthProfile = masterProfile;
            else
                cAuthProfile = masterProfile.getSlaveByMsisdn(msisdn);

            Profile data = (Profile) ProfileHelper.INSTANCE.getProfileData().get(msisdn);
            String balance = null;

            // Same balance rule as for the other numbers, keyed by the current profile's instance
            // id.
            if (FeatureToggle.INSTANCE.getStatusForUser(msisdn,
                    FeatureToggle.Feature.BALANCE, FeatureToggle.Status.DISABLED) == FeatureToggle.Status.ENABLED
                    && ControllerBalance.INSTANCE.getBalance(cAuthProfile.getInstance_id()) != null)
                balance = String.valueOf(ControllerBalance.INSTANCE.getBalance(cAuthProfile.getInstance_id()).getValue());
            String mainText = (data != null && data.getAlias() != null) ? data.getAlias() : cAuthProfile.getName();
            curProfileData = new ProfileChooseAccountAdapter.AccountData(mainText,
                    UtilsFormatMsisdn.INSTANCE.formatFullMsisdn(msisdn),
                    balance,
                    (data != null) ? data.getAvatar() : null,
                    0,
                    getIndicator(msisdn),
                    cAuthProfile.isError(),
                    cAuthProfile.isPendign(),
                    cAuthProfile.getInstance_id(),
                    cAuthProfile.isVirtual());
        }
    }

    //Блок с текущим номером
    private void initCurrentProfile() {
        // Fills the header block; marker and callStatusText are kept in fields because
        // changeNumberStatus updates them later.
        if (curProfileData != null) {
            TextView mainText = currentProfile.findViewById(com.mts.talker.R.id.main_text);
            TextView number = currentProfile.findViewById(com.mts.talker.R.id.number);
            TextView balance = currentProfile.findViewById(com.mts.talker.R.id.balance);
            callStatusText = currentProfile.findViewById(com.mts.talker.R.id.call_status_text);
            View virtEl = currentProfile.findViewById(com.mts.talker.R.id.virt_number);
            CustomAvatarImageView avatar = currentProfile.findViewById(com.mts.talker.R.id.avatar);
            marker = currentProfile.findViewById(com.mts.talker.R.id.marker);

            //MainText
            mainText.setText(curProfileData.getMainText());
            //number
            number.setText(curProfileData.getNumber());
            //balance
            if (curProfileData.getBalance() != null) {
                balance.setVisibility(View.VISIBLE);
                // Balance value is shown with the ruble sign appended.
                balance.setText(curProfileData.getBalance() + " ₽");
            } else
                balance.setVisibility(View.GONE);
            //avatar
            if (curProfileData.getAvatar() == null) {
                avatar.setState(CustomAvatarImageView.STATE_INITIALS);
                avatar.setText(curProfileData.getMainText());
                avatar.setAvatarBackgroundColor(ContextCompat.getColor(requireContext(), ru.telvolin.connect.R.color.master_avatar_end));
                avatar.setAvatarBackgroundGradient(ContextCompat.getColor(requireContext(), ru.telvolin.connect.R.color.master_avatar_start), ContextCompat.getColor(requireContext(), ru.telvolin.connect.R.color.master_avatar_end));
            } else {
                avatar.setState(CustomAvatarImageView.STATE_IMAGE);
                UtilImgLoader.displayImage(curProfileData.getAvatar(), avatar);
            }

            if (curProfileData.isVirtNumber())
                virtEl.setVisibility(View.VISIBLE);
            else
                virtEl.setVisibility(View.GONE);
            //marker
            if (ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.LIGHT_THEME)
                marker.setImageResource(curProfileData.getIndicator().getLightIndicator());
            else
                marker.setImageResource(curProfileData.getIndicator().getDarkIndicator());
            callStatusText.setText(curProfileData.getIndicator().getText());

            // Tapping the header opens the same bottom sheet as the list rows, keyed by the
            // current number's instance id.
            currentProfile.setOnClickListener(view -> {
                CallSettingsSheetDialog.Companion.initAndShow(getChildFragmentManager(),
                        curProfileData.getIndicator(),
                        new Function1<ProfileView.CallEnableIndicator, Unit>() {
                            @Override
                            public Unit invoke(ProfileView.CallEnableIndicator indicator) {
                                inProgressAcc = new Pair<>(curProfileData.getInstanceId(), indicator);
                                setIncomingStatus(indicator, curProfileData.getInstanceId());
                                return null;
                            }
                        });
            });
        }
    }





    /**
     * Slides the info block in or out; hiding records its margin, which showing depends on.
     */
    private void setInfoVisibility(boolean visibility, boolean isAnimated) {
        if (visibility)
            showInfoBlock(infoContainer, isAnimated);
        else
            hideInfoBlock(infoContainer, isAnimated, null);
    }

    /**
     * Slides the block up by its own measured height by animating its topMargin. For example, a
     * margin of 16 and a height of 100 animate from 16 to -84 over 400 ms, or instantly when not
     * animated.
     */
    private void hideInfoBlock(View infoIco, boolean isAnimated, ITaskComplete callback) {
        final RelativeLayout.LayoutParams infoParam = (RelativeLayout.LayoutParams) infoIco.getLayoutParams();
        initInfoTopMargin = infoParam.topMargin;

        // For an instant hide, the switch container is pinned to the top and the block made
        // invisible while it is measured; the posted step below removes the pin and restores
        // visibility once the margin is applied.
        if (!isAnimated) {
            final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) switchContainer.getLayoutParams();
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            switchContainer.setLayoutParams(param);
            infoIco.setVisibility(View.INVISIBLE);
            infoIco.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        infoIco.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Posted so the animation runs after the pending measure and layout pass, when
        // getMeasuredHeight is valid.
        infoIco.post(() -> {
            // No property name is given, so the margin changes only through the update listener,
            // which writes topMargin and reapplies the layout params.
            ObjectAnimator animation = ObjectAnimator.ofInt(infoIco, (String) null,
                    new int[]{infoParam.topMargin, infoParam.topMargin - infoIco.getMeasuredHeight()});

            animation.setInterpolator(new DecelerateInterpolator());

            animation.setDuration(isAnimated ? 400 : 0);
            animation.addUpdateListener(valueAnimator -> {
                infoParam.topMargin = (int) valueAnimator.getAnimatedValue();
                infoIco.setLayoutParams(infoParam);
            });

            if (!isAnimated) {
                final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) switchContainer.getLayoutParams();
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                switchContainer.setLayoutParams(param);
                infoIco.setVisibility(View.VISIBLE);
            }
            animation.start();
        });
    }

    /**
     * Reverse of hideInfoBlock: animates topMargin from the recorded margin minus the block's
     * height back up to the recorded margin.
     */
    private void showInfoBlock(View infoIco, boolean isAnimated) {
        final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) infoIco.getLayoutParams();
        ObjectAnimator animation = ObjectAnimator.ofInt(infoIco, (String) null,
                new int[]{initInfoTopMargin - infoIco.getMeasuredHeight(), initInfoTopMargin});
        animation.setInterpolator(new DecelerateInterpolator());

        animation.setDuration(isAnimated ? 400 : 0);
        animation.addUpdateListener(valueAnimator -> {
            param.topMargin = (int) valueAnimator.getAnimatedValue();
            infoIco.setLayoutParams(param);
        });
        animation.start();
    }

    /**
     * Enabling states (ENABLE or WIFI) need microphone and phone permissions and, above Android 9,
     * the draw-over-other-apps permission; DISABLE is applied directly without any check.
     */
    private void setIncomingStatus(ProfileView.CallEnableIndicator indicator, String instanceId) {
        if (indicator == ProfileView.CallEnableIndicator.ENABLE || indicator == ProfileView.CallEnableIndicator.WIFI) {
            boolean isOverlayNotPermission = false;
            // canDrawOverlays is only consulted above Android P; on older versions the overlay
            // permission is treated as present.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P)
                isOverlayNotPermission = !Settings.canDrawOverlays(getContext());
            if (!HelperPermissions.hasMicrophonePermission(activity) || !HelperPermissions.hasPhonePermission(activity) || isOverlayNotPermission) {
                // With a permission missing, the other numbers are set to off and the method
                // returns without applying the choice; it stays in inProgressAcc until the next
                // resume.
                disableAllNumber();
                isAllowChangeCallSettings = true;
                // A missing overlay permission gets a dialog whose positive button opens the
                // system overlay settings; both buttons log the user's answer. Otherwise the
                // microphone and phone permissions are requested.
                if (isOverlayNotPermission)
                    AlertDialog.Companion.initAndShow(getChildFragmentManager(), getString(ru.telvolin.connect.R.string.window_top_dialog_title), null, getString(ru.telvolin.connect.R.string.window_top_dialog_positive_button), getString(ru.telvolin.connect.R.string.window_top_dialog_negative_button),
                            () -> {
                                Event.vntOnbShowOnTopPermissionClick(requireContext(), true);
                                UtilPermission.openPermissionWindowOnTop();
                                return Unit.INSTANCE;
                            },
                            () -> {
                                Event.vntOnbShowOnTopPermissionClick(requireContext(), false);
                                return Unit.INSTANCE;
                            },
                            null, null);
                else
                    HelperPermissions.permissionsMicrAndPhoneHandler(activity);
                return;
            }
            if (inProgressAcc != null)
                changeNumberStatus(inProgressAcc.getSecond(), inProgressAcc.getFirst());
            // Once enabling is allowed, the confident-receive switch is shown, and it is checked
            // if the stored preference is on.
            AndroidExtensionsKt.setVisible(switchContainerConfidentRecieve, true);
            if (HelperSp.getSpCommon().loadBoolean("sp_confident_recieve", false))
                showAndSetConfidentReceive(true, true);
        } else if (inProgressAcc != null)
            changeNumberStatus(inProgressAcc.getSecond(), inProgressAcc.getFirst());
    }

    /**
     * Recomputes the overlay permission, restores the confident-receive switch from preferences,
     * then applies or blocks the pending choice.
     */
    private void initSwitcher() {
        boolean isOverlayNotPermission = false;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P)
            isOverlayNotPermission = !Settings.canDrawOverlays(getContext());

        if (HelperSp.getSpCommon().loadBoolean("sp_confident_recieve", false))
            showAndSetConfidentReceive(true, true);

        // The listener is attached after the switch is restored, so on the first resume setChecked
        // does not save; on later resumes the previous listener is still attached and fires on a
        // change.
        switchCompatConfidentRecieve.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            setConfidentReceive(isChecked, true);
        });
        updateCallSettingsByPermission(isOverlayNotPermission);
    }

    /**
     * Saves the new value and lets Engine switch its service based on it; when isNeedSave is false
     * the previous value is written back afterwards.
     */
    private void setConfidentReceive(boolean isChecked, boolean isNeedSync) {
        boolean isCCRPrev = HelperSp.getSpCommon().loadBoolean("sp_confident_recieve", false);
        HelperSp.getSpCommon().saveBoolean("sp_confident_recieve", isChecked);
        Engine.switchServiceIfNeeded(getContext());
        System.out.println(isNeedSave);
        if (!isNeedSave) {
            isNeedSave = true;
            HelperSp.getSpCommon().saveBoolean("sp_confident_recieve", isCCRPrev);
        }
    }

    /**
     * The isNeedSave argument doubles as the checked state to set. Both callers in this class pass
     * true, so the switch is shown checked and the flag set to true.
     */
    private void showAndSetConfidentReceive(boolean isVisible, boolean isNeedSave) {
        if (!switchCompatConfidentRecieve.isChecked() && !isNeedSave)
            this.isNeedSave = true;
        else
            this.isNeedSave = isNeedSave;
        AndroidExtensionsKt.setVisible(switchContainerConfidentRecieve, isVisible);
        switchCompatConfidentRecieve.setChecked(isNeedSave);
    }

    /**
     * With all permissions present, a pending choice is applied; otherwise the other numbers are
     * set to off. The change-allowed flag is cleared in both cases.
     */
    private void updateCallSettingsByPermission(boolean isOverlayNotPermission) {
        if (HelperPermissions.hasMicrophonePermission(activity) && HelperPermissions.hasPhonePermission(activity) && !isOverlayNotPermission) {
            if (inProgressAcc != null) {
                changeNumberStatus(inProgressAcc.getSecond(), inProgressAcc.getFirst());
            }
        } else {
            disableAllNumber();
        }
        isAllowChangeCallSettings = false;
    }

    private void initIncomingOptions() {
        if (ControllerSettings.INSTANCE.isIncoming())
            ControllerSettings.INSTANCE.isWiFiOnly();
    }

    /**
     * Binds one option row: hides its details, sets its text, and shows the check mark when
     * marked, recording that mark as current. A click sends only when no request is running and
     * this row is not already checked; on success the settings are saved and this mark becomes
     * current.
     */
    private void initIncomingOption(View root, boolean value, boolean wiFiOnly, int textId, boolean isMarked) {
        TextView details = root.findViewById(ru.telvolin.connect.R.id.details);
        details.setVisibility(View.GONE);

        TextView text = root.findViewById(ru.tormevex.mts.R.id.text);
        text.setText(textId);

        View check = root.findViewById(ru.telvolin.connect.R.id.check);
        check.setVisibility(isMarked ? View.VISIBLE : View.GONE);
        if (isMarked)
            incomingCheckCurrent = check;

        root.setOnClickListener(v -> {
            if (!incomingSendRunning) {
                if (check.getVisibility() != View.VISIBLE)
                    sendIncomingOption(value, wiFiOnly, check, incomingCheckCurrent, (result, message) -> {
                        if (result) {
                            ControllerSettings.INSTANCE.setIncoming(value);
                            ControllerSettings.INSTANCE.setWiFiOnly(wiFiOnly);
                            incomingCheckCurrent = check;
                        }
                    });
            }
        });
    }

    /**
     * Enables or disables both option rows together while a request runs.
     */
    private void blockOptions(boolean block) {
        optionAllContainer.setEnabled(!block);
        optionWifiContainer.setEnabled(!block);
    }

    /**
     * Without a context or a network connection it only shows an error toast and changes nothing.
     * Otherwise it locks the rows, hides the old mark and sends userState; success shows the new
     * mark, and an error puts the old mark back with a toast. The callback then gets the outcome.
     */
    private void sendIncomingOption(boolean value, boolean wiFiOnly, View newCheck, View oldCheck, ITaskCallback callback) {
        if (getContext() == null || !UtilsDeviceNetwork.INSTANCE.isConnected(getContext())) {
            toast(ru.telvolin.connect.R.string.settings_set_error);
            return;
        }

        blockOptions(true);
        // The running flag is raised together with hiding the old mark.
        if (oldCheck != null) {
            oldCheck.setVisibility(View.GONE);
            incomingSendRunning = true;
        }

        ControllerApi.INSTANCE.userState(value, wiFiOnly, new ITaskResultEx<ApiDataCoreUserStateResponse>() {
            @Override
            public void result(ApiDataCoreUserStateResponse response) {
                // Cleared on the callback's thread before the UI work is posted, so a new click is
                // accepted as soon as the response arrives.
                incomingSendRunning = false;
                runOnUiThread(() -> {
                    newCheck.setVisibility(View.VISIBLE);
                    blockOptions(false);
                    callback.result(true, null);
                });
            }

            @Override
            public void error(String code, String text) {
                incomingSendRunning = false;
                runOnUiThread(() -> {
                    toast(ru.telvolin.connect.R.string.settings_set_error);
                    if (oldCheck != null)
                        oldCheck.setVisibility(View.VISIBLE);
                    blockOptions(false);
                    callback.result(false, null);
                });
            }
        });
    }

    /**
     * Sets the legend icons that explain the three marker states, using the theme's light or dark
     * variants.
     */
    private void initIndicatorMeaning() {
        int allInApp;
        int noCalls;
        int inWifiOnly;
        if (ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.LIGHT_THEME) {
            allInApp = ProfileView.CallEnableIndicator.ENABLE.getLightIndicator();
            noCalls = ProfileView.CallEnableIndicator.DISABLE.getLightIndicator();
            inWifiOnly = ProfileView.CallEnableIndicator.WIFI.getLightIndicator();
        } else {
            allInApp = ProfileView.CallEnableIndicator.ENABLE.getDarkIndicator();
            noCalls = ProfileView.CallEnableIndicator.DISABLE.getDarkIndicator();
            inWifiOnly = ProfileView.CallEnableIndicator.WIFI.getDarkIndicator();
        }
        incomingEnableIco.setBackgroundResource(allInApp);
        incomingWifiIco.setBackgroundResource(inWifiOnly);
        incomingDisableIco.setBackgroundResource(noCalls);
    }

    /**
     * Only the other numbers are set to off; the current number's state is left as is. Each call
     * also writes the off state to ControllerSettings.
     */
    private void disableAllNumber() {
        if (anotherProfiles != null) {
            for (ProfileChooseAccountAdapter.AccountData accountData: anotherProfiles)
                changeNumberStatus(ProfileView.CallEnableIndicator.DISABLE, accountData.getInstanceId());
            adapter.setItems(anotherProfiles);
        }
    }

    /**
     * For the current number it updates the header marker, status text and data; for any other it
     * updates the matching list entries and refreshes the adapter. Then it saves the flags: WIFI
     * gives incoming true and Wi-Fi only true, ENABLE gives true and false, and DISABLE gives
     * false and false.
     */
    private void changeNumberStatus(ProfileView.CallEnableIndicator indicator, String instanceId) {
        if (curProfileData != null && curProfileData.getInstanceId().equals(instanceId)) {
            if (ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.LIGHT_THEME)
                marker.setImageResource(indicator.getLightIndicator());
            else
                marker.setImageResource(indicator.getDarkIndicator());
            callStatusText.setText(indicator.getText());
            curProfileData.setIndicator(indicator);
        } else {
            for (ProfileChooseAccountAdapter.AccountData accountData : anotherProfiles)
                if (accountData.getInstanceId().equals(instanceId))
                    accountData.setIndicator(indicator);
            adapter.setItems(anotherProfiles);
        }
        ControllerSettings.INSTANCE.setIncoming(indicator != ProfileView.CallEnableIndicator.DISABLE, instanceId);
        if (indicator == ProfileView.CallEnableIndicator.WIFI)
            ControllerSettings.INSTANCE.setWiFiOnly(true, instanceId);
        else
            ControllerSettings.INSTANCE.setWiFiOnly(false, instanceId);
    }

    /**
     * Inverse of the flags written by changeNumberStatus: incoming off maps to DISABLE whatever
     * the Wi-Fi flag is; incoming on maps to WIFI or ENABLE depending on the Wi-Fi-only flag.
     */
    private ProfileView.CallEnableIndicator getIndicator(String msisdn) {
        return ControllerSettings.INSTANCE.isIncomingByMsisdn(msisdn)
                ?
                ControllerSettings.INSTANCE.isWiFiOnlyByMsisdn(msisdn)
                        ?
                        ProfileView.CallEnableIndicator.WIFI
                        :
                        ProfileView.CallEnableIndicator.ENABLE
                :
                ProfileView.CallEnableIndicator.DISABLE;
    }
}
