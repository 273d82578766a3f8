/*
 * Builds the bottom-navigation "more" tab. It shows a card list of the master profile and its
 * slaves, rows for call and redirect settings, a virtual-number entry, an error-report mail button
 * and light/dark theme choices. init wires these in a fixed order: the view model and view lookups
 * come first because later steps use them. onScreenShow and card clicks rebuild the card list from
 * ControllerAuth each time. The redirect row's visibility is recomputed by checkAndShowRedirect
 * whenever the apply-error LiveData changes or the active profile changes. lastPosition and
 * loggingThread are state shared between click handlers.
 */
package ru.telvolin.connect.screens;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import ru.tormevex.navigation.Navigation;
import ru.tormevex.ui.dialogs.DialogMessage;
import ru.tormevex.ui.dialogs.IDialogMessageListener;
import ru.tormevex.utils.display.UtilAnimation;
import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.images.UtilImgLoader;
import ru.tormevex.utils.intent.UtilIntentMail;
import ru.tormevex.utils.text.UtilText;
import ru.zenbeno.lib_async.interfaces.ITaskComplete;
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx;
import ru.telvolin.connect.R;
import ru.telvolin.connect.activities.ActivityMain;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.application.AppConfig;
import ru.telvolin.connect.auth.AuthCallback;
import ru.telvolin.connect.auth.Data.AuthProfile;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.dialogs.DialogSomethingWrong;
import ru.telvolin.connect.dialogs.DialogVnRedirectSettingsApplyError;
import ru.telvolin.connect.extensions.AndroidExtensionsKt;
import ru.telvolin.connect.helpers.HelperError;
import ru.telvolin.connect.helpers.HelperMetrica;
import ru.telvolin.connect.helpers.HelperProfile;
import ru.telvolin.connect.helpers.HelperScreen;
import ru.telvolin.connect.helpers.virt.HelperVirt;
import ru.telvolin.connect.helpers.vn.HelperVnRedirect;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.controllers.ControllerSettings;
import ru.telvolin.connect.logic.viewmodel.VnRedirectViewModel;
import ru.telvolin.connect.screens.callsettings.ScreenCallsSettings;
import ru.telvolin.connect.screens.virt.ScreenPromo;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;
import ru.telvolin.connect.ui.MultiAccountRecyclerView;

public final class ScreenMore extends AScreenBottomNavigation {

    private MultiAccountRecyclerView recyclerView;
    /**
     * Holds the card position of the profile last opened for editing. It is reset to null when the
     * screen is shown again and when an account is being added.
     */
    private Integer lastPosition = null;
    private View callsSettings, redirectSettings, divider;
    private View virt_number, addVirtNumber;
    private Button buttonLearnMore;
    private View darkThemeCheck;
    private View lightThemeCheck;

    /**
     * Scoped to this screen by initViewModels. Its apply-error LiveData is observed in
     * initRedirectSettings and invalidated after a successful profile switch.
     */
    private VnRedirectViewModel vnRedirectViewModel;

    /**
     * Call order matters: later steps read fields filled by initViewModels and initViews, so
     * moving those two calls down would leave nulls for the others.
     */
    @Override
    protected void init() {
        super.init();

        // This must run before initRedirectSettings, which observes this view model's LiveData.
        initViewModels();
        // Every following init step dereferences the views found here.
        initViews();
        initNavBar();
        initRecycler();
        initCallsSettings();
        initRedirectSettings();
        initVirt();
        initReport();
        initButtons();
        initThemeChecks();
    }

    /**
     * Keyboard hiding is deferred with post, so it runs after the events already queued on the UI
     * thread. The null check covers the case where the layout has not been inflated yet.
     */
    @Override
    public boolean onActivityResume() {
        if (view != null)
            view.post(() -> UtilDisplay.keyboardHide(activity, ScreenMore.this.view));
        return super.onActivityResume();
    }

    /**
     * The card list is rebuilt each time the screen becomes visible, for example after returning
     * from ScreenEditProfile. The calls row title and details are also reset here.
     */
    @Override
    public void onScreenShow() {
        super.onScreenShow();
        if (recyclerView != null)
            recyclerView.addItems(getListData());
        lastPosition = null;
        // The current profile's own instance id is passed back to changeProfile, which re-applies
        // the current selection instead of switching to another profile.
        ControllerAuth.INSTANCE.changeProfile(ControllerAuth.INSTANCE.getProfile().getInstance_id());
        TextView tvInText = callsSettings.findViewById(ru.tormevex.mts.R.id.text);
        tvInText.setText(getString(R.string.settings_menu_calls));
        initIncomingOptions();
    }

