/*
 * Shows the order summary for a reserved virtual number and starts that order on the server. The
 * setters must run before init, because initData reads tariff and category without null checks. It
 * then builds the tariff groups, the order lines with their masks filled in, and the summed price.
 * The next-step button either collects an e-mail first or calls startOrder. A successful start
 * opens the contract screen; a failed one leads to polling, reserve dialogs, an existing-order
 * lookup or an error screen. While a request runs, suppressOnActivityBack swallows back presses,
 * and HelperReserveNumberData keeps the reservation until a cancel or expiry marks it stale.
 */
package ru.telvolin.connect.screens.virt;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentResultListener;

import java.util.List;

import kotlin.Unit;

import ru.tormevex.navigation.Navigation;
import ru.tormevex.navigation.ScreenShowMode;
import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.intent.UtilIntentUrl;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.zenbeno.lib_async.tasks.TasksDisposer;
import ru.zenbeno.lib_async.timer.Timer;
import ru.telvolin.connect.R;
import ru.telvolin.connect.activities.ActivityMain;
import ru.telvolin.connect.application.AppConfig;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetOrdersListResponse;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualGroup;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualItem;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualOrderInfo;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion;
import ru.telvolin.connect.backend.Data.virt.ErrorCode;
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualCancelOrderResponse;
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualStartOrderResponse;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.blocks.BlockVirtualProgressLoader;
import ru.telvolin.connect.dialogfragments.deletereservsure.DeleteReserveSureDialog;
import ru.telvolin.connect.dialogs.DialogNumberAlreadyReserved;
import ru.telvolin.connect.extensions.AndroidExtensionsKt;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.HelperReserveNumberData;
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerApiKt;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.ABaseScreen;
import ru.telvolin.connect.screens.virt.utils.Utils;
import ru.telvolin.connect.screens.virt.utils.VirtErrorHandler;
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle;

public class ScreenVirtOrdersDetails extends ABaseScreen {

    /**
     * Bundle keys that getBundle uses to pass this screen's state to error screens. They are
     * public, static and not final.
     */
    public static String KEY_REGION = "KEY_REGION";
    public static String KEY_CATEGORY = "KEY_CATEGORY";
    public static String KEY_MSISDN = "KEY_MSISDN";
    public static String KEY_TARIFF = "KEY_TARIFF";
    public static String KEY_RESERVATION_PERIOD = "KEY_RESERVATION_PERIOD";
    public static String KEY_RESERVE_NUMBER = "KEY_RESERVE_NUMBER";
    /**
     * Request key for the fragment result that changeEmail listens for; when a result arrives, the
     * order starts.
     */
    public static String EMAIL_IS_CONFIRM = "EMAIL_IS_CONFIRM";
    public static String BIOMETRY_RESULT = "BIOMETRY_RESULT";

    /**
     * Placeholder that inflateOrderDetails swaps for the formatted msisdn inside an order-line
     * description.
     */
    private static final String MASK_MSISDN = "%MSISDN%";
    /**
     * Placeholder for the category price in order-line price values. inflateOrderDetails swaps it
     * inside the text, and getAmountTotal uses it to replace the whole value.
     */
    private static final String MASK_PRICE = "%PRICE%";

    private View navbarView, bioProgress;
    private BlockVirtualProgressLoader blockVirtualProgressLoader;
    private TextView tvTariffName;
    private LinearLayout llContainerGroupsHeader;
    private LinearLayout llContainerOrderItems;
    private TextView orderPriceAmount;
    private CardView cvNextStepButton;
    private ViewGroup rlLoadCategory;
    /**
     * One dialog reference shared by the legal-person flow and the existing-order flow, so the
     * confirm dialogs can close whichever one is open.
     */
    private DialogNumberAlreadyReserved dialogNumberAlredyReserved;

    private ApiVirtualRegion region = null;
    private ApiVirtualCategory category = null;
    private String msisdn = "";
    private String reservationPeriod = "";
    private String reserveNumber = "";
    private ApiDataVirtualGetTariffResponse tariff = null;
    /**
     * Created lazily on the first verification-in-progress error and reused for every later retry
     * timer.
     */
    private TasksDisposer disposer = null;
    /**
     * A non-empty value makes initData start the order at once through the biometry path;
     * initLoader also keeps bioProgress visible. It must be set before init runs.
     */
    public String bioId = "";

    String tariffName, tariffDesc;
    List<ApiVirtualGroup> tariffGroupsList;
    List<ApiVirtualOrderInfo> tariffOrderInfoList;
    /**
     * True while startOrder or getOrders waits on the server. onActivityBack then reports back as
     * handled, so the user cannot leave mid-request.
     */
    private boolean suppressOnActivityBack = false;

    public void setRegion(ApiVirtualRegion region) {
        this.region = region;
    }

