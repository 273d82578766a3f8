/*
 * Lets the user pick a virtual phone number and carries the choice through reservation and tariff
 * lookup to the order screens. On start it either reopens a reservation saved in
 * HelperReserveNumberData, loads the user's active orders when
 * AppConfig.Featuers.isEnableVirtualNumber() is on, or loads def codes and then categories for the
 * current region. Categories fill the pager and the shared SearchSharedViewModer, and bottom-sheet
 * queries are run through that same view model. Picking a number reserves it, then fetches the
 * tariff, then opens ScreenVirtOrdersDetails. The volatile wait flag, the region field and the
 * last reserved-number dialog are shared by these steps and their async callbacks, which always
 * re-enter through runOnUiThread.
 */
package ru.telvolin.connect.screens.virt;

import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import java.util.List;

import kotlin.Unit;

import ru.tormevex.navigation.Navigation;
import ru.tormevex.navigation.ScreenShowMode;
import ru.tormevex.utils.device.UtilDeviceNetwork;
import ru.tormevex.utils.text.UtilText;
import ru.zenbeno.lib_async.interfaces.ITaskComplete;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork;
import ru.telvolin.connect.R;
import ru.telvolin.connect.activities.ActivityMain;
import ru.telvolin.connect.application.AppConfig;
import ru.telvolin.connect.application.appsflyer.AfEventsDispatcher;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetCategoriesResponse;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetOrdersListResponse;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualReserveNumberResponse;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion;
import ru.telvolin.connect.backend.Data.virt.ErrorCode;
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualCancelOrderResponse;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.blocks.virt_number.BlockVnCategoriesPager;
import ru.telvolin.connect.blocks.virt_number.BlockVnSearchBottomSheet;
import ru.telvolin.connect.dialogfragments.deletereservsure.DeleteReserveSureDialog;
import ru.telvolin.connect.dialogfragments.infodialog.InfoDialog;
import ru.telvolin.connect.dialogs.DialogNumberAlreadyReserved;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.HelperReserveNumberData;
import ru.telvolin.connect.helpers.HelperScreen;
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.entities.vn.EntityCategory;
import ru.telvolin.connect.logic.entities.vn.EntityDefCode;
import ru.telvolin.connect.logic.entities.vn.search.EntitySearchQueryMask;
import ru.telvolin.connect.logic.viewmodel.vn.SearchSharedViewModer;
import ru.telvolin.connect.screens.ABaseScreen;
import ru.telvolin.connect.screens.virt.models.PhoneNumber;
import ru.telvolin.connect.screens.virt.tabs.NumbersCategoryPageFragment;
import ru.telvolin.connect.screens.virt.tabs.SearchNumbersPageFragment;
import ru.telvolin.connect.screens.virt.utils.VirtErrorHandler;
import ru.telvolin.connect.ui.customviews.snackbar.SimpleInfoSnackbar;
import ru.telvolin.connect.ui.customviews.snackbar.base.CustomSnackbar;
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle;

/**
 * Acts as the listener for the category pages and the search page, so number picks from any tab
 * end up in onOfferNumberAction.
 */
public final class ScreenVirtChooseNumber extends ABaseScreen implements NumbersCategoryPageFragment.CustomListener, SearchNumbersPageFragment.CustomListener {
    private static final String TAG = "ScreenVirtChooseNumber";
    /**
     * Returned by getScreenLayoutId, so findViews can look up the navigation bar and dark progress
     * container inside it.
     */
    private static final int LAYOUT = R.layout.screen_virt_choose_number;

    /**
     * Holds the most recently shown reserved-number dialog so later steps (the are-you-sure
     * choices, showTariffScreen, the back dialog) can close it; it stays null until one is shown,
     * which is why every close is null-checked.
     */
    private DialogNumberAlreadyReserved dialogNumberAlredyReserved;

    /**
     * Set through setRegion, then overwritten from the saved reservation in
     * showNumberReserveDialog and from the categories response. getCategories and search queries
     * do nothing while it is null or has no name.
     */
    private ApiVirtualRegion region = null;
    /**
     * Chooses how showTariffScreen opens the details screen: true (set when the flow starts from
     * the saved-reservation dialog) clears the whole stack with REPLACE_ALL, false (set on a fresh
     * pick) pushes it on top of this screen.
     */
    private boolean isReplaceThisScreen = false;

