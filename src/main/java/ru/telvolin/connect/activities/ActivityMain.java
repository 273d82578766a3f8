/*
 * Hosts the app's main screen container and decides what it shows: a must-update screen, the
 * onboarding and sign-in flow, or, for a signed-in user, the contacts screen with background
 * services, permission requests and a check for an unfinished virtual-number reservation or order.
 * The first resume after creation calls init, which prepares shared preferences, the log timer and
 * Navigation, and then initMode picks one of the three modes. Back presses, activity results,
 * permission results and new intents each pass through a chain of handlers, and the first handler
 * that claims the event ends the chain. Several boolean flags carry state from one callback to the
 * next, and most are consumed and reset on the following resume.
 */
package ru.telvolin.connect.activities;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.UserProfile;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.tormevex.navigation.AScreen;
import ru.tormevex.navigation.Navigation;
import ru.tormevex.navigation.ScreenShowMode;
import ru.tormevex.ui.activities.BaseAppActivity;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.permission.UtilPermission;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.utils.task.TimerManager;
import ru.tormevex.utils.task.WaitTimer;
import ru.tormevex.utils.thread.UtilThreading;
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork;
import ru.telvolin.connect.R;
import ru.telvolin.connect.activities.back.BackActionEventDispatcher;
import ru.telvolin.connect.activities.back.BackActionEventListener;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.application.AppConfig;
import ru.telvolin.connect.application.appsflyer.AfEventsDispatcher;
import ru.telvolin.connect.application.mtsquestionnaire.MtsQuestionnaire;
import ru.telvolin.connect.auth.AuthCallback;
import ru.telvolin.connect.auth.Data.AuthProfile;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetOrdersListResponse;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion;
import ru.telvolin.connect.backend.Data.virt.ErrorCode;
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualCancelOrderResponse;
import ru.telvolin.connect.dialogfragments.alertdialog.AlertDialog;
import ru.telvolin.connect.dialogfragments.deletereservsure.DeleteReserveSureDialog;
import ru.telvolin.connect.dialogfragments.ratingdialog.RatingDialog;
import ru.telvolin.connect.dialogfragments.stickynotes.StickyNotesDialog;
import ru.telvolin.connect.dialogs.DialogNumberAlreadyReserved;
import ru.telvolin.connect.dialogs.DialogOnboardingV1;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.engine.EngineService;
import ru.telvolin.connect.extensions.AndroidExtensionsKt;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.CallLocationHelper;
import ru.telvolin.connect.helpers.HelperCallHistory;
import ru.telvolin.connect.helpers.HelperError;
import ru.telvolin.connect.helpers.HelperLocation;
import ru.telvolin.connect.helpers.HelperMustUpdate;
import ru.telvolin.connect.helpers.HelperNotifications;
import ru.telvolin.connect.helpers.HelperPermissions;
import ru.telvolin.connect.helpers.HelperProfile;
import ru.telvolin.connect.helpers.HelperProfileUpdate;
import ru.telvolin.connect.helpers.HelperReserveNumberData;
import ru.telvolin.connect.helpers.HelperScreen;
import ru.telvolin.connect.helpers.HelperSp;
import ru.telvolin.connect.helpers.HelperUserStatus;
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.controllers.ControllerSettings;
import ru.telvolin.connect.screens.IScreenContacts;
import ru.telvolin.connect.screens.ScreenAuth;
import ru.telvolin.connect.screens.ScreenLog;
import ru.telvolin.connect.screens.ScreenMigrate;
import ru.telvolin.connect.screens.ScreenMustUpdate;
import ru.telvolin.connect.screens.ScreenNoAuthMain;
import ru.telvolin.connect.screens.callsettings.ScreenCallsSettings;
import ru.telvolin.connect.screens.chats_stream.sms_chat.ScreenChatStream;
import ru.telvolin.connect.screens.contacts.contacts.ScreenContacts;
import ru.telvolin.connect.screens.notifications.NotificationsFragment;
import ru.telvolin.connect.screens.notifications.tab_fragments.view_pager.NotifyTypeEnum;
import ru.telvolin.connect.screens.profile.ProfileFragment;
import ru.telvolin.connect.screens.sms_chat.ScreenChat;
import ru.telvolin.connect.screens.virt.ScreenVirtContract;
import ru.telvolin.connect.screens.virt.ScreenVirtContractSigned;
import ru.telvolin.connect.screens.virt.ScreenVirtOrdersDetails;
import ru.telvolin.connect.screens.virt.ScreenVirtualLegalPersonAuth;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;
import ru.telvolin.connect.theme.ThemedInflater;
import ru.telvolin.connect.utils.SpController;
import ru.telvolin.connect.utils.deeplinks.DeeplinkHolder;
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle;

/**
 * Main activity that owns the Navigation container R.id.screen. It is also the dispatcher that
 * back-aware components register with, and those listeners see a back press before Navigation
 * does.
 */
public class ActivityMain extends BaseAppActivity implements BackActionEventDispatcher {

    /**
     * The reservation or order dialog that is currently open. It is kept here so the confirmation
     * dialog in openDialogAreYouSure can close it whether the user deletes or keeps the
     * reservation.
     */
    private DialogNumberAlreadyReserved dialogNumberAlreadyReserved;

    /**
     * Stored reservation data loaded by checkReservedNumber. showUseReserveConfirmDialog,
     * apiGetTariff and showTariffScreen all read it, so it must be set before any of them runs.
     */
    private ScreenVirtualLegalPersonAuth.ScreenVirtContractData screenVirtContractData;

    // Раздел sp
    private SpController sp;

    /**
     * Progress view found in init and toggled by showLoading, so it is null until init has run.
     */
    private View loader;