    private void initViewModels() {
        vnRedirectViewModel = ViewModelProviders.of(this).get(VnRedirectViewModel.class);
    }

    private void initViews() {
        recyclerView = view.findViewById(com.mts.talker.R.id.recycler);
        callsSettings = view.findViewById(R.id.calls_settings);
        redirectSettings = view.findViewById(R.id.redirect_settings);
        divider = view.findViewById(R.id.divider);
        virt_number = findView(com.mts.talker.R.id.virt_number);
        addVirtNumber = findView(R.id.add_virtual_number);
        buttonLearnMore = findView(R.id.button_learn_more);
        lightThemeCheck = view.findViewById(R.id.light_theme_check);
        darkThemeCheck = view.findViewById(R.id.dark_theme_check);
    }

    private void initNavBar() {
        BlockNavigationBar blockNavigationBar = new BlockNavigationBar(findView(R.id.block_navigation_bar), activity.getString(R.string.navbar_title_more));
        blockNavigationBar.setBackCallback(null);
        blockNavigationBar.setContentColor(R.color.navbar_content);
    }

    /**
     * Returns the master first, then its slaves and local VN slaves, then a trailing null.
     * Example: a master with two slaves gives [master, s1, s2, null], size 4. With no master, an
     * empty list without the null is returned.
     */
    private List<AuthProfile> getListData() {
        List<AuthProfile> list = new ArrayList<>();
        AuthProfile master = ControllerAuth.INSTANCE.getMasterProfile();
        if (master == null) {
            return list;
        }
        list.add(master);
        list.addAll(master.getSlavesAndLocalVnSlaves());
        // Nicknames are filled before the null is appended, because getSlavesNicknamesByMsisdns
        // calls getMsisdn on every element and would throw on a null entry.
        getSlavesNicknamesByMsisdns(list);
        // The null entry is a sentinel passed to the recycler as its last item.
        list.add(null);
        return list;
    }

    private void initRecycler() {
        recyclerView.addItems(getListData());
        recyclerView.setOnCardItemClickListener(new MultiAccountRecyclerView.OnCardItemClickListener() {
            @Override
            public void onCardClick(AuthProfile profile, int position) {
                // Cards whose profile isPendign ignore taps completely.
                if (!profile.isPendign()) {
                    // A profile in error state is never made active. Instead, a dialog is shown
                    // whose repeat action only reloads the list.
                    if (profile.isError()) {
                        DialogSomethingWrong dialogSomethingWrong = new DialogSomethingWrong(activity, profile);
                        dialogSomethingWrong.setOnRepeatListener(() -> {
                            recyclerView.addItems(getListData());
                            return Unit.INSTANCE;
                        });
                        dialogSomethingWrong.show();
                        return;
                    } else if (HelperVnRedirect.INSTANCE.getProfileRedirectSettingsApplyErrorStatus(profile.getMsisdn())) {
                        openVnRedirectSettingsApplyErrorDialog(profile, () -> {});
                        return;
                    }
                    // Any other profile becomes active. The list is rebuilt to reflect the new
                    // active card, then scrolled back to the tapped position.
                    ControllerAuth.INSTANCE.changeProfile(profile.getInstance_id());
                    recyclerView.addItems(getListData());
                    recyclerView.scrollToPosition(position);
                    TextView tvInText = callsSettings.findViewById(ru.tormevex.mts.R.id.text);
                    tvInText.setText(getString(R.string.settings_menu_calls));
                    initIncomingOptionsAnimate();
                    // The bottom navigation is refreshed so it reflects the newly active profile.
                    bottomNavigation.refresh();

                    // The cached apply-error state is marked stale after the switch. The observer
                    // registered in initRedirectSettings updates the redirect row when the value
                    // changes.
                    vnRedirectViewModel.getVnRedirectSettingsApplyErrorLiveData().invalidateData();
                }
            }

            @Override
            public void onEditClick(AuthProfile profile, int position) {
                // The edit screen opens only for status "ACTIVE" or "ERROR". A null or any other
                // status makes the tap do nothing, and lastPosition then stays unchanged.
                String status = profile.getStatus();
                if (status != null && (status.equals("ACTIVE") || status.equals("ERROR"))) {
                    lastPosition = position;
                    ScreenEditProfile screenEditProfile = new ScreenEditProfile();
                    screenEditProfile.setAuthProfile(profile);
                    Navigation.showScreen(screenEditProfile);
                }
            }

            @Override
            public void onAddAccountClick() {
                lastPosition = null;
                // Both outcomes of adding a slave leave the add flow with backScreen and rebuild
                // the list. A cancelled attempt therefore refreshes the cards the same way as a
                // completed one.
                ControllerAuth.INSTANCE.addSlave(new AuthCallback() {
                    @Override
                    public void cancel() {
                        Navigation.backScreen();
                        recyclerView.addItems(getListData());
                    }

                    @Override
                    public void complete() {
                        Navigation.backScreen();
                        recyclerView.addItems(getListData());
                    }
                });
            }
        });
    }