    private BlockNavigationBar navBar;
    private BlockVnCategoriesPager virtChooseNumbersPager;
    private BlockVnSearchBottomSheet searchNumbersBottomSheet;
    private View darkProgressContainer;

    /**
     * Set true just before a reserve or tariff request and checked in their callbacks, so results
     * only act while it is still true; onActivityBack clears it.
     */
    private volatile boolean wait = false;

    private SearchSharedViewModer searchSharedViewModer;

    /**
     * Needs to be called before init reaches getCategories; with no region name the def-code and
     * category requests are never started.
     */
    public void setRegion(final ApiVirtualRegion region) {
        this.region = region;
    }

    @Override
    public boolean onActivityBack() {
        if (searchNumbersBottomSheet.isExpanded()) {
            searchNumbersBottomSheet.collapse();
            return true;
        }

        // Clearing the flag once the press is not taken by the sheet makes any reserve or tariff
        // callback that arrives after leaving the screen do nothing, so it cannot open a dialog
        // or push a screen.
        wait = false;

        // Both choices in the dialog opened here end with backScreen, so the press still leaves
        // the screen, just after the user decides about the reservation.
        if (HelperReserveNumberData.INSTANCE.isDataActual()) {
            //открываем диалог об удалении номера
            openOnBackDialog();
            return true;
        }

        return super.onActivityBack();
    }

    // --------------------------------------------------------------------------------------------
    // SCREEN EVENTS
    // --------------------------------------------------------------------------------------------

    @Override
    protected void init() {
        // Order matters: findViews creates the blocks that initViews configures, and initViewModel
        // runs before initData so the view model exists before any request that later writes
        // categories into it is started.
        findViews();
        initViews();
        initViewModel();
        initData();

        AfEventsDispatcher.INSTANCE.dispatchEventVnViewed();
    }

    private void initViewModel() {
        // Scoped to this screen, so the categories set in apiGetCategories and the searches from
        // the bottom sheet go through one instance.
        searchSharedViewModer = ViewModelProviders.of(this).get(SearchSharedViewModer.class);
    }

    @Override
    public void onOfferNumberAction(ApiVirtualCategory category, final PhoneNumber number) {
        final String msisdn = number.getNumber();
        final String categoryId;

        if (msisdn == null || msisdn.isEmpty()) return;

        categoryId = category.getId();
        // The selection event is sent only for a non-blank category id, but the reservation
        // continues either way.
        if (UtilText.isNotBlank(categoryId)) {
            AfEventsDispatcher.INSTANCE.dispatchEventVnSelected(categoryId);
        }

        // A fresh pick pushes the details screen over this one, so back from details returns here.
        isReplaceThisScreen = false;
        if (HelperReserveNumberData.INSTANCE.isNumberAlreadyReserved(msisdn)) {
            final String reservationPeriod = HelperReserveNumberData.INSTANCE.getReservationPeriod();
            final String reserveNumber = HelperReserveNumberData.INSTANCE.getReserveNumber();
            apiGetTariff(region, category, number.getNumber(), reservationPeriod, reserveNumber);
        } else {
            apiReserveNumber(region, category, msisdn);
        }
    }

    // --------------------------------------------------------------------------------------------
    // METHODS
    // --------------------------------------------------------------------------------------------

    @Override
    protected int getScreenLayoutId() {
        return LAYOUT;
    }

    private void findViews() {
        // The pager is given this screen and vnCategoriesPagerListener so page changes can toggle
        // the search sheet; the sheet and pager both work on the root view.
        navBar = new BlockNavigationBar(findView(R.id.block_navigation_bar), getString(R.string.navbar_title_choose_number));
        virtChooseNumbersPager = new BlockVnCategoriesPager(view, this, vnCategoriesPagerListener);
        searchNumbersBottomSheet = new BlockVnSearchBottomSheet(view);
        darkProgressContainer = findView(R.id.dark_progress_container);
    }

    private void initViews() {
        initNavBar();

        // The search sheet starts hidden and is shown only once categories have loaded in
        // apiGetCategories.
        searchNumbersBottomSheet.showBottomSheet(
                false
        );
        searchNumbersBottomSheet.setOnActionListener(searchNumbersBottomSheetListener);
    }

    private void initNavBar() {
        navBar.setBackCallback(v -> {
            // The tap is logged and the screen closed only when onActivityBack did not handle it,
            // so collapsing the sheet or opening the reservation dialog does not also navigate
            // back.
            if (!onActivityBack()) {
                Event.Companion.vnClickBack(requireContext());
                backScreen();
            }
        });
        navBar.setContentColor(R.color.navbar_content);
        navBar.setTitlesToCenter();
        new HelperScreen(activity).setStatusBarColor();
    }