    /**
     * initAuthMode does not start the signed-in setup while this is true. initAuthModeWithPerms
     * sets it from the result of hasPermissions, and both that callback and onActivityStart clear
     * it.
     */
    private volatile boolean permissionsRunning = false; // идёт запрос разрешений
    private volatile boolean creation = false; // активити только что создана, при resume нужна инициализация
    private volatile boolean showOptions = false; // показать настройки после авторизации
    private boolean onboardingRunning = false; // такая переменная нужна, т.к в итоге onActivityResume может вызываться несколько раз перед тем,
    // как запуститься диалог и установить в true переменную SP, поэтому просто проверка SP не помогает
    private boolean isMinimizeOnOnboarding = false; // онбоардинг прерван, при resume повторить инициализацию
    private volatile boolean isMigrating = false;
    private boolean showRating = false; // показать диалог оценки при следующем resume

    /**
     * Set only when the user accepts the draw-over-other-apps dialog. The next resume turns
     * incoming calls on if every call permission is granted by then, and that resume also resets
     * it to false.
     */
    private boolean isAllowChangeCallSettings = false;

    /**
     * Kept in registration order. handleBackActionEvent asks them in that order and stops at the
     * first one that consumes the press.
     */
    private final List<BackActionEventListener> backActionEventListeners = new LinkedList<>();
    @Override
    public void registerBackActionListener(BackActionEventListener listener) {
        // The same listener can be added twice, and then List.remove in
        // unregisterBackActionListener drops only its first occurrence.
        backActionEventListeners.add(listener);
    }
    @Override
    public void unregisterBackActionListener(BackActionEventListener listener) {
        backActionEventListeners.remove(listener);
    }

    public static String choosedReloginNumber;
    /**
     * Static, so it outlives this instance. It becomes true after a successful sign-in or when the
     * user continues with a stored reservation. It is cleared at the end of initAuthModeWithPerms
     * or when a reservation is deleted.
     */
    public static boolean isReloginDialog = false;

    private Thread resetEngineThread = null;

    /**
     * Static, so a recreated activity finds the timer started by an earlier instance and cancels
     * it in updateLog, and only one log timer keeps running.
     */
    private static Timer logTimer = null;

    /**
     * Callback and request code saved by requestPermissionAndRun. onRequestPermissionsResult runs
     * the callback when a result comes back with the saved code.
     */
    private Function0<Unit> onPermissionAction = null;
    private Integer requestPermissionCode = 0;

    @Override
    protected void configure() {
        // Fills fields inherited from BaseAppActivity: the layout, the theme, the status bar
        // colour and double-back-to-exit.
        mainLayout = R.layout.activity_main;
        mainTheme = R.style.AppTheme_NoActionBar;
        statusBarColor = R.color.status_bar_bg;
        doubleBackToExitEnable = true;
    }

    @Override
    protected void onPreCreate() {
        App.setAppTheme();
        splashActivityClass = ActivitySplash.class;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The ThemedInflater factory has to be installed before any view is inflated through this
        // inflater. Views inflated earlier would not pass through it.
        LayoutInflaterCompat.setFactory2(layoutInflater, new ThemedInflater(getDelegate()));
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        // Marks the coming resume as the first one, which runs init and skips the contact reload.
        creation = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // Requests a user info refresh from the API controller without waiting for a result.
        ControllerApi.INSTANCE.userUpdateInfo(null);
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // Any start clears the flag, so a later initAuthMode call is no longer held back by an
        // earlier permission request.
        if (permissionsRunning)  {
            permissionsRunning = false;
        }
        HelperMustUpdate.checkMustUpdate();
        HelperScreen helperScreen = new HelperScreen(this);
        helperScreen.setStatusBarColor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Navigation.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();

        // The first resume after creation runs the full initialisation.
        if (creation) {
            init();
        }

        // An earlier attempt to show onboarding threw an exception (see initOnboarding), so init
        // is repeated now that the activity is in the foreground again.
        if (isMinimizeOnOnboarding) {
            isMinimizeOnOnboarding = false;
            init();
        }

        // Contacts are reloaded on every resume except the first one, where init loads them. The
        // current screen is refreshed only if it shows contacts.
        if (creation) {
            creation = false;
        } else {
            if (ControllerAuth.INSTANCE.isAuth() && HelperPermissions.hasContactsReadPermission(this)) {
                ContactManager.reinitContacts(() -> {
                    AScreen currentScreen = Navigation.getCurrentScreen();
                    if (currentScreen instanceof IScreenContacts) {
                        ((IScreenContacts) currentScreen).refreshContacts();
                    }
                });
            }
        }
        Navigation.onActivityResume();

        boolean isNeedAccessOverlayPermission = false;
        // The draw-over-other-apps permission is checked only above Android 9 (API 28); on older
        // versions it counts as present. Example: on API 29 with microphone and phone granted but
        // no overlay permission, the else branch switches incoming calls off.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            isNeedAccessOverlayPermission = Settings.canDrawOverlays(this) ? false: true;
        }
        if (HelperPermissions.hasMicrophonePermission(this)
                && HelperPermissions.hasPhonePermission(this)
                && !isNeedAccessOverlayPermission) {
            // With every permission present, incoming calls are turned on only if the user
            // accepted the overlay dialog. Without that acceptance the setting is left as it was.
            if (isAllowChangeCallSettings) {
                ControllerSettings.INSTANCE.setIncoming(true);
            }
        } else {
            ControllerSettings.INSTANCE.setIncoming(false);
        }

        // Reset on each resume, so one acceptance of the overlay dialog applies to one return
        // only.
        isAllowChangeCallSettings = false;

        if (ControllerAuth.INSTANCE.isAuth()) {
            Engine.switchServiceIfNeeded(this);
        }