    /**
     * Sets up the calls row: a tap opens ScreenCallsSettings, the title is set, the arrow icon is
     * loaded into the check view, and the details text is reset.
     */
    private void initCallsSettings() {
        callsSettings.setOnClickListener(v -> Navigation.showScreen(new ScreenCallsSettings()));
        TextView tvInText = callsSettings.findViewById(ru.tormevex.mts.R.id.text);
        tvInText.setText(getString(R.string.settings_menu_calls));
        UtilImgLoader.displayImage(R.drawable.ic_arrow_open, callsSettings.findViewById(R.id.check));
        initIncomingOptions();
    }

    /**
     * The child at index 2 of each theme row acts as its check mark, and exactly one of the two is
     * made visible. Any theme other than LIGHT_THEME marks the dark row.
     */
    private void initThemeChecks() {
        boolean isLightTheme = ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.LIGHT_THEME;
        ((ViewGroup) lightThemeCheck).getChildAt(2).setVisibility(isLightTheme ? View.VISIBLE : View.INVISIBLE);
        ((ViewGroup) darkThemeCheck).getChildAt(2).setVisibility(isLightTheme ? View.INVISIBLE : View.VISIBLE);

        lightThemeCheck.setOnClickListener(v -> {
            ((ViewGroup)v).getChildAt(2).setVisibility(View.VISIBLE);
            ((ViewGroup) darkThemeCheck).getChildAt(2).setVisibility(View.INVISIBLE);
            // Mode 0 is Context.MODE_PRIVATE. apply writes asynchronously, and the choice is
            // stored under key "theme" before the activity switches themes. The status bar colour
            // is then set again for the new theme.
            getActivity().getSharedPreferences("theme", 0).edit().putString("theme", "light").apply();
            ((ActivityMain) getActivity()).switchTheme(AppTheme.LIGHT_THEME, true);
            new HelperScreen(activity).setStatusBarColor();
        });

        darkThemeCheck.setOnClickListener(v -> {
            ((ViewGroup) lightThemeCheck).getChildAt(2).setVisibility(View.INVISIBLE);
            ((ViewGroup)v).getChildAt(2).setVisibility(View.VISIBLE);
            // This mirrors the light handler, storing "dark" and switching to DARK_THEME.
            getActivity().getSharedPreferences("theme", 0).edit().putString("theme", "dark").apply();
            ((ActivityMain) getActivity()).switchTheme(AppTheme.DARK_THEME, true);
            new HelperScreen(activity).setStatusBarColor();
        });
    }

    /**
     * The redirect row opens the apply-error flow on tap. Its visibility is driven by two
     * triggers, LiveData changes and profile changes, which both end in checkAndShowRedirect.
     */
    private void initRedirectSettings() {
        redirectSettings.setOnClickListener(this::onRedirectSettingsButtonClick);
        TextView tvInText = redirectSettings.findViewById(ru.tormevex.mts.R.id.text);
        tvInText.setText(getString(R.string.redirect_title));
        UtilImgLoader.displayImage(R.drawable.ic_arrow_open, redirectSettings.findViewById(R.id.check));
        vnRedirectViewModel.getVnRedirectSettingsApplyErrorLiveData().observe(this, applied -> checkAndShowRedirect());
        ControllerAuth.INSTANCE.registerOnProfileChangeListener((oldProfile, newProfile, masterProfile) -> checkAndShowRedirect());
    }

    /**
     * The redirect row, its warning icon and the divider share one flag: all three are visible
     * only while the active profile has a redirect-settings apply error. All cards are then
     * redrawn.
     */
    private void checkAndShowRedirect() {
        boolean applied = HelperVnRedirect.INSTANCE.getActiveProfileRedirectSettingsApplyErrorStatus();
        AndroidExtensionsKt.setVisible(redirectSettings, applied);
        AndroidExtensionsKt.setVisible(redirectSettings.findViewById(R.id.warning), applied);
        AndroidExtensionsKt.setVisible(divider, applied);
        recyclerView.refreshAll();
    }