    public void setCategory(ApiVirtualCategory category) {
        this.category = category;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setTariff(ApiDataVirtualGetTariffResponse tariff) {
        this.tariff = tariff;
    }

    public void setReservationPeriod(String reservationPeriod) {
        this.reservationPeriod = reservationPeriod;
    }

    public void setReserveNumber(String reserveNumber) {
        this.reserveNumber = reserveNumber;
    }

    // Getters, so that Kotlin callers can set these through property syntax.
    public ApiVirtualRegion getRegion() { return region; }
    public ApiVirtualCategory getCategory() { return category; }
    public String getMsisdn() { return msisdn; }
    public ApiDataVirtualGetTariffResponse getTariff() { return tariff; }
    public String getReservationPeriod() { return reservationPeriod; }
    public String getReserveNumber() { return reserveNumber; }

    @Override
    protected void init() {
        // The order matters: views must be found before initViews wires them, and initData fills
        // them and may start a biometry order at once.
        findViews();
        initViews();
        initData();
    }

    @Override
    public void onScreenShow() {
        // Hides the rlLoadCategory overlay each time the screen shows, so a spinner left over from
        // getOrders is cleared.
        showProgress(false);
    }

    private void findViews() {
        navbarView = findView(R.id.block_navigation_bar);
        tvTariffName = view.findViewById(R.id.tvTariffName);
        llContainerGroupsHeader = view.findViewById(R.id.llContainerGroupsHeader);
        llContainerOrderItems = view.findViewById(R.id.llContainerOrderItems);
        orderPriceAmount = view.findViewById(R.id.orderPriceAmount);
        cvNextStepButton = view.findViewById(R.id.cvNextStepButton);
        rlLoadCategory = findView(R.id.rlLoadCategory);
    }

    private void initViews() {
        initNavBar();
        initLoader();

        // The agreement event is logged on every press, whichever path tryStartOrder takes.
        cvNextStepButton.setOnClickListener(v -> {
            tryStartOrder();
            Event.Companion.showVirtualNumberAgreement(getContext());
        });
    }

    private void initNavBar() {
        BlockNavigationBar navBar = new BlockNavigationBar(navbarView, activity.getString(R.string.navbar_title_orders_details));
        navBar.setBackCallback(v -> {
            // onActivityBack returning true means the back press was consumed, by a running
            // request or the relogin dialog. Only otherwise is the back event logged and the
            // screen popped.
            if (!onActivityBack()) {
                Event.Companion.vnClickBack(requireContext());
                backScreen();
            }
        });
        navBar.setContentColor(R.color.navbar_content);
        navBar.setBackgroundColor(Color.TRANSPARENT);
        navBar.setTitlesToCenter();
    }

    void initLoader() {
        // ================================
        // === –––- Loader Settings ––– ===
        // ================================
        View vLoader = view.findViewById(R.id.virtual_legal_person_loading_view);
        blockVirtualProgressLoader = new BlockVirtualProgressLoader(vLoader);

        //Биометрия (Биометрияда жүктеу)
        bioProgress = view.findViewById(R.id.block_virtual_check_progress_loader);
        // Without a biometry id there is no biometry check running, so its progress block is
        // hidden. The e-mail path uses blockVirtualProgressLoader instead.
        if (bioId.equals(""))
            bioProgress.setVisibility(View.GONE);
    }

    private void initData() {
        // Copies the tariff parts into fields that setData, inflateGroups, inflateOrderDetails and
        // getAmountTotal read later.
        tariffName = tariff.getName();
        tariffDesc = tariff.getDesc();
        tariffGroupsList = tariff.getGroups();
        tariffOrderInfoList = tariff.getOrder_info();

        // The reservation is stored before any request starts, so later screens and dialogs can
        // find it. Error paths mark it stale when the reserve is gone.
        saveReserveNumberData();
        setData();
        if (!bioId.equals(""))
            startOrder(bioId, true);
    }

    private void saveReserveNumberData() {
        // Marks the stored reservation as current; the cancel dialogs and the reserve-not-found or
        // timeout errors set this back to false.
        HelperReserveNumberData.INSTANCE.setDataActual(true);
        //First we save the number that we reserved
        HelperReserveNumberData.INSTANCE.saveReservedMsisdn(msisdn, reserveNumber, reservationPeriod);
        //Then data regarding the type of subscription
        HelperReserveNumberData.INSTANCE.saveCategoryInfo(category);
        //Then data regarding the selected region
        HelperReserveNumberData.INSTANCE.saveRegionInfo(region);
    }

    private void setData() {

        // The tariff name is wrapped in guillemets, for example «Base».
        tvTariffName.setText("«" + tariffName + "»");

        inflateGroups();
        inflateOrderDetails();

        // Formats the summed total to two decimals and swaps a dot for a comma. For example, 150.5
        // becomes "150.50" and then "150,50". Where the default locale already gives a comma, the
        // replace changes nothing.
        String payAmount = String.format("%.2f", getAmountTotal()).replace(".", ",");

        // The currency comes from the category price, not from the order lines, so a category with
        // a null price makes this throw.
        String currency = category.getPrice().getUnits();
        String payAmountCur = Utils.formatPrice(activity, payAmount, currency);
        orderPriceAmount.setText("" + payAmountCur);
    }

    private void inflateGroups() {
        // For each group, the header and its item container are added as siblings to the same
        // parent. The container starts GONE, and the header's click listener toggles it.
        for (ApiVirtualGroup apiVirtualGroup : tariffGroupsList) {
            RelativeLayout llGroupHeader = (RelativeLayout) inflater.inflate(R.layout.block_virt_order_details_header, null);
            TextView tvHeader = llGroupHeader.findViewById(R.id.tvTitle);
            ImageView imgExpand = llGroupHeader.findViewById(R.id.imgExpand);
            TextView orderDesc = llGroupHeader.findViewById(R.id.tvDesc);

            tvHeader.setText(apiVirtualGroup.getName());

            // A description that is null or only blanks hides the description view, so no empty
            // gap is left.
            if (apiVirtualGroup.getDesc() == null || apiVirtualGroup.getDesc().trim().isEmpty())
                orderDesc.setVisibility(View.GONE);
            else {
                orderDesc.setVisibility(View.VISIBLE);
                orderDesc.setText(apiVirtualGroup.getDesc());
            }

            llContainerGroupsHeader.addView(llGroupHeader);

            LinearLayout llGroupContainer = (LinearLayout) inflater.inflate(R.layout.block_virt_order_details_container, null);
            llGroupContainer.setVisibility(View.GONE);
            llContainerGroupsHeader.addView(llGroupContainer);

            if (apiVirtualGroup.getItems() != null && !apiVirtualGroup.getItems().isEmpty()) {
                for (int i = 0; i < apiVirtualGroup.getItems().size(); i++) {
                    ViewGroup vgOrderItem = (ViewGroup) inflater.inflate(R.layout.block_virt_order_details_item, null);
                    TextView orderTitle = vgOrderItem.findViewById(R.id.tvText);
                    TextView orderPrice = vgOrderItem.findViewById(R.id.tvPrice);
                    LinearLayout rlContainerUrl = vgOrderItem.findViewById(R.id.rlContainerUrl);
                    TextView tvUrlTitle = vgOrderItem.findViewById(R.id.tvUrlTitle);
                    TextView tvUrlText = vgOrderItem.findViewById(R.id.tvUrlText);
                    ImageView imgUrl = vgOrderItem.findViewById(R.id.imgUrl);
                    View dividerLine = vgOrderItem.findViewById(R.id.dividerLine);

                    ApiVirtualItem apiVirtualItem = apiVirtualGroup.getItems().get(i);

                    // An item with a non-blank URL is shown as a link row instead of a title and
                    // price. Any such item makes the group container visible from the start,
                    // whether or not the group can expand.
                    if (apiVirtualItem.getUrl() != null && !apiVirtualItem.getUrl().trim().isEmpty()) {
                        orderTitle.setVisibility(View.GONE);
                        orderPrice.setVisibility(View.GONE);
                        rlContainerUrl.setVisibility(View.VISIBLE);
                        llGroupContainer.setVisibility(View.VISIBLE);

                        // The title and description of a link row are each hidden when null or
                        // empty, and each shown only when they have text.
                        if (apiVirtualItem.getTitle() != null && !apiVirtualItem.getTitle().isEmpty()) {
                            tvUrlTitle.setText(apiVirtualItem.getTitle());
                            tvUrlTitle.setVisibility(View.VISIBLE);
                        } else
                            tvUrlTitle.setVisibility(View.GONE);

                        if (apiVirtualItem.getDesc() != null && !apiVirtualItem.getDesc().isEmpty()) {
                            tvUrlText.setText(apiVirtualItem.getDesc());
                            tvUrlText.setVisibility(View.VISIBLE);
                        } else
                            tvUrlText.setVisibility(View.GONE);

                        rlContainerUrl.setOnClickListener(v -> {
                            // The lambda captures this item, so each link row opens its own URL.
                            UtilIntentUrl.openUrl(apiVirtualItem.getUrl());
                        });
                    } else {
                        orderTitle.setVisibility(View.VISIBLE);
                        orderPrice.setVisibility(View.VISIBLE);
                        rlContainerUrl.setVisibility(View.GONE);

                        // If there is no description, the title view keeps whatever text the
                        // layout gives it.
                        if (apiVirtualItem.getDesc() != null && !apiVirtualItem.getDesc().isEmpty())
                            orderTitle.setText(apiVirtualItem.getDesc());
                        // A missing price is treated as "0" in RUB, so Utils.formatPrice always
                        // receives a value and a currency.
                        String priceValue = apiVirtualItem.getPrice() != null ? apiVirtualItem.getPrice().getValue() : "0";
                        String priceCur = apiVirtualItem.getPrice() != null ? apiVirtualItem.getPrice().getUnits() : "RUB";
                        String itemOrderPrice = Utils.formatPrice(activity, priceValue, priceCur);

                        // A unit suffix is added only when the price is not the "free" string and
                        // the unit name is non-empty. The amount is written only when it is not
                        // "0" or "1". For example, units "min" with amount "1" give "<price>/min",
                        // while amount "100" gives "<price>/100 min".
                        if (!itemOrderPrice.equals(getString(R.string.fare_free)) && apiVirtualItem.getUnit_of_measure() != null && apiVirtualItem.getUnit_of_measure().getUnits() != null && !apiVirtualItem.getUnit_of_measure().getUnits().isEmpty()) {
                            itemOrderPrice += "/";
                            itemOrderPrice += (apiVirtualItem.getUnit_of_measure().getAmount() != null && !apiVirtualItem.getUnit_of_measure().getAmount().equals("0") && !apiVirtualItem.getUnit_of_measure().getAmount().equals("1") ? apiVirtualItem.getUnit_of_measure().getAmount() + " " : "");
                            itemOrderPrice += apiVirtualItem.getUnit_of_measure().getUnits();
                        }

                        orderPrice.setText(itemOrderPrice);
                    }

                    // The last item of a group gets no divider, so the list does not end with a
                    // line.
                    if (i == apiVirtualGroup.getItems().size() - 1)
                        dividerLine.setVisibility(View.GONE);
                    else
                        dividerLine.setVisibility(View.VISIBLE);


                    llGroupContainer.addView(vgOrderItem);
                }
            }

            // A group is expandable only when expanded is exactly true, with null counting as
            // false. Other groups get no click listener, so their container keeps the visibility
            // set above.
            if (apiVirtualGroup.getExpanded() != null && apiVirtualGroup.getExpanded()) {
                imgExpand.setVisibility(View.VISIBLE);
                llGroupHeader.setOnClickListener(v -> {
                    setVisibilityListing(imgExpand, llGroupContainer);
                });
            } else
                imgExpand.setVisibility(View.INVISIBLE);
        }
    }

    private void inflateOrderDetails() {
        // Each order line requires a non-null desc and price. Both masks are filled by text
        // substitution. For example, a price value of "%PRICE%" with a category price of "300"
        // shows "300".
        for (int i = 0; i < tariffOrderInfoList.size(); i++) {
            ViewGroup vgOrderItem = (ViewGroup) inflater.inflate(R.layout.block_virt_order_details_item, null);
            TextView orderTitle = vgOrderItem.findViewById(R.id.tvText);
            TextView orderPrice = vgOrderItem.findViewById(R.id.tvPrice);
            LinearLayout rlContainerUrl = vgOrderItem.findViewById(R.id.rlContainerUrl);
            TextView tvUrlTitle = vgOrderItem.findViewById(R.id.tvUrlTitle);
            TextView tvUrlText = vgOrderItem.findViewById(R.id.tvUrlText);
            ImageView imgUrl = vgOrderItem.findViewById(R.id.imgUrl);
            View dividerLine = vgOrderItem.findViewById(R.id.dividerLine);

            orderTitle.setVisibility(View.VISIBLE);
            orderPrice.setVisibility(View.VISIBLE);
            rlContainerUrl.setVisibility(View.GONE);

            String orderTitraValue = tariffOrderInfoList.get(i).getDesc().replace(MASK_MSISDN, UtilFormatMsisdn.formatFullMsisdn(msisdn));
            String orderPriceValue = tariffOrderInfoList.get(i).getPrice().getValue().replace(MASK_PRICE, category.getPrice().getValue());
            String itemOrderPrice = Utils.formatPrice(activity, orderPriceValue, tariffOrderInfoList.get(i).getPrice().getUnits());

            orderTitle.setText(orderTitraValue);
            orderPrice.setText(itemOrderPrice);

            llContainerOrderItems.addView(vgOrderItem);
            // INVISIBLE keeps the divider's height, so order lines stay evenly spaced but show no
            // separator.
            dividerLine.setVisibility(View.INVISIBLE);
        }
    }

    private double getAmountTotal() {
        double res = 0;

        // Sums each order line's price. A value containing %PRICE% anywhere is replaced whole by
        // the category price, and commas become dots before parsing. For example, "%PRICE%" with a
        // category price of "150,50" adds 150.5, and "0" adds nothing.
        for (ApiVirtualOrderInfo apiVirtualOrderInfo : tariffOrderInfoList) {

            try {
                String rawPrice = apiVirtualOrderInfo.getPrice().getValue();
                if (rawPrice.contains(ScreenVirtOrdersDetails.MASK_PRICE)) {
                    rawPrice = category.getPrice().getValue();
                }
                res += Double.valueOf(rawPrice.replace(",", "."));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return res;
    }

    private void setVisibilityListing(ImageView imgExpand, ViewGroup vgGroupBlock) {
        // GONE means the group is collapsed. The arrow is switched before the animation so it
        // points the new way right away.
        if (vgGroupBlock.getVisibility() == View.GONE) {
            imgExpand.setImageResource(R.drawable.ic_expand_down);
            showContent(vgGroupBlock);
        } else {
            imgExpand.setImageResource(R.drawable.ic_expand_right);
            hideContent(vgGroupBlock);
        }
    }

    private void showContent(ViewGroup vgGroupBlock) {
        // The container is made visible before the grow animation, or the animation would play on
        // a hidden view.
        vgGroupBlock.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_maximize_view);
        startAnimation(vgGroupBlock, anim, View.VISIBLE);
    }

    private void hideContent(ViewGroup vgGroupBlock) {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_minimize_view);
        // Unlike showContent, the container is hidden only when the shrink animation ends, through
        // the listener in startAnimation.
        startAnimation(vgGroupBlock, anim, View.GONE);
    }

    private void startAnimation(ViewGroup viewGroup, Animation anim, int visibility) {
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Sets the final visibility after the animation. For hiding, this is the step that
                // actually removes the container.
                viewGroup.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewGroup.startAnimation(anim);
    }

    private void showProgress(boolean visible) {
        rlLoadCategory.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void tryStartOrder() {
        // A null or empty master e-mail sends the user to the e-mail input first. The order data
        // is cached so the e-mail flow can use it, and the order starts when EMAIL_IS_CONFIRM
        // comes back.
        if (ControllerAuth.INSTANCE.getMasterEmail() == null || ControllerAuth.INSTANCE.getMasterEmail().isEmpty()) {
            cacheOrder();
            changeEmail();
        } else {
            startOrder(null, false);
        }
    }

    private void openLegalPersonDialog() {
        // Shown for a profile-type error during a relogin. Logout signs the user out, and the save
        // action asks for confirmation through openDialogAreYouSure().
        dialogNumberAlredyReserved = new DialogNumberAlreadyReserved(
                // context
                activity,
                // msisdn
                msisdn,
                // logoutAction
                () -> {
                    ControllerAuth.INSTANCE.logout();
                    return Unit.INSTANCE;
                },
                // sav number
                () -> {
                    openDialogAreYouSure();
                    return Unit.INSTANCE;
                },
                // mode
                DialogNumberAlreadyReserved.DialogType.LEGAL_PERSON_TYPE);
        dialogNumberAlredyReserved.show();
    }

    private void openDialogAreYouSure() {
        new DeleteReserveSureDialog();
        DeleteReserveSureDialog dialog = DeleteReserveSureDialog.Companion.getInstance();

        // Deleting marks the stored reservation stale, clears the relogin flag, closes the reserve
        // dialog and pops back one screen.
        dialog.setOnDelete(() -> {
            HelperReserveNumberData.INSTANCE.setDataActual(false);
            ActivityMain.isReloginDialog = false;

            if (dialogNumberAlredyReserved != null)
                dialogNumberAlredyReserved.close();

            Navigation.backScreen();

            return null;
        });

        // Saving keeps the reservation and resets the stack to the contacts screen.
        dialog.setOnSave(() -> {
            if (dialogNumberAlredyReserved != null)
                dialogNumberAlredyReserved.close();
            Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(),
                    ScreenShowMode.REPLACE_ALL);
            return null;
        });

        dialog.show(getChildFragmentManager(), DeleteReserveSureDialog.Companion.getKEY());
    }

    private void openOnBackDialog() {
        new DeleteReserveSureDialog();
        DeleteReserveSureDialog dialog = DeleteReserveSureDialog.Companion.getInstance();
        // Used by onActivityBack during a relogin. Both choices end on the contacts screen with
        // the stack replaced, and only delete marks the reservation stale and clears the relogin
        // flag.
        dialog.setOnDelete(() -> {
            HelperReserveNumberData.INSTANCE.setDataActual(false);
            ActivityMain.isReloginDialog = false;
            Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(),
                    ScreenShowMode.REPLACE_ALL);
            return null;
        });

        dialog.setOnSave(() -> {
            Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(),
                    ScreenShowMode.REPLACE_ALL);
            return null;
        });