    /**
     * Three start paths: a still-actual saved reservation shows its dialog with no network call,
     * otherwise the orders list is requested, or categories are loaded directly when the feature
     * is off.
     */
    private void initData() {
        // проверяем есть ли уже зарезервированный номер, иначе при активированной фиче виртуального номера запрашиваем активные заказы
        if (HelperReserveNumberData.INSTANCE.isDataActual()) {
            showNumberReserveDialog();
        } else {
            if (AppConfig.Featuers.isEnableVirtualNumber()) {
                getOrders();
            } else {
                //если фича неактивна, открываем экран с выбором категорий
                getCategories();
            }
        }
    }

    /**
     * Used as the fallback check after the orders request fails or reports no order: it needs both
     * a network connection and a saved reservation.
     */
    private boolean isNumberReserved() {
        return UtilsDeviceNetwork.INSTANCE.isConnected(activity) && HelperReserveNumberData.INSTANCE.isNumberAlreadyReserved();
    }

    /**
     * Restores region, category, msisdn, period and reserve number from the saved reservation
     * before the dialog opens; the lambdas capture these locals, so they use the values read at
     * this moment. Continuing fetches the tariff when the user type is individual or the
     * identity-verification toggle is enabled, and otherwise logs out and switches the activity to
     * no-auth mode.
     */
    private void showNumberReserveDialog() {
        // Because this flow came from a saved reservation, the details screen will replace the
        // whole stack.
        isReplaceThisScreen = true;
        region = HelperReserveNumberData.INSTANCE.getRegionInfo();
        final ApiVirtualCategory category = HelperReserveNumberData.INSTANCE.getCategoryInfo();
        final String msisdn = HelperReserveNumberData.INSTANCE.getReservedMsisdn();
        final String reservationPeriod = HelperReserveNumberData.INSTANCE.getReservationPeriod();
        final String reserveNumber = HelperReserveNumberData.INSTANCE.getReserveNumber();
        // The dialog type follows ControllerAuth.isOptAddVirtualNumber(); it also picks the branch
        // taken when the user continues.
        final DialogNumberAlreadyReserved.DialogType type = ControllerAuth.INSTANCE.isOptAddVirtualNumber() ?
                DialogNumberAlreadyReserved.DialogType.INDIVIDUAL_PERSON_TYPE :
                DialogNumberAlreadyReserved.DialogType.LEGAL_PERSON_TYPE;
        dialogNumberAlredyReserved = new DialogNumberAlreadyReserved(
                activity,
                msisdn,
                () -> {
                    if ((type == DialogNumberAlreadyReserved.DialogType.INDIVIDUAL_PERSON_TYPE) || FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.IDENTITY_VERIFICATION, true) == FeatureToggle.Status.ENABLED) {
                        ActivityMain.isReloginDialog = true;
                        apiGetTariff(region, category, msisdn, reservationPeriod, reserveNumber);
                    } else {
                        ControllerAuth.INSTANCE.logout();
                        ((ActivityMain) activity).initNoAuthMode();
                    }
                    return Unit.INSTANCE;
                },
                () -> {
                    openDialogAreYouSure();
                    return Unit.INSTANCE;
                },
                type
        );
        dialogNumberAlredyReserved.setCloseOnNext(true);
        dialogNumberAlredyReserved.show();
    }

    /**
     * Delete drops the saved reservation, clears ActivityMain.isReloginDialog, closes the reserved
     * dialog and loads categories for a new pick; Save only closes the dialog and leaves the saved
     * reservation as it was.
     */
    private void openDialogAreYouSure() {
        DeleteReserveSureDialog dialog = DeleteReserveSureDialog.Companion.getInstance();
        dialog.setOnDelete(() -> {
            //сбрасываем данные о зарезервированном номере
            HelperReserveNumberData.INSTANCE.setDataActual(false);
            ActivityMain.isReloginDialog = false;
            if (dialogNumberAlredyReserved != null)
                dialogNumberAlredyReserved.close();
            getCategories();
            return null;
        });
        dialog.setOnSave(() -> {
            if (dialogNumberAlredyReserved != null)
                dialogNumberAlredyReserved.close();
            return null;
        });
        dialog.show(getChildFragmentManager(), DeleteReserveSureDialog.Companion.getKEY());
    }

    /**
     * The pager progress shown here is hidden in both callbacks. A non-null orders response marks
     * the local reservation data not actual and lets processReserveOrder decide the next step; a
     * null response or an error shows a toast, and the error path still offers the locally saved
     * reservation when isNumberReserved allows it, otherwise leaving the screen.
     */
    private void getOrders() {
        virtChooseNumbersPager.showProgress(true);
        ControllerApi.INSTANCE.virtualGetOrdersList(new ITaskResultEx<ApiDataVirtualGetOrdersListResponse>() {
            @Override
            public void result(final ApiDataVirtualGetOrdersListResponse data) {
                runOnUiThread(() -> {
                    virtChooseNumbersPager.showProgress(false);
                    if (data != null) {
                        HelperReserveNumberData.INSTANCE.setDataActual(false);
                        processReserveOrder(data);
                    } else {
                        toast(R.string.error_unavailable);
                        Navigation.backScreen();
                    }
                });
            }

            @Override
            public void error(final String errorCode, final String error) {
                runOnUiThread(() -> {
                    virtChooseNumbersPager.showProgress(false);
                    toast(R.string.error_unavailable);
                    if (isNumberReserved()) {
                        showNumberReserveDialog();
                    } else {
                        Navigation.backScreen();
                    }
                });
            }
        });
    }

    /**
     * STARTED opens a dialog whose continue action goes to the contract screen, SIGNED to the
     * signed-contract screen, and NONE falls back to the local reservation or to the category
     * list.
     */
    private void processReserveOrder(final ApiDataVirtualGetOrdersListResponse data) {
        // Any constant without a case here shows nothing.
        switch (ErrorCode.fromState(data.getState())) {
            case STARTED:
                dialogNumberAlredyReserved = initUseReserveOrderConfirmDialog(data);
                dialogNumberAlredyReserved.setOnNextButtonAction(() -> {
                    showOrder(data);
                    return Unit.INSTANCE;
                });
                dialogNumberAlredyReserved.show();
                break;
            case SIGNED:
                dialogNumberAlredyReserved = initUseReserveOrderConfirmDialog(data);
                dialogNumberAlredyReserved.setOnNextButtonAction(() -> {
                    showContractSigned(data);
                    return Unit.INSTANCE;
                });
                dialogNumberAlredyReserved.show();
                break;
            case NONE:
                if (isNumberReserved()) {
                    showNumberReserveDialog();
                } else {
                    getCategories();
                }
                break;
        }
    }

    /**
     * Def codes are loaded first and the category request is passed as their success continuation,
     * so categories are never requested if the def codes fail. The pager progress turned on in
     * apiGetDefCodes is turned off in apiGetCategories.
     */
    private void getCategories() {
        if (region != null && region.getName() != null && !region.getName().isEmpty()) {
            apiGetDefCodes(region.getName(), () -> apiGetCategories(region.getName()));
        }
    }

    /**
     * The continue action is left null here and set by processReserveOrder through
     * setOnNextButtonAction. The second action opens the order-aware are-you-sure dialog with this
     * order id, so deleting cancels the order on the server.
     */
    private DialogNumberAlreadyReserved initUseReserveOrderConfirmDialog(final ApiDataVirtualGetOrdersListResponse data) {
        return new DialogNumberAlreadyReserved(
                activity,
                data.getReserved_msisdn(),
                null,
                () -> {
                    openDialogAreYouSure(true, data.getOrder_id());
                    return Unit.INSTANCE;
                },
                DialogNumberAlreadyReserved.DialogType.INDIVIDUAL_PERSON_TYPE
        );
    }

    /**
     * The region string from the orders response is used for both arguments of ApiVirtualRegion,
     * no tariff is passed, and the order id is passed as the purchase id; this screen is replaced,
     * so back does not return here.
     */
    private void showContractSigned(final ApiDataVirtualGetOrdersListResponse data) {
        final ScreenVirtContractSigned screen = new ScreenVirtContractSigned();
        screen.setRegion(new ApiVirtualRegion(data.getRegion(), data.getRegion()));
        screen.setCategory(new ApiVirtualCategory(data.getCategory(), null, null));
        screen.setMsisdn(data.getReserved_msisdn());
        screen.setTariff(null);
        screen.setPurchaseId(data.getOrder_id());
        screen.setPaymentInfo(data.getPayment());
        Navigation.showScreen(screen, ScreenShowMode.REPLACE);
    }

    /**
     * Same mapping as showContractSigned, but the order object itself is passed on and
     * ScreenVirtContract replaces this screen.
     */
    private void showOrder(final ApiDataVirtualGetOrdersListResponse data) {
        final ScreenVirtContract screen = new ScreenVirtContract();
        screen.setRegion(new ApiVirtualRegion(data.getRegion(), data.getRegion()));
        screen.setCategory(new ApiVirtualCategory(data.getCategory(), null, null));
        screen.setMsisdn(data.getReserved_msisdn());
        screen.setTariff(null);
        screen.setOrder(data.getOrder());
        Navigation.showScreen(screen, ScreenShowMode.REPLACE);
    }

    /**
     * Delete closes the reserved dialog, starts the server cancel when isCancel is true, and loads
     * categories at once without waiting for the cancel result. Save keeps the order and replaces
     * the whole stack with the contacts screen from NavigationChatDesignPicker.
     */
    private void openDialogAreYouSure(final boolean isCancel, final String orderId) {

        DeleteReserveSureDialog dialog = DeleteReserveSureDialog.Companion.getInstance();
        dialog.setOnDelete(() -> {
            if (dialogNumberAlredyReserved != null)
                dialogNumberAlredyReserved.close();
            if (isCancel) {
                apiCancelOrder(orderId);
            }
            getCategories();
            return null;
        });
        dialog.setOnSave(() -> {
            if (dialogNumberAlredyReserved != null)
                dialogNumberAlredyReserved.close();
            Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL);
            return null;
        });
        dialog.show(getChildFragmentManager(), DeleteReserveSureDialog.Companion.getKEY());
    }

    /**
     * Online, the failure is reported with an event and an info dialog whose button does nothing
     * beyond closing; offline, only a toast is shown, so a lost connection is not reported as a
     * taken number.
     */
    private void showReserveError() {

        if (UtilDeviceNetwork.isConnected()) {
            Event.Companion.vnNumberAlreadyPurchased(requireContext());

            String title = "Этот номер уже купили";
            String description = "Красивые номера разбирают быстро";
            String buttonText = "Выбрать другой";
            InfoDialog.Companion.initAndShow(
                    getChildFragmentManager(),
                    title,
                    description,
                    buttonText,
                    () -> null);
        } else {
            toast(R.string.error_unavailable);
        }
    }

    /**
     * Builds the snackbar on the root view and fills the title and subtitle through its container
     * before showing it.
     */
    private void showSnackbar(final String textTitle, final String textSubtitle) {

        final CustomSnackbar<SimpleInfoSnackbar> customSnackbar = SimpleInfoSnackbar.Factory.create(view, 0);
        final SimpleInfoSnackbar snackbar = customSnackbar.getContainer();
        snackbar.setTitle(textTitle);
        snackbar.setSubtitle(textSubtitle);

        customSnackbar.show();
    }

    /**
     * Passes every argument on to the details screen unchanged and closes any open reserved-number
     * dialog before navigating, so the dialog is not left over the new screen.
     */
    private void showTariffScreen(final ApiVirtualRegion region,
                                  final ApiVirtualCategory category,
                                  final String numberMsisdn,
                                  final String reservationPeriod,
                                  final String reserveNumber,
                                  final ApiDataVirtualGetTariffResponse tariff) {
        final ScreenVirtOrdersDetails screen = new ScreenVirtOrdersDetails();
        screen.setRegion(region);
        screen.setCategory(category);
        screen.setMsisdn(numberMsisdn);
        screen.setTariff(tariff);
        screen.setReservationPeriod(reservationPeriod);
        screen.setReserveNumber(reserveNumber);
        if (dialogNumberAlredyReserved != null) {
            dialogNumberAlredyReserved.close();
        }
        if (!isReplaceThisScreen) {
            Navigation.showScreen(screen);
        } else {
            Navigation.showScreen(screen, ScreenShowMode.REPLACE_ALL);
        }
    }

    /**
     * REPLACE removes this screen, so back from the error screen does not come back to an empty
     * category list.
     */
    private void openCategoryErrorScreen() {
        showScreen(new ScreenVirtualSomethingWrong(), ScreenShowMode.REPLACE);
    }

    /**
     * Both choices leave the screen: Delete first drops the saved reservation, Save keeps it and
     * closes any open reserved-number dialog.
     */
    private void openOnBackDialog() {

        DeleteReserveSureDialog dialog = DeleteReserveSureDialog.Companion.getInstance();
        dialog.setOnDelete(() -> {
            //сбрасываем данные о зарезервированном номере
            HelperReserveNumberData.INSTANCE.setDataActual(false);
            backScreen();
            return null;
        });
        dialog.setOnSave(() -> {
            if (dialogNumberAlredyReserved != null) {
                dialogNumberAlredyReserved.close();
            }
            backScreen();
            return null;
        });
        dialog.show(getChildFragmentManager(), DeleteReserveSureDialog.Companion.getKEY());
    }

    /**
     * On success the def codes go to the search sheet and onSuccess runs with the pager progress
     * still on, because the next request hides it. A null list is sent through error(null, null),
     * so it hides the progress and opens the error screen just like a failed request.
     */
    private void apiGetDefCodes(final String region, final ITaskComplete onSuccess) {
        virtChooseNumbersPager.showProgress(true);
        ControllerApi.INSTANCE.virtualGetDefCodes(region, new ITaskResultEx<List<String>>() {
            @Override
            public void result(final List<String> data) {
                runOnUiThread(() -> {
                    if (data != null) {
                        searchNumbersBottomSheet.setDefCodes(EntityDefCode.Codes.from(data));
                        onSuccess.complete();
                        return;
                    }
                    error(null, null);
                });
            }

            @Override
            public void error(final String errorCode, final String error) {
                runOnUiThread(() -> {
                    virtChooseNumbersPager.showProgress(false);
                    openCategoryErrorScreen();
                });
            }
        });
    }

    /**
     * The response counts as valid only with a non-empty category list; a null response, a null
     * list, an empty list or an error all open the error screen. A non-empty region name in the
     * response replaces the region field, with null as its second value.
     */
    private void apiGetCategories(final String region) {
        ControllerApi.INSTANCE.virtualGetCategories(region, new ITaskResultEx<ApiDataVirtualGetCategoriesResponse>() {
            @Override
            public void result(final ApiDataVirtualGetCategoriesResponse data) {
                runOnUiThread(() -> {
                    virtChooseNumbersPager.showProgress(false);
                    if (data != null && data.getCategories() != null && !data.getCategories().isEmpty()) {
                        if (data.getRegion() != null && !data.getRegion().isEmpty()) {
                            setRegion(new ApiVirtualRegion(data.getRegion(), null));
                        }
                        searchSharedViewModer
                                .getSearchVnLiveData()
                                .setVnCategories(
                                        EntityCategory.Companion.from(
                                                data.getCategories()
                                        )
                                );
                        // The field is read explicitly because the parameter named region shadows
                        // it and holds only a String.
                        virtChooseNumbersPager.setPages(ScreenVirtChooseNumber.this.region, data.getCategories());
                        // The sheet is shown here, but vnCategoriesPagerListener later hides it on
                        // any page other than the first.
                        searchNumbersBottomSheet.showBottomSheet(true);
                        return;
                    }
                    openCategoryErrorScreen();
                });
            }

            @Override
            public void error(final String errorCode, final String error) {
                runOnUiThread(() -> {
                    virtChooseNumbersPager.showProgress(false);
                    openCategoryErrorScreen();
                });
            }
        });
    }

    /**
     * The dark progress stays on across the reserve call and the tariff call that follows, and is
     * hidden by whichever step ends the flow. On success the response is saved before the tariff
     * request so the number counts as reserved if the user picks it again.
     */
    private void apiReserveNumber(final ApiVirtualRegion region,
                                  final ApiVirtualCategory category,
                                  final String msisdn) {
        wait = true;
        //после резерва номера запрашиваем тариф
        showDarkProgress(true);
        // region and category are read directly, so both must be non-null here;
        // onOfferNumberAction passes the region field.
        ControllerApi.INSTANCE.virtualReserveNumber(region.getName(), category.getId(), msisdn, new ITaskResultEx<ApiDataVirtualReserveNumberResponse>() {
            @Override
            public void result(final ApiDataVirtualReserveNumberResponse data) {
                runOnUiThread(() -> {
                    if (wait) {
                        if (data != null) {
                            HelperReserveNumberData.INSTANCE.saveReservedNumberData(msisdn, data);
                            apiGetTariff(region, category, msisdn, data.getReservation_period(), data.getReserve_number());
                        } else {
                            showDarkProgress(false);
                            showReserveError();
                        }
                    }
                });
            }

            @Override
            public void error(final String errorCode, final String error) {
                runOnUiThread(() -> {
                    if (wait) {
                        // An error that VirtErrorHandler maps to a screen replaces this screen.
                        // Otherwise reservation data saved earlier for this msisdn is reused for
                        // the tariff request, for example after a repeated reserve of the same
                        // number, and only without it is the reserve error shown.
                        final ABaseScreen errorScreen = VirtErrorHandler.getErrorScreen(errorCode, error);
                        if (errorScreen != null) {
                            showScreen(errorScreen, ScreenShowMode.REPLACE);
                        } else {
                            showDarkProgress(false);
                            final ApiDataVirtualReserveNumberResponse reserveNumberData = HelperReserveNumberData.INSTANCE.getReservedNumberData(msisdn);
                            if (reserveNumberData != null) {
                                final String reservationPeriod = reserveNumberData.getReservation_period();
                                final String reserveNumber = reserveNumberData.getReserve_number();
                                apiGetTariff(region, category, msisdn, reservationPeriod, reserveNumber);
                            } else {
                                showReserveError();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the container takes no space while hidden.
     */
    private void showDarkProgress(final boolean isVisible) {
        darkProgressContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Neither outcome changes the screen; openDialogAreYouSure loads categories right after
     * starting this call.
     */
    private void apiCancelOrder(final String orderId) {
        ControllerApi.INSTANCE.virtualCancelOrder(orderId, new ITaskResultEx<ApiDataVirtualCancelOrderResponse>() {
            @Override
            public void result(final ApiDataVirtualCancelOrderResponse data) {

            }

            @Override
            public void error(final String errorCode, final String error) {

            }
        });
    }

    /**
     * Only the region name is sent; the other arguments travel through to showTariffScreen.
     * Setting wait here makes a tariff request started from the saved-reservation dialog act on
     * its result even though no reserve call came before it.
     */
    private void apiGetTariff(final ApiVirtualRegion region,
                              final ApiVirtualCategory category,
                              final String numberMsisdn,
                              final String reservationPeriod,
                              final String reserveNumber) {
        wait = true;
        ControllerApi.INSTANCE.virtualGetTariff(region.getName(), new ITaskResultEx<ApiDataVirtualGetTariffResponse>() {
            @Override
            public void result(final ApiDataVirtualGetTariffResponse data) {
                runOnUiThread(() -> {
                    if (wait) {
                        showDarkProgress(false);
                        // A null tariff is reported with the same reserve error as a failed
                        // reservation.
                        if (data != null) {
                            showTariffScreen(region, category, numberMsisdn, reservationPeriod, reserveNumber, data);
                        } else {
                            showReserveError();
                        }
                    }
                });
            }

            @Override
            public void error(final String errorCode, final String error) {
                runOnUiThread(() -> {
                    if (wait) {
                        // Same error handling as the reserve call, but with no saved-data
                        // fallback: unmapped errors hide the progress and show the reserve error.
                        final ABaseScreen errorScreen = VirtErrorHandler.getErrorScreen(errorCode, error);
                        if (errorScreen != null) {
                            showScreen(errorScreen, ScreenShowMode.REPLACE);
                        } else {
                            showDarkProgress(false);
                            showReserveError();
                        }
                    }
                });
            }
        });
    }

    // --------------------------------------------------------------------------------------------
    // LISTENERS
    // --------------------------------------------------------------------------------------------

    private final BlockVnCategoriesPager
            .OnActionListener vnCategoriesPagerListener = new BlockVnCategoriesPager.OnActionListener() {
        @Override
        public void onPageSelected(int position) {
            // The search sheet is visible only on the first page; for example, moving to position
            // 2 hides it and returning to position 0 shows it again.
            searchNumbersBottomSheet.showBottomSheet(position == 0);
        }
    };

    private final BlockVnSearchBottomSheet.OnActionListener searchNumbersBottomSheetListener = new BlockVnSearchBottomSheet.OnActionListener() {
        @Override
        public void onQueryEvent(EntitySearchQueryMask entitySearchQueryMask) {
            // Queries are dropped until a named region is known, since the search is run for that
            // region with the mask from the sheet.
            if (region != null && region.getName() != null) {
                searchSharedViewModer
                        .getSearchVnLiveData()
                        .search(region.getName(), entitySearchQueryMask);
            }
        }
    };
}