    /**
     * User info is refreshed through the API before the dialog opens. On failure only a toast is
     * shown; on success the apply-error dialog opens with a null profile.
     */
    private void onRedirectSettingsButtonClick(View view) {
        ControllerApi.INSTANCE.userUpdateInfo(
                new ITaskCompleteEx() {

                    @Override
                    public void error(String errorMessage, String code) {
                        toast(R.string.error_unavailable);
                    }

                    @Override
                    public void complete() {
                        Boolean applied = vnRedirectViewModel.getVnRedirectSettingsApplyErrorLiveData().getValue();
                        openVnRedirectSettingsApplyErrorDialog(null, () -> {});
                    }
                }
        );
    }

    private void virtualRedirectionClearErrorAsync(ITaskComplete callback) {
        String msisdn = ControllerAuth.INSTANCE.getMsisdn();
        if (UtilText.isBlank(msisdn))
            return;

        ControllerApi.INSTANCE.virtualRedirectionClearError(
                msisdn,
                new ITaskCompleteEx() {

                    @Override
                    public void error(String errorMessage, String code) {
                    }

                    @Override
                    public void complete() {
                        runOnUiThread(callback::complete);
                    }
                }
        );
    }

    private void openVnRedirectSettingsScreen() {
        AuthProfile masterProfile = ControllerAuth.INSTANCE.getProfile();
        if (masterProfile == null) {
            return;
        }
        String redirectUrl = masterProfile.getRedirection_url();
        if (UtilText.isBlank(redirectUrl))
            return;
        ScreenWebView screenWebView = ScreenWebView.Builder.createWebScreen(
                getString(R.string.personal_area_web_view_nav_bar_title),
                redirectUrl
        );
        showScreen(screenWebView);
    }

    /**
     * Adapts the Java ITaskComplete to the Kotlin lambda the dialog expects, which must return
     * Unit.INSTANCE.
     */
    private void openVnRedirectSettingsApplyErrorDialog(AuthProfile profile, ITaskComplete complete) {
        DialogVnRedirectSettingsApplyError.Companion.show(
                activity,
                () -> {
                    complete.complete();
                    return Unit.INSTANCE;
                },
                profile
        );
    }

    private void initIncomingOptions() {
        boolean listen = ControllerSettings.INSTANCE.isIncoming();
        boolean isWiFiOnly = listen && ControllerSettings.INSTANCE.isWiFiOnly();

        TextView tvDetails = callsSettings.findViewById(R.id.details);
        tvDetails.setText("");
    }

    private static void shortenIncomingText(final TextView tvIncomingTextView) {
        boolean needShorten = tvIncomingTextView.getLineCount() > 1;
        if (needShorten) {
            tvIncomingTextView.setText(R.string.more_incoming_mobile_net_wifi_short);
        }
    }

    private void initIncomingOptionsAnimate() {
        boolean listen = ControllerSettings.INSTANCE.isIncoming();
        boolean isWiFiOnly = listen && ControllerSettings.INSTANCE.isWiFiOnly();
        TextView tvDetails = callsSettings.findViewById(R.id.details);
        tvDetails.setText("");
    }

    private static void showIncomingStatus(boolean isWiFiOnly, final TextView tvInText, boolean listen) {
        if (isWiFiOnly) {
            tvInText.setText(R.string.more_incoming_wifi);
            UtilAnimation.alphaShow(tvInText, 1000, true);
        } else if (listen) {
            tvInText.setText(R.string.more_incoming_mobile_net_wifi_full);
            // Shorten the text if the full variant doesn't fit on one line
            tvInText.post(() -> {
                boolean needShorten = tvInText.getLineCount() > 1;
                if (needShorten) {
                    tvInText.setText(R.string.more_incoming_mobile_net_wifi_short);
                } else {
                    tvInText.setText(R.string.more_incoming_mobile_net_wifi_full);
                }
                UtilAnimation.alphaShow(tvInText, 1000, true);
            });
        } else {
            tvInText.setText(R.string.more_incoming_off);
            UtilAnimation.alphaShow(tvInText, 1000, true);
        }
    }