        // Set by enableShowRating. The rating dialog is shown once, on this resume.
        if (showRating) {
            showRating = false;
            RatingDialog.Companion.initAndShow(getSupportFragmentManager());
        }

        // The deep-link holder is handed the FragmentManager on every resume, so it always holds
        // the one belonging to the current activity.
        DeeplinkHolder.INSTANCE.setFragmentManager(getSupportFragmentManager());
    }

    private void initEngineifNeeded() {
        reinitEngine(() -> {
            try {
                if (!Engine.isRegistered()) {
                    if (EngineService.isRunning()) {
                        Engine.stopEngineImmediate(this);
                    }
                    Engine.startServiceOrRegister(this);
                } else {
                    Engine.startService(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Engine.startEngine(this);
            UtilThreading.sleep(3000);
            initEngineifNeeded();
        });
    }

    private void reinitEngine(Runnable r) {
        if (resetEngineThread == null || !resetEngineThread.isAlive()) {
            resetEngineThread = new Thread(r);
            resetEngineThread.start();
        }
    }

    /**
     * Кнопка назад по системной кнопке
     */
    @Override
    public void onBackPressed() {
        // Registered listeners are asked first, then Navigation. Only when neither consumes the
        // press does the base activity handle it.
        if (!handleBackActionEvent() && !Navigation.onActivityBack()) {
            super.onBackPressed();
        }
    }

    private boolean handleBackActionEvent() {
        for (BackActionEventListener listener: backActionEventListeners) {
            if (listener.onBackAction(this)) return true;
        }

        return false;
    }

    /**
     * Обработка onActivityResult
     * @param requestCode код запроса
     * @param resultCode результат запроса
     * @param data данные результата запроса
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The three location checks are asked in turn, and the first one that recognises the
        // request code consumes the result. The empty branches only stop the chain. Results that
        // none of them claim go to Navigation.
        if (HelperLocation.onActivityResultGooglePlayServices(this, requestCode, resultCode)) {
            // если был обработан запрос на доступность гугл плэй например на разрешение где написано что гугл плэй не доступен
        } else if (CallLocationHelper.INSTANCE.onResultGooglePlayServices(this, requestCode, resultCode)) {
            // Если был обработан запрос на доступность гугл плэй в сервисе местоположения
        } else if (CallLocationHelper.INSTANCE.onGpsEnabled(this, requestCode, resultCode)) {
            // Если был включен GPS
        } else {
            Navigation.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Метод обратного разрешения запрашиваемых разрешений
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The visible fragment always gets the result first, whichever handler below claims it
        // later.
        Fragment fragment = getVisibleFragment();
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Location results go only to CallLocationHelper. Every other result is reported to
        // analytics and checked for a denied microphone. It is then offered to Navigation, then to
        // the phone-state check, and last to UtilPermission.
        if (CallLocationHelper.INSTANCE.onLocationPermissionResult(this, requestCode, permissions, grantResults)) {
            // Если пришел ответо от запроса разрешения для сервиса местоположения
        } else {
            //Обработка разрешений сначала ставится аналитика
            AfEventsDispatcher.INSTANCE.dispatchEventPermission(permissions, grantResults);

            checkMicrophonePermission(permissions, grantResults);

            // These returns skip the requestPermissionAndRun check further down, even when the
            // request codes match.
            if (Navigation.onActivityRequestPermissionsResult(requestCode, permissions, grantResults)) {
                // если запрос был обработан навигацией
                return;
            } else if (HelperPermissions.onAccessPhoneStateResult(getInstance(), requestCode, permissions, grantResults)) {
                // если был обработан запрос на разрешение получегия номера телефона
                return;
            } else {
                UtilPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // The Integer field unboxes, so the codes are compared by value. Example: after
        // requestPermissionAndRun(p, action, 5), a result with code 5 that gets this far runs
        // action whatever the user chose, and the base class is not called. The callback stays
        // stored, so another code-5 result runs it again. Any other code goes to super.
        if (requestCode == requestPermissionCode) {
            if (onPermissionAction != null) {
                onPermissionAction.invoke();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void requestPermissionAndRun(String permission, Function0<Unit> onPermissionAction, Integer requestPermissionCode) {
        UtilPermission.requestPermission(this, permission, requestPermissionCode);
        this.onPermissionAction = onPermissionAction;
        this.requestPermissionCode = requestPermissionCode;
    }

    /**
     * Returns the first visible fragment in FragmentManager order and skips null entries. Returns
     * null when no fragment is visible.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    private void checkMicrophonePermission(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissions and grantResults are parallel arrays matched by index. A single denied
        // RECORD_AUDIO switches incoming calls off; a granted one changes nothing here.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;

            if (permission.equals(Manifest.permission.RECORD_AUDIO) && !granted) {
                ControllerSettings.INSTANCE.setIncoming(false);
                return;
            }
        }
    }

    /**
     * Обработка намерения открытия приложения
     * @param intent намерение
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // обработка намерения
        String openScreenExtra = intent.getStringExtra("OPEN_SCREEN_EXTRA");
        // An extra value that is not a constant of the enum makes Enum.valueOf throw
        // IllegalArgumentException. Any constant other than the two handled cases is ignored.
        // initAuthModeWithPerms also calls this method with the launch intent.
        if (openScreenExtra != null) {
            switch (HelperNotifications.OpenScreenExtraEnum.valueOf(openScreenExtra)) {
                case TO_SCREEN_CALLS: {
                    initMissedCalls(intent);
                    break;
                }
                case TO_SCREEN_CALLS_SETTINGS: {
                    Navigation.showScreen(new ScreenCallsSettings());
                    break;
                }
            }
        }
    }

    /**
     * Инициализация параметров
     */
    private void init() {
        // The order of these steps matters. sp must exist before initOnboarding and
        // initAuthModeWithPerms read it, and Navigation.init must run before any showScreen call
        // below.
        sp = new SpController(getApplicationContext(), SpController.Companion.getBASE_SP_KEY());

        updateLog();

        loader = findViewById(ru.tormevex.ui.R.id.progress);

        initDebugMode();

        Navigation.init(this, R.id.screen);

        boolean hasOldProfile = ControllerAuth.INSTANCE.hasOldProfile();

        // An old profile is migrated first, with ScreenMigrate replacing the whole stack. In that
        // case initMode runs only when migration completes.
        if(hasOldProfile) {
            Navigation.showScreen(new ScreenMigrate(), ScreenShowMode.REPLACE_ALL);
            migrate();
        } else {
            initMode();
        }
        try {

            // Both analytics services get the profile GUID as the user id. A NullPointerException
            // while reading it skips both calls silently.
            FirebaseAnalytics.getInstance(this).setUserId(ControllerAuth.INSTANCE.getProfile().getWebsso_guid());
            UserProfile yandexuserProfile = UserProfile.newBuilder()
                    .apply(Attribute.customString("UserID")
                            .withValue(ControllerAuth.INSTANCE.getProfile().getWebsso_guid()))
                    .build();

            YandexMetrica.reportUserProfile(yandexuserProfile);
        } catch (NullPointerException e){}
    }

    private void migrate() {
        // On failure the user is logged out, and initMode is not called from here. On success
        // initMode is posted to the UI thread because it shows screens.
        ControllerAuth.INSTANCE.migrate(new ITaskCompleteEx() {
            @Override
            public void error(String errorCode, String errorMessage) {
                ControllerAuth.INSTANCE.logout();
            }

            @Override
            public void complete() {
                runOnUiThread(() -> initMode());
            }
        });
    }

    private void updateLog() {
        // After clearing old logs, a single timer calls HelperError.updateAppLog(25000) right away
        // and then every 1000 ms on its own background thread. It runs until the next updateLog
        // cancels it.
        HelperError.clearOldLogs();
        if (logTimer != null) {
            logTimer.cancel();
        }
        Timer timer = new Timer();
        logTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HelperError.updateAppLog(25000);
            }
        }, 0, 1000);
    }

    /**
     * Инициализация приложения
     */
    private void initMode() {
        // A pending mandatory update takes priority over everything. The signed-out state comes
        // next. Only a signed-in user with no required update reaches auth mode.
        if (HelperMustUpdate.hasMustUpdate()) {
            initMustUpdateMode();
        } else if (!ControllerAuth.INSTANCE.isAuth()) {
            initNoAuthMode();
        } else {
            initAuthMode();
        }
    }

    private static void openLogScreen(View v) {
        Navigation.showScreen(new ScreenLog());
    }

    private void initDebugMode() {
        findViewById(R.id.debug).setVisibility(View.GONE);
    }

    public void switchTheme(AppTheme theme, final boolean hasAnimation) {
        // With animation, a screenshot of the container is laid over it, the theme is switched
        // underneath, and a circular reveal shrinks the screenshot away.
        if (!hasAnimation) {
            ThemeSwitcher.INSTANCE.setAppTheme(theme);
            return;
        }
        // The container must already be measured, because Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height.
        View self = findViewById(R.id.screen);
        // get the center for the clipping circle
        int cx = self.getMeasuredWidth();
        int cy = self.getMeasuredHeight();

        // get the final radius for the clipping circle
        double dx = Math.hypot(cx, cy);

        //show screenshot
        Bitmap bitmap = Bitmap.createBitmap(cx, cy, Bitmap.Config.ARGB_8888);
        self.draw(new Canvas(bitmap));

        ImageView animationView = findViewById(R.id.animationView);
        animationView.setImageBitmap(bitmap);
        animationView.setVisibility(View.VISIBLE);

        ThemeSwitcher.INSTANCE.setAppTheme(theme);

        // The reveal is centred on the top-right corner (cx, 0), and its radius runs from the full
        // diagonal down to 0. Example: a 1080 x 1920 container starts at a radius of about 2203,
        // which covers the whole screenshot, and then shrinks towards that corner.
        Animator anim =
                ViewAnimationUtils.createCircularReveal(animationView, cx, 0, (float) dx, 0);
        anim.setDuration(700);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the reveal ends, the screenshot is detached from the overlay view and the
                // overlay is hidden.
                animationView.setImageDrawable(null);
                animationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    public void initMustUpdateMode() {
        Navigation.showScreen(new ScreenMustUpdate());
    }

    public void initNoAuthMode() {
        Log.i("ActivityMain", "*****START INIT NO AUTH*****");
        // The sign-in screens appear only after onboarding finishes or is skipped, and the no-auth
        // screen replaces the whole stack.
        initOnboarding(() -> {
            Log.i("ActivityMain", "*****INIT NO AUTH ONBOARDING CALLBACK*****");
            ScreenNoAuthMain screen = new ScreenNoAuthMain();
            Navigation.showScreen(screen, ScreenShowMode.REPLACE_ALL);
            // The two entry points differ only in the auth type given to ScreenAuth and in the
            // onboarding screen reported with the login event. Cancelling goes back one screen.
            screen.setCallbackOnEnter(() -> {
                ScreenAuth auth = new ScreenAuth();
                auth.setAuthType("AUTH_STD");
                auth.setCallback(new AuthCallback() {
                    @Override
                    public void cancel() {
                        Navigation.backScreen();
                    }

                    @Override
                    public void complete() {
                        // Set before initAuthMode, which clears it again at the end of
                        // initAuthModeWithPerms.
                        isReloginDialog = true;
                        initAuthMode();
                        MtsQuestionnaire.INSTANCE.setMainMsisdn(ControllerAuth.INSTANCE.getMsisdn());
                        AfEventsDispatcher.INSTANCE.dispatchEventLogin();
                        Event.vntLoginSuccess(ActivityMain.this, Event.OnboardingScreen.AUTH_WELCOME);
                    }
                });
                Navigation.showScreen(auth);
            });
            screen.setCallbackOnEnterWithPassword(() -> {
                ScreenAuth auth = new ScreenAuth();
                auth.setAuthType("AUTH_PASSWORD");
                auth.setCallback(new AuthCallback() {
                    @Override
                    public void cancel() {
                        Navigation.backScreen();
                    }

                    @Override
                    public void complete() {
                        isReloginDialog = true;
                        initAuthMode();
                        MtsQuestionnaire.INSTANCE.setMainMsisdn(ControllerAuth.INSTANCE.getMsisdn());
                        AfEventsDispatcher.INSTANCE.dispatchEventLogin();
                        Event.vntLoginSuccess(ActivityMain.this, Event.OnboardingScreen.AUTH_WELCOME_ALL_IN);
                    }
                });
                Navigation.showScreen(auth);
            });
        });
    }

    public void initAuthMode() {
        // startAuth always runs first. While the user is still not signed in, the setup starts
        // only if no permission request is in progress.
        ControllerAuth.INSTANCE.startAuth(this);

        if (ControllerAuth.INSTANCE.isAuth()) {
            initAuthModeWithPerms();
        } else {
            if (!permissionsRunning) {
                initAuthModeWithPerms();
            }
        }
    }

    /**
     * Инициализация авторизации с запросом разрешений
     */
    private void initAuthModeWithPerms() {
        // These background helpers start before the contacts finish loading. Device info is sent
        // now and then every 180000 ms (1000 * 60 * 3) under the task name DEVICE_STATE.
        HelperLocation.initLocationSender(this);
        HelperUserStatus.initUserStatusListener(this);
        HelperProfileUpdate.startUpdate();
        //Обновить информацию об устройствие
        ControllerApi.INSTANCE.updateDeviceInfo();
        TimerManager.addTask("DEVICE_STATE", 1000 * 60 * 3, taskName -> {
            ControllerApi.INSTANCE.updateDeviceInfo();
        });

        // The chain runs in this order: contacts load, then onboarding, then, if the user is still
        // signed in, permissions and the contacts screen. saveProfileDataIfNeeded and the order
        // check below do not wait for this chain.
        ContactManager.initAsync(() -> {
            initOnboarding(() -> {
                if (ControllerAuth.INSTANCE.isAuth()) {
                    // permissionsRunning becomes true whenever hasPermissions returns false and
                    // stays true until the callback runs. The callback resends device info if
                    // phone access is then granted.
                    permissionsRunning = !HelperPermissions.hasPermissions(this, () -> {
                        permissionsRunning = false;
                        if (HelperPermissions.hasPhonePermission(this)) {
                            ControllerApi.INSTANCE.updateDeviceInfo();
                        }

                        // Above Android 9 without the overlay permission, incoming calls are
                        // turned off and a dialog offers the overlay settings. Accepting it sets
                        // isAllowChangeCallSettings, so the next resume can turn incoming calls
                        // back on.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !Settings.canDrawOverlays(this)) {
                            ControllerSettings.INSTANCE.setIncoming(false);
                            AlertDialog.Companion.initAndShow(getSupportFragmentManager(),
                                    getString(R.string.window_top_dialog_title), null,
                                    getString(R.string.window_top_dialog_positive_button),
                                    getString(R.string.window_top_dialog_negative_button), () -> {
                                        isAllowChangeCallSettings = true;
                                        UtilPermission.openPermissionWindowOnTop();
                                        return Unit.INSTANCE;
                                    }, null, null, null);
                        }
                    });
                    HelperCallHistory.init();

                    // открываем экран контактов
                    Navigation.showScreen(NavigationChatDesignPicker.INSTANCE.openContactsScreen(), ScreenShowMode.REPLACE_ALL);

                    // The sticky notes dialog is shown until its key is stored in sp.
                    // initOnboarding stores that key when it shows onboarding, so a first-time
                    // user sees only the onboarding.
                    if (!sp.getBoolean(StickyNotesDialog.Companion.getSTICKY_NOTES_KEY(), false)) {
                        StickyNotesDialog.Companion.initAndShow(getSupportFragmentManager());
                    }

                    // Missed-call navigation is tried only when the options screen did not open.
                    // The launch intent is then also passed to onNewIntent for its
                    // OPEN_SCREEN_EXTRA.
                    if (!initOptions()) {
                        initMissedCalls(getIntent());
                    }
                    onNewIntent(getIntent());

                    Engine.switchServiceIfNeeded(this);
                }
            });
        });

        // Runs right away, before the contacts chain above completes.
        saveProfileDataIfNeeded();

        isReloginDialog = false;

        // With the virtual number feature on, unfinished orders and reservations are checked on
        // every sign-in setup.
        if (AppConfig.Featuers.isEnableVirtualNumber()) {
            getOrders();
        }
    }

    private void saveProfileDataIfNeeded() {
        AuthProfile masterProfile = ControllerAuth.INSTANCE.getMasterProfile();
        // On first login the master is saved, along with every slave that has an msisdn. Slaves
        // are saved with the master's msisdn type. A missing master, or a master with no msisdn,
        // saves nothing. On later logins the stored data is reloaded into the master profile.
        if (HelperProfile.INSTANCE.isFirstLogin()) {
            // первый вход, сохраняем данные
            if (masterProfile != null && masterProfile.getMsisdn() != null) {
                HelperProfile.INSTANCE.saveData(masterProfile.getName(), masterProfile.getEmail(), masterProfile.getMsisdnType(), masterProfile);
                // если имеется слейвы и они имеют номера телефона, сохраняем данные слейвов
                ArrayList<AuthProfile> slaves = masterProfile.getSlaves();
                if (slaves != null) {
                    for (AuthProfile slavesProfile: slaves) {
                        if (slavesProfile.getMsisdn() != null) {
                            HelperProfile.INSTANCE.saveData(slavesProfile.getName(), slavesProfile.getEmail(), masterProfile.getMsisdnType(), slavesProfile);
                        }
                    }
                }
            }
        }  else {
            // не первый вход, меняем данные на новые
            if (masterProfile != null) {
                HelperProfile.INSTANCE.loadData(masterProfile);
            }
        }
    }

    private void showUseReserveConfirmDialog() {
        final DialogNumberAlreadyReserved.DialogType type;
        // The legal person type is used unless the profile has the virtual-number option. The next
        // button continues to the tariff for the stored region if the type is individual or
        // identity verification is enabled; otherwise it logs out and shows the no-auth mode. The
        // other button asks the user to confirm deleting the reservation.
        if (!ControllerAuth.INSTANCE.isOptAddVirtualNumber()) {
            type = DialogNumberAlreadyReserved.DialogType.LEGAL_PERSON_TYPE;
        } else {
            type = DialogNumberAlreadyReserved.DialogType.INDIVIDUAL_PERSON_TYPE;
        }

        dialogNumberAlreadyReserved = new DialogNumberAlreadyReserved(this, screenVirtContractData.getMsisdn(), () -> {
            if (type == DialogNumberAlreadyReserved.DialogType.INDIVIDUAL_PERSON_TYPE ||
                    FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.IDENTITY_VERIFICATION, true) == FeatureToggle.Status.ENABLED) {
                isReloginDialog = true;
                apiGetTariff(screenVirtContractData.getRegion().getName());
            } else {
                ControllerAuth.INSTANCE.logout();
                ActivityMain.this.initNoAuthMode();
            }
            return Unit.INSTANCE;
        }, () -> {
            openDialogAreYouSure();
            return Unit.INSTANCE;
        }, type);
        dialogNumberAlreadyReserved.show();
    }

    private void getOrders() {
        // The loader is shown, and a delayed task hides it after 15000 ms even if the request has
        // not answered. The Handler posts to the looper of the calling thread.
        showLoading(true);

        new Handler().postDelayed(() -> {
            ActivityMain.this.showLoading(false);
        }, 15000);

        ControllerApi.INSTANCE.virtualGetOrdersList(new ITaskResultEx<ApiDataVirtualGetOrdersListResponse>() {
            @Override
            public void result(ApiDataVirtualGetOrdersListResponse response) {
                // For a non-null response, the order state decides which dialog appears. A null
                // response shows a generic error. A request error falls back to
                // checkReservedNumber, so a locally stored reservation is still offered.
                runOnUiThread(() -> {
                    showLoading(false);

                    if (response != null) {
                        showUseReserveOrderConfirmDialog(response);
                    } else {
                        Toast.makeText(ActivityMain.this, R.string.error_unavailable, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void error(String errorCode, String errorMessage) {
                runOnUiThread(() -> {
                    showLoading(false);
                    checkReservedNumber();
                });

            }
        });

    }

    private void checkReservedNumber() {
        // Does nothing when offline or when no reservation is stored.
        if (UtilsDeviceNetwork.INSTANCE.isConnected(this)) {
            if (HelperReserveNumberData.INSTANCE.isNumberAlreadyReserved()) {
                screenVirtContractData = HelperReserveNumberData.INSTANCE.getScreenVirtContractData();
                showUseReserveConfirmDialog();
            }
        }
    }

    private void showUseReserveOrderConfirmDialog(ApiDataVirtualGetOrdersListResponse response) {
        // STARTED resumes the order and SIGNED opens the signed contract; both mark the stored
        // reservation as outdated. NONE falls back to the stored reservation, and any other state,
        // an unknown or missing one included, does nothing.
        switch (ErrorCode.fromState(response.getState())) {
            case STARTED:
                HelperReserveNumberData.INSTANCE.setDataActual(false);
                dialogNumberAlreadyReserved = initUseReserveOrderConfirmDialog(response);
                dialogNumberAlreadyReserved.setOnNextButtonAction(() -> {
                    showOrder(response);
                    return Unit.INSTANCE;
                });
                dialogNumberAlreadyReserved.show();
                break;
            case SIGNED:
                HelperReserveNumberData.INSTANCE.setDataActual(false);
                dialogNumberAlreadyReserved = initUseReserveOrderConfirmDialog(response);
                dialogNumberAlreadyReserved.setOnNextButtonAction(() -> {
                    showContractSigned(response);
                    return Unit.INSTANCE;
                });
                dialogNumberAlreadyReserved.show();
                break;
            case NONE:
                checkReservedNumber();
                break;
            default:
                break;
        }
    }

    private DialogNumberAlreadyReserved initUseReserveOrderConfirmDialog(ApiDataVirtualGetOrdersListResponse response) {
        // The next action is left null here, and each caller sets it for its order state.
        // Cancelling opens the confirmation dialog, which on delete also cancels the order by its
        // id.
        return new DialogNumberAlreadyReserved(this, response.getReserved_msisdn(), null, () -> {
            openDialogAreYouSure(true, response.getOrder_id());
            return Unit.INSTANCE;
        }, DialogNumberAlreadyReserved.DialogType.INDIVIDUAL_PERSON_TYPE);
    }

    private void showContractSigned(ApiDataVirtualGetOrdersListResponse response) {
        ScreenVirtContractSigned screen = new ScreenVirtContractSigned();
        // The region name is passed as both constructor arguments, and the tariff is left null.
        // The signed-contract screen replaces the current one.
        screen.setRegion(new ApiVirtualRegion(response.getRegion(), response.getRegion()));
        screen.setCategory(new ApiVirtualCategory(response.getCategory(), null, null));
        screen.setMsisdn(response.getReserved_msisdn());
        screen.setTariff(null);
        screen.setPurchaseId(response.getOrder_id());
        screen.setPaymentInfo(response.getPayment());

        Navigation.showScreen(screen, ScreenShowMode.REPLACE);
    }

    private void showOrder(ApiDataVirtualGetOrdersListResponse response) {
        ScreenVirtContract screen = new ScreenVirtContract();
        // Built the same way as showContractSigned, but it carries the order object instead of the
        // purchase id and payment info.
        screen.setRegion(new ApiVirtualRegion(response.getRegion(), response.getRegion()));
        screen.setCategory(new ApiVirtualCategory(response.getCategory(), null, null));
        screen.setMsisdn(response.getReserved_msisdn());
        screen.setTariff(null);
        screen.setOrder(response.getOrder());

        Navigation.showScreen(screen, ScreenShowMode.REPLACE);
    }

    private void openDialogAreYouSure() {
        DeleteReserveSureDialog dialog = new DeleteReserveSureDialog();
        dialog = DeleteReserveSureDialog.Companion.getInstance();
        // Deleting marks the stored reservation as outdated, clears isReloginDialog and closes the
        // reservation dialog if one is open. Keeping it only closes that dialog.
        dialog.setOnDelete(() -> {
            HelperReserveNumberData.INSTANCE.setDataActual(false);
            isReloginDialog = false;
            if (dialogNumberAlreadyReserved != null) {
                dialogNumberAlreadyReserved.close();
            }
            return null;
        });
        dialog.setOnSave(() -> {
            if (dialogNumberAlreadyReserved != null) {
                dialogNumberAlreadyReserved.close();
            }
            return null;
        });
        dialog.show(getSupportFragmentManager(), DeleteReserveSureDialog.Companion.getKEY());
    }

    private void openDialogAreYouSure (boolean isNeedToCancel, String orderId) {
        DeleteReserveSureDialog dialog = new DeleteReserveSureDialog();
        dialog = DeleteReserveSureDialog.Companion.getInstance();
        // Works like the overload without arguments, but deleting also cancels the server-side
        // order when isNeedToCancel is true.
        dialog.setOnDelete(() -> {
            HelperReserveNumberData.INSTANCE.setDataActual(false);
            isReloginDialog = false;
            if (dialogNumberAlreadyReserved != null) {
                dialogNumberAlreadyReserved.close();
            }
            if (isNeedToCancel)
                apiCancelOrder(orderId);
            return null;
        });
        dialog.setOnSave(() -> {
            if (dialogNumberAlreadyReserved != null) {
                dialogNumberAlreadyReserved.close();
            }
            return null;
        });
        dialog.show(getSupportFragmentManager(), DeleteReserveSureDialog.Companion.getKEY());
    }

    private void apiGetTariff(String regionName) {
        showLoading(true);

        // The API callbacks may arrive off the UI thread, so all UI work is posted with
        // runOnUiThread. The tariff is saved into screenVirtContractData before the tariff screen
        // is built.
        ControllerApi.INSTANCE.virtualGetTariff(regionName, new ITaskResultEx<ApiDataVirtualGetTariffResponse>() {
            @Override
            public void result(ApiDataVirtualGetTariffResponse response) {
                runOnUiThread(() -> showLoading(false));

                if (response != null) {
                    screenVirtContractData.tariff = response;
                    runOnUiThread(() -> showTariffScreen(response));
                }
                else {
                    runOnUiThread(() -> Toast.makeText(ActivityMain.this, R.string.error_unavailable, Toast.LENGTH_SHORT).show());
                }
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                runOnUiThread(() -> {
                    String message;
                    // Shows the server's message when it is non-empty and the generic unavailable
                    // text otherwise.
                    if (errorMessage != null && !errorMessage.isEmpty()) {
                        message = errorMessage;
                    } else {
                        message = getString(R.string.error_unavailable);
                    }

                    Toast.makeText(ActivityMain.this, message, Toast.LENGTH_SHORT).show();
                    showLoading(false);
                });
            }
        });
    }

    private void apiCancelOrder(String id) {
        // Only a failure is reported, as a generic toast; a successful cancellation gives no
        // feedback.
        ControllerApi.INSTANCE.virtualCancelOrder(id, new ITaskResultEx<ApiDataVirtualCancelOrderResponse>() {
            @Override
            public void error(String errorCode, String errorMessage) {
                runOnUiThread(() -> {
                    Toast.makeText(ActivityMain.this, R.string.error_unavailable, Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void result(ApiDataVirtualCancelOrderResponse result) {

            }
        });
    }

    private void showTariffScreen(ApiDataVirtualGetTariffResponse response) {
        // Combines the stored reservation fields with the freshly loaded tariff and pushes the
        // result on top of the stack.
        ScreenVirtOrdersDetails screen = new ScreenVirtOrdersDetails();
        screen.setRegion(screenVirtContractData.getRegion());
        screen.setCategory(screenVirtContractData.getCategory());
        screen.setMsisdn(screenVirtContractData.getMsisdn());
        screen.setReservationPeriod(screenVirtContractData.getReservationPeriod());
        screen.setReserveNumber(screenVirtContractData.getReserveNumber());
        screen.setTariff(response);
        Navigation.showScreen(screen);
    }

    private void handleShareContacts(Intent intent) {
        Uri vCardUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (vCardUri != null) {
            ArrayList<Uri> uriList = new ArrayList<>();

            if (segmentsContainsPath(vCardUri.getPathSegments(), "as_multi_vcard")) {
                String lastPathSegment = vCardUri.getLastPathSegment();
                String[] vcardsKeys = lastPathSegment.split(":");

                for (String key: vcardsKeys) {
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, key);
                    uriList.add(uri);
                }
            } else {
                uriList.add(vCardUri);
            }

            NavigationChatDesignPicker.INSTANCE.showScreen(
                    ScreenChat.Companion.startWithShareFiles(uriList),
                    ScreenChatStream.Companion.startWithShareMultipleImgs(uriList));
        }
    }

    private void handleShareIntent(@Nullable Intent intent) {
        if (intent == null)
            return;

        String action = intent.getAction();
        String type = intent.getType();
        String text = null;
        Uri fileUri = null;

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            text = intent.getStringExtra(Intent.EXTRA_TEXT);

            if (type.equals("text/x-vcard")) {
                handleShareContacts(intent);
            }  else if (fileUri != null) {
                ArrayList<Uri> uriList = new ArrayList<>();
                uriList.add(fileUri);

                NavigationChatDesignPicker.INSTANCE.showScreen(
                        ScreenChat.Companion.startWithShareFiles(uriList),
                        ScreenChatStream.Companion.startWithShareMultipleImgs(uriList));
            } else if (text != null) {
                Navigation.showScreen(ScreenChat.Companion.startWithShareText(text));
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            ArrayList<Uri> uriArrayList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

            if (uriArrayList != null) {
                NavigationChatDesignPicker.INSTANCE.showScreen(
                        ScreenChat.Companion.startWithShareFiles(uriArrayList),
                        ScreenChatStream.Companion.startWithShareMultipleImgs(uriArrayList));
            }
        }
    }


    /**
     * init options
     */
    private boolean initOptions() {
        boolean result = false;


        // The settings_show_after_auth key in the current profile's preferences limits this to
        // once per profile. The profile screen is added as NEW over the contacts screen and
        // otherwise replaces the current screen.
        if (showOptions && !HelperSp.getSpCurrentProfile().contain("settings_show_after_auth")) {
            showOptions = false;
            result = true;
            HelperSp.getSpCurrentProfile().saveBoolean("settings_show_after_auth", true);
            ScreenShowMode showMode = Navigation.getCurrentScreen() instanceof ScreenContacts ? ScreenShowMode.NEW : ScreenShowMode.REPLACE;
            Navigation.showScreen(ProfileFragment.Companion.getInstance(), showMode);
        }

        return result;
    }

    /**
     * init missed calls
     */
    private boolean initMissedCalls(Intent intent) {
        boolean result = false;

        // Needs a signed-in user, no pending mandatory update and a non-null intent. The CALL
        // extra is checked before MESSAGE, so an intent carrying both opens calls. Returns true
        // only when it navigated.
        if (ControllerAuth.INSTANCE.isAuth() &&
                !HelperMustUpdate.hasMustUpdate() &&
                intent != null) {
            AScreen currentScreen = Navigation.getCurrentScreen();
            boolean isNotificationsOpen = currentScreen instanceof NotificationsFragment;

            if (intent.hasExtra(NotifyTypeEnum.CALL.name()) ) {

                // If the notifications screen is already current, it is replaced by a new one
                // rather than a second copy being shown on top.
                if (!isNotificationsOpen) {
                    Navigation.showScreen(NotificationsFragment.Companion.start(NotifyTypeEnum.CALL));
                } else {
                    Navigation.showScreen(NotificationsFragment.Companion.start(NotifyTypeEnum.CALL), ScreenShowMode.REPLACE);
                }
                result =  true;
            } else if (intent.hasExtra(NotifyTypeEnum.MESSAGE.name())) {
                if (!isNotificationsOpen) {
                    Navigation.showScreen(NotificationsFragment.Companion.start(NotifyTypeEnum.MESSAGE));
                } else {
                    Navigation.showScreen(NotificationsFragment.Companion.start(NotifyTypeEnum.MESSAGE), ScreenShowMode.REPLACE);
                }
                result =  true;
            }
        }

        return result;
    }

    /**
     * Инициализация онбоардинга
     * @param complete действие при завершении онбоардинга
     */
    private void initOnboarding(ITaskComplete complete) {
        try {
            // Onboarding is shown only when it is not already running and the common preferences
            // lack the onboarding key.
            boolean isNeedInit = !onboardingRunning && !HelperSp.getSpCommon().contain("onboarding");
            Log.i("ActivityMain", "*****INIT ONBOARDING, IS NEED INIT: " + isNeedInit);
            if (isNeedInit) {
                onboardingRunning = true;
                // Storing the sticky notes key here keeps initAuthModeWithPerms from showing the
                // sticky notes dialog on top of the onboarding.
                sp.put(StickyNotesDialog.Companion.getSTICKY_NOTES_KEY(), true);
                DialogOnboardingV1.show(getSupportFragmentManager(), () -> {
                    HelperSp.getSpCommon().saveBoolean("onboarding", true);
                    onboardingRunning = false;
                });
                // Из за анимации задержка при навигации перед показом верхних уведомлений
                WaitTimer.addWait(2000, this, s -> complete.complete());
            } else {
                complete.complete();
            }
        } catch (IllegalStateException e) {
            // If showing the dialog throws IllegalStateException, complete is not called. The flag
            // makes the next onActivityResume run init again.
            isMinimizeOnOnboarding = true;
            onboardingRunning = false;
            e.printStackTrace();
        }
    }

    private void showLoading(boolean value) {
        AndroidExtensionsKt.setVisible(loader, value);

    }

    public void enableShowRating() {
        // Consumed and reset by the next onActivityResume, which shows the rating dialog once.
        showRating = true;
    }
    private boolean segmentsContainsPath(List<String> segments, String path) {
        if (segments == null || segments.isEmpty())
            return false;

        for (String p: segments) {
            if (p.equals(path)) return true;
        }

        return false;
    }
}