        dialog.show(getChildFragmentManager(), DeleteReserveSureDialog.Companion.getKEY());
    }

    private void cacheOrder() {
        // Puts the current order into the ScreenVirtEmailConfirm.ScreenVirtContractData singleton
        // before the e-mail screen opens.
        ScreenVirtEmailConfirm.ScreenVirtContractData.INSTANCE.setCategory(category);
        ScreenVirtEmailConfirm.ScreenVirtContractData.INSTANCE.setMsisdn(msisdn);
        ScreenVirtEmailConfirm.ScreenVirtContractData.INSTANCE.setTariff(tariff);
        ScreenVirtEmailConfirm.ScreenVirtContractData.INSTANCE.setReserveNumber(reserveNumber);
        ScreenVirtEmailConfirm.ScreenVirtContractData.INSTANCE.setRegion(region);
    }

    @Override
    public boolean onActivityBack() {
        // Returning true tells the caller the back press is handled, so a running request cannot
        // be left by going back.
        if (suppressOnActivityBack)
            return true;

        if (ActivityMain.isReloginDialog) {
            openOnBackDialog();
            return true;
        }

        return false;
    }

    private void startOrder(String bioId, boolean useBiometry) {

        // Set before the request so back is blocked at once. Both callbacks clear it on the UI
        // thread.
        suppressOnActivityBack = true;

        // The biometry path only logs analytics events, because bioProgress is already shown from
        // initLoader. The e-mail path shows the order loader.
        if (useBiometry) {
            Event.Companion.verificationSuccess(requireContext());
            Event.Companion.openScreen(
                    "/virtualnyi_nomer/proveryaem_vashi_dannye",
                    "virtualnumber",
                    requireContext()
            );
        } else {
            AndroidExtensionsKt.setVisible(blockVirtualProgressLoader, true);
            // Starts the loader's animation with the values 0, 80 and 12000L while the request
            // runs.
            blockVirtualProgressLoader.startAnimation(0, 80, 12000L);
        }

        ControllerApi.INSTANCE.virtualStartOrder(reserveNumber, bioId, new ITaskResultEx<ApiDataVirtualStartOrderResponse>() {
            @Override
            public void result(ApiDataVirtualStartOrderResponse res) {
                runOnUiThread(() -> {
                    suppressOnActivityBack = false;
                    AndroidExtensionsKt.setVisible(blockVirtualProgressLoader, false);
                    // A null response counts as a failure: the user sees the unavailable toast and
                    // goes back one screen.
                    if (res != null) {
                        showOrder(res);
                    } else {
                        toast(getString(R.string.error_unavailable));
                        backScreen();
                    }
                });
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                runOnUiThread(() -> {
                    suppressOnActivityBack = false;

                    // Only the e-mail path showed blockVirtualProgressLoader, so only that path
                    // hides it here.
                    if (!useBiometry) {
                        AndroidExtensionsKt.setVisible(blockVirtualProgressLoader, false);
                    }
                    // An active-contract error, with the virtual-number feature on, loads the
                    // existing orders so the user can resume or cancel instead of starting a new
                    // one.
                    if (AppConfig.Featuers.isEnableVirtualNumber() && errorCode != null && errorCode.equals(ControllerApiKt.getVIRTUAL_HAS_ACTIVE_CONTRACT())) {
                        getOrders();
                    } else if (errorCode != null) {
                        switch (errorCode) {
                            case "VIRTUAL_VERIFICATION_IN_PROCESS":
                                // Verification is still running, retry later
                                if (disposer == null)
                                    disposer = new TasksDisposer();
                                // Polls every 3000 ms until the server answers with something
                                // other than this code. The retry always passes useBiometry =
                                // true, even if the first call was the e-mail path, so later
                                // attempts skip the loader and log the biometry events instead.
                                // One disposer is created lazily and reused for all retries;
                                // onDestroyView cancels the pending retry.
                                Timer.setWaitTimer(3000, disposer, () -> {
                                    startOrder(bioId, true);
                                });
                                break;
                            // When identity verification is not ENABLED, this handles the error
                            // through the legal-person dialog or screen and breaks. When it is
                            // ENABLED, the break is skipped and control falls through into
                            // default, so the error screen lookup handles it.
                            case "VIRTUAL_PROFILE_TYPE_ERROR": {
                                if (FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.IDENTITY_VERIFICATION, true) != FeatureToggle.Status.ENABLED) {
                                    if (ActivityMain.isReloginDialog) {
                                        openLegalPersonDialog();
                                    } else {
                                        openLegalPersonAuth();
                                    }
                                    break;
                                }
                            }
                            default:
                                // The error screen gets the same bundle as getBundle, so it can
                                // rebuild or retry this order. An unknown code yields null and
                                // falls back to the toast and back.
                                ABaseScreen errScreen = VirtErrorHandler.getErrorScreen(errorCode, errorMessage, getBundle());
                                if (errScreen == null)
                                    unexpectedErrorAction();
                                else {
                                    // These two codes mean the reservation no longer exists, so
                                    // the stored reservation is marked stale.
                                    if (errorCode.equals("VIRTUAL_RESERVE_NOT_FOUND") || errorCode.equals("VIRTUAL_RESERVE_NUMBER_TIMEOUT")) {
                                        HelperReserveNumberData.INSTANCE.setDataActual(false);
                                    }
                                    if (errorCode.equals("VIRTUAL_FORIS_CUSTOMER_PROFILE_EMPTY")) {
                                        // This code replaces the whole stack with the error
                                        // screen, while every other code replaces only this
                                        // screen.
                                        showScreen(errScreen, ScreenShowMode.REPLACE_ALL);
                                    } else {
                                        //Если, не прошёл биометрию
                                        if (errScreen instanceof ScreenVirtErrorConfirmYourCredentialsWithBiometry && errorCode.equals("VIRTUAL_PASSPORT_DATA_ABSENT") && useBiometry) {
                                            bioProgress.setVisibility(View.GONE);
                                            errScreen = new ScreenVirtErrorBiometryDataRecognitionError();
                                            ((ScreenVirtErrorBiometryDataRecognitionError) errScreen).setBundle(getBundle());
                                        }
                                        showScreen(errScreen, ScreenShowMode.REPLACE);
                                    }
                                }
                        }
                    } else
                        unexpectedErrorAction();
                });
            }
        });
    }

    private Bundle getBundle() {
        // Collects the six order values under the KEY_ constants. Region, category and tariff go
        // in as Serializable values.
        Bundle temp = new Bundle();
        temp.putSerializable(ScreenVirtOrdersDetails.KEY_REGION, region);
        temp.putSerializable(ScreenVirtOrdersDetails.KEY_CATEGORY, category);
        temp.putSerializable(ScreenVirtOrdersDetails.KEY_TARIFF, tariff);
        temp.putString(ScreenVirtOrdersDetails.KEY_MSISDN, msisdn);
        temp.putString(ScreenVirtOrdersDetails.KEY_RESERVATION_PERIOD, reservationPeriod);
        temp.putString(ScreenVirtOrdersDetails.KEY_RESERVE_NUMBER, reserveNumber);

        return temp;
    }

    private void unexpectedErrorAction() {
        // Generic failure: shows the unavailable toast and leaves this screen.
        toast(getString(R.string.error_unavailable));
        backScreen();
    }

    private void getOrders() {
        // Blocks back and shows the rlLoadCategory overlay while the order list loads. Both
        // callbacks undo both on the UI thread.
        suppressOnActivityBack = true;
        showProgress(true);
        ControllerApi.INSTANCE.virtualGetOrdersList(new ITaskResultEx<ApiDataVirtualGetOrdersListResponse>() {
            @Override
            public void result(ApiDataVirtualGetOrdersListResponse res) {
                runOnUiThread(() -> {
                    suppressOnActivityBack = false;
                    showProgress(false);
                    // A null list, like an error, shows the unavailable toast and resets the stack
                    // to contacts.
                    if (res != null)
                        showUseReserveOrderConfirmDialog(res);
                    else {
                        Toast.makeText(activity, R.string.error_unavailable, Toast.LENGTH_SHORT).show();
                        Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL);
                    }
                });
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                runOnUiThread(() -> {
                    suppressOnActivityBack = false;
                    showProgress(false);
                    Toast.makeText(activity, R.string.error_unavailable, Toast.LENGTH_SHORT).show();
                    Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL);
                });
            }
        });
    }

    /**
     * STARTED resumes the existing contract and SIGNED opens the signed-contract screen, each
     * after the user confirms in the dialog. Every other state, an unknown or missing one included,
     * shows the error toast and resets to contacts.
     */
    private void showUseReserveOrderConfirmDialog(ApiDataVirtualGetOrdersListResponse res) {
        // ErrorCode.fromState maps the server state string to the enum that picks the branch.
        switch (ErrorCode.fromState(res.getState())) {
            case STARTED:
                // Both confirm branches store the dialog in the shared field, so the confirm
                // dialog can close it later.
                dialogNumberAlredyReserved = initUseReserveOrderConfirmDialog(res);
                dialogNumberAlredyReserved.setOnNextButtonAction(() -> {
                    showOrder(res);
                    return Unit.INSTANCE;
                });
                dialogNumberAlredyReserved.show();
                break;
            case SIGNED:
                dialogNumberAlredyReserved = initUseReserveOrderConfirmDialog(res);
                dialogNumberAlredyReserved.setOnNextButtonAction(() -> {
                    showContractSigned(res);
                    return Unit.INSTANCE;
                });
                dialogNumberAlredyReserved.show();
                break;
            case NONE:
                Toast.makeText(activity, R.string.error_unavailable, Toast.LENGTH_SHORT).show();
                Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL);
                break;
            default:
                Toast.makeText(activity, R.string.error_unavailable, Toast.LENGTH_SHORT).show();
                Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL);
                break;
        }
    }

    private DialogNumberAlreadyReserved initUseReserveOrderConfirmDialog(
            ApiDataVirtualGetOrdersListResponse res) {
        // The dialog gets no logout action. Its save action asks whether to cancel this existing
        // order by its id, and the caller sets the next action.
        return new DialogNumberAlreadyReserved(
                // context
                activity,
                // msisdn
                res.getReserved_msisdn(),
                // logout
                null,
                // save
                () -> {
                    // use reserve
                    openDialogAreYouSure(true, res.getOrder_id());
                    return Unit.INSTANCE;
                },
                // mode
                DialogNumberAlreadyReserved.DialogType.INDIVIDUAL_PERSON_TYPE);
    }

    private void showContractSigned(ApiDataVirtualGetOrdersListResponse res) {
        ScreenVirtContractSigned screenVirtContractSigned = new ScreenVirtContractSigned();
        // The order list holds only the region and category names, so the region is built with the
        // same value in both arguments. The category has no other data, and the tariff is null.
        screenVirtContractSigned.setRegion(new ApiVirtualRegion(res.getRegion(), res.getRegion()));
        screenVirtContractSigned.setCategory(new ApiVirtualCategory(res.getCategory(), null, null));
        screenVirtContractSigned.setMsisdn(res.getReserved_msisdn());
        screenVirtContractSigned.setTariff(null);
        screenVirtContractSigned.setPurchaseId(res.getOrder_id());
        screenVirtContractSigned.setPaymentInfo(res.getPayment());
        Navigation.showScreen(screenVirtContractSigned, ScreenShowMode.REPLACE);
    }

    private void showOrder(ApiDataVirtualGetOrdersListResponse res) {
        ScreenVirtContract screenVirtContract = new ScreenVirtContract();
        // Builds the contract screen from the existing order in the list, with the same limited
        // region and category as showContractSigned, instead of this screen's fields.
        screenVirtContract.setRegion(new ApiVirtualRegion(res.getRegion(), res.getRegion()));
        screenVirtContract.setCategory(new ApiVirtualCategory(res.getCategory(), null, null));
        screenVirtContract.setMsisdn(res.getReserved_msisdn());
        screenVirtContract.setTariff(null);
        screenVirtContract.setOrder(res.getOrder());
        Navigation.showScreen(screenVirtContract, ScreenShowMode.REPLACE);
    }

    private void openDialogAreYouSure(boolean cancelOrder, String orderId) {
        new DeleteReserveSureDialog();
        DeleteReserveSureDialog dialog = DeleteReserveSureDialog.Companion.getInstance();
        // Delete closes the reserve dialog and, when cancelOrder is true, cancels the order on the
        // server. The save callback does nothing.
        dialog.setOnDelete(() -> {
            if (this.dialogNumberAlredyReserved != null) {
                this.dialogNumberAlredyReserved.close();
            }
            if (cancelOrder) {
                apiCancelOrder(orderId);
            }
            return null;
        });
        dialog.setOnSave(() -> null);
        dialog.show(getChildFragmentManager(), DeleteReserveSureDialog.Companion.getKEY());
    }

    private void apiCancelOrder(String orderId) {
        // Success and failure both reset the stack to contacts; only failure also shows the
        // unavailable toast.
        ControllerApi.INSTANCE.virtualCancelOrder(orderId, new ITaskResultEx<ApiDataVirtualCancelOrderResponse>() {
            @Override
            public void result(ApiDataVirtualCancelOrderResponse res) {
                runOnUiThread(() -> {
                    Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL);
                });
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                runOnUiThread(() -> {
                    Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL);
                    Toast.makeText(activity, R.string.error_unavailable, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    private void showOrder(ApiDataVirtualStartOrderResponse res) {
        // Used after a successful start: this screen's own region, category, msisdn and tariff go
        // with the new order into the contract screen.
        ScreenVirtContract screenVirtContract = new ScreenVirtContract();
        screenVirtContract.setRegion(region);
        screenVirtContract.setCategory(category);
        screenVirtContract.setMsisdn(msisdn);
        screenVirtContract.setTariff(tariff);
        screenVirtContract.setOrder(res);
        Navigation.showScreen(screenVirtContract, ScreenShowMode.REPLACE);
    }

    private void changeEmail() {
        ((AppCompatActivity) activity)
                .getSupportFragmentManager()
                .setFragmentResultListener(EMAIL_IS_CONFIRM, this, new FragmentResultListener() {
                    @Override
                    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
                        startOrder(null, false);
                    }
                });
        Navigation.showScreen(new ScreenVirtEmailInput(), ScreenShowMode.NEW);
    }

    private void openLegalPersonAuth() {
        // Passes the reservation, including its period, to the legal-person sign-in screen, which
        // is shown with the default mode.
        ScreenVirtualLegalPersonAuth.ScreenVirtContractData screenVirtContractData =
                new ScreenVirtualLegalPersonAuth.ScreenVirtContractData(
                        region, category, msisdn, reserveNumber, reservationPeriod
                );
        ScreenVirtualLegalPersonAuth screenVirtualLegalPersonAuth =
                ScreenVirtualLegalPersonAuth.Companion.newInstance(screenVirtContractData);
        Navigation.showScreen(screenVirtualLegalPersonAuth);
    }

    @Override
    public void onReturnToScreen() {
        super.onReturnToScreen();
    }

    @Override
    public void onDestroyView() {
        // The disposer exists only after a verification-in-progress retry, so null means there is
        // nothing to cancel.
        if (disposer != null)
            disposer.cancelTasks();
        super.onDestroyView();
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_virt_orders_details;
    }
}