    /**
     * When the feature flag is off, both virtual-number views are hidden and nothing else is
     * wired. When it is on, only the add entry is shown, and its tap records a metric with the
     * description text before opening ScreenPromo.
     */
    private void initVirt() {
        if (!AppConfig.Featuers.isEnableVirtualNumber()) {
            virt_number.setVisibility(View.GONE);
            addVirtNumber.setVisibility(View.GONE);
            return;
        }
        addVirtNumber.setVisibility(View.VISIBLE);
        virt_number.setVisibility(View.GONE);
        addVirtNumber.setOnClickListener((v) -> {
            HelperMetrica.sendVirtualDescClick(HelperVirt.INSTANCE.getVirtualDesc());
            Navigation.showScreen(new ScreenPromo());
        });
        TextView tvVirt = virt_number.findViewById(R.id.tvText);
        // virt_number is still filled with the description and arrow icon even though it stays
        // hidden here.
        tvVirt.setText(HelperVirt.INSTANCE.getVirtualDesc());
        UtilImgLoader.displayImage(R.drawable.ic_arrow_open, virt_number.findViewById(R.id.check));
    }

    /**
     * A tap switches the button to its loading text and runs the report on a background thread.
     * That thread gathers device info, packs the log file and opens a mail intent with the app
     * version appended to the subject.
     */
    private void initReport() {
        final TextView report = findView(com.mts.talker.R.id.report);
        report.setOnClickListener(v -> {
            report.setText(R.string.settings_report_button_load);
            startLogsThread(new Runnable() {
                @Override
                public void run() {
                    String strAutoLogs = HelperError.getDeviceInfo();
                    File logFile = getLongLogFile();
                    // The button text is restored through post, because this code runs off the UI
                    // thread. It happens before the null check, so the label resets even when no
                    // log file was produced.
                    report.post(() -> report.setText(R.string.settings_report_button));
                    if (logFile == null) {
                        return;
                    }
                    String mailRecipient[] = {activity.getString(R.string.settings_report_mail_dest)};
                    final String subject = activity.getString(R.string.settings_report_mail_subj) + " " + App.getInstance().getAppVersion();
                    final int resSend = UtilIntentMail.sendMail(
                            mailRecipient,
                            subject,
                            strAutoLogs,
                            logFile
                    );
                    // When no mail client is found, a toast is posted to the UI thread. A Looper
                    // is first prepared for this worker thread if it has none.
                    if (resSend == UtilIntentMail.RESULT_CLIENT_NOT_FOUND) {
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }

                        try {
                            activity.runOnUiThread(() -> toast("На устройстве отсутствует почтовый клиент!"));
                        } catch (Exception e) {
                        }
                    }
                }
            });
        });
    }

    /**
     * Holds the single report worker thread, shared across clicks.
     */
    private Thread loggingThread = null;

    /**
     * A new thread starts only if none exists or the previous one has finished, so taps during a
     * running report start nothing. Such a tap still sets the loading text, and the running thread
     * later resets it.
     */
    private void startLogsThread(Runnable runnable) {
        if (loggingThread == null || !loggingThread.isAlive()) {
            loggingThread = new Thread(runnable);
            loggingThread.start();
        }
    }

    private void initButtons() {
        buttonLearnMore.setOnClickListener(v -> Navigation.showScreen(new ScreenPromo()));
    }

    /**
     * Delegates to HelperError with the fixed argument 25000. The result may be null, and
     * initReport stops in that case.
     */
    private File getLongLogFile() {
        return HelperError.packAppLog(25000);
    }

    private void initLogout() {
        findView(R.id.tvlogout).setOnClickListener(view -> DialogMessage.showOkCancelDialog(
                activity,
                R.string.settings_logout_title,
                R.string.settings_logout_text,
                new IDialogMessageListener() {
                    @Override
                    public void onYesButtonClick() {
                        ControllerAuth.INSTANCE.logout();
                    }

                    @Override
                    public void onNoButtonClick() {
                    }
                }
        ));
    }

    /**
     * Entries are changed in place. Only entries with a msisdn and no nickname are looked up, and
     * a null from loadName leaves the nickname unset. Every element must be non-null.
     */
    private void getSlavesNicknamesByMsisdns(List<AuthProfile> list) {
        for (int i = 0; i < list.size(); i++) {
            String msisdn = list.get(i).getMsisdn();
            if (msisdn != null &&list.get(i).getNickname() == null) {
                String nickname = HelperProfile.INSTANCE.loadName(msisdn);
                if (nickname != null) list.get(i).setNickname(nickname);
            }
        }
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_more;
    }

}
