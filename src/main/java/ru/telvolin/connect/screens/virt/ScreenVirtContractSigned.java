/*
 * Payment step for a reserved virtual number. The pay button opens a web screen at the payment URL
 * from paymentInfo. WebEvents then sorts each loaded URL that starts with the return URL: it is a
 * success if it carries mdOrder and no error code, and a failure if it carries an error code other
 * than "0". On success the reservation state is saved through HelperReserveContract, the web
 * screen is closed, and this screen is replaced by the order-finalize screen. On failure or a back
 * press a dialog offers to cancel the order, which calls the API, or to keep it; both choices end
 * on the contacts screen. paymentInfo must be set before the pay button is tapped.
 */
package ru.telvolin.connect.screens.virt;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.util.ObjectsCompat;

import com.mts.talker.R;

import java.util.HashMap;

import ru.tormevex.navigation.Navigation;
import ru.tormevex.navigation.ScreenShowMode;
import ru.tormevex.utils.text.UtilText;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.telvolin.connect.application.tools.EventsHelper;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion;
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualCancelOrderResponse;
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualStartOrderResponse;
import ru.telvolin.connect.backend.Data.virt.contract.Payment;
import ru.telvolin.connect.dialogfragments.deletereservsure.DeleteReserveSureDialog;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.HelperReserveContract;
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker;
import ru.telvolin.connect.helpers.web.OnSpecialRedirect;
import ru.telvolin.connect.helpers.web.OnStartUrlComplete;
import ru.telvolin.connect.helpers.web.WebEvents;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.screens.ABaseScreen;
import ru.telvolin.connect.screens.ScreenWebView;

public class ScreenVirtContractSigned extends ABaseScreen {

    private ApiVirtualRegion region = null;
    private ApiVirtualCategory category = null;
    private String msisdn = "";
    /**
     * Empty until setPurchaseId or setOrder is called. It is the id sent to the cancel API and the
     * one saved on a successful payment.
     */
    private String  purchaseId = "";
    private ApiDataVirtualGetTariffResponse tariff = null;
    private ApiDataVirtualStartOrderResponse order;
    private Payment paymentInfo;
    private View cvPay;
    private ScreenWebView screenWebView;


    public ScreenVirtContractSigned() {

    }

    public void setRegion(ApiVirtualRegion region) {
        this.region = region;
    }

    public void setCategory(ApiVirtualCategory category) {
        this.category = category;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setTariff(ApiDataVirtualGetTariffResponse tariff) {
        this.tariff = tariff;
    }

    public void setOrder(ApiDataVirtualStartOrderResponse order) {
        this.order = order;
        // setOrder overwrites purchaseId with the order id, so whichever of setOrder and
        // setPurchaseId runs last decides the value.
        this.purchaseId = order.getOrder_id();
    }

    public void setPaymentInfo(Payment paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    // ========================================================================================
    // ABaseScreen
    // ========================================================================================

    @Override
    protected void init() {
        initViews();
    }

    @Override
    protected int getScreenLayoutId() {
        return ru.telvolin.connect.R.layout.screen_virt_contract_signed;
    }

    // ========================================================================================
    // Private
    // ========================================================================================

    private void initViews() {
        cvPay = view.findViewById(R.id.action_main);
        cvPay.setOnClickListener(view -> {
            Event.Companion.payVirtualNumber(getContext());
            doPay();
        });
    }

    private void doPay() {
        final String title = getString(ru.telvolin.connect.R.string.pay);
        // The return URL is the prefix that marks the end of the payment pages; both the success
        // check and the failure check need it.
        final String termUrl = paymentInfo.getReturn_url();
        final String url = paymentInfo.getPayment_url();
        final ITaskResultEx<String> callback = new ITaskResultEx<String>() {
            @Override
            public void error(String message, String details) {
                Event.Companion.vnPayReject(requireContext());
                openOnBackDialog();
            }

            @Override
            public void result(String resultUrl) {
                // The payment flag, purchase id and number are saved before backScreen closes the
                // web screen. After that, the UI thread replaces this screen with the finalize
                // screen.
                HelperReserveContract.INSTANCE.savePaymentInProcess(true);
                HelperReserveContract.INSTANCE.savePurchaseId(purchaseId);
                HelperReserveContract.INSTANCE.saveReservedMsisdn(msisdn);
                backScreen();
                runOnUiThread(() -> {
                    Event.Companion.vnPaySuccess(requireContext());
                    showScreenVnStepOrderFinalize();
                    // category must be non-null here. The price is the amount query parameter of
                    // the payment URL, so "...?amount=300" gives "300". The first-number event is
                    // sent only when both the category id and the price are non-blank.
                    String category_id = category.getId();
                    String price = Uri.parse(url).getQueryParameter("amount");
                    if(UtilText.isNotBlank(category_id) && UtilText.isNotBlank(price))
                        EventsHelper.INSTANCE.sendFirstVirtNum(price, category_id);
                });
            }
        };
        WebEvents webEvents = new WebEvents() {
            @Override
            public void loadStartUrl(OnStartUrlComplete listener) {
                // screenWebView is the web screen created at the end of doPay; it is assigned
                // before the screen is shown.
                screenWebView.onUrl(url);
            }
            @Override
            public boolean checkTermUrl(String currentUrl) {
                // A URL counts as a success only when it starts with termUrl, has a non-blank
                // mdOrder, and passes hasError. For example, termUrl plus "?mdOrder=abc" is a
                // success. Adding "&errorCode=0" still passes, but "&errorCode=5" makes it a
                // failure instead.
                return  UtilText.isNotBlank(currentUrl)
                        && currentUrl.startsWith(termUrl)
                        && currentUrl.contains("mdOrder")
                        && UtilText.isNotBlank(ScreenWebView.Builder.getQueryParameter(currentUrl, "mdOrder"))
                        && !hasError(currentUrl);
            }
            @Override
            public boolean checkFailUrl(String currentUrl) {
                return  UtilText.isNotBlank(currentUrl)
                        && currentUrl.startsWith(termUrl)
                        && hasError(currentUrl);
            }
            @Override
            public boolean checkBackUrl(String currentUrl) {
                // No URL is treated as a back URL or a special redirect; only the success and
                // failure checks end the web flow.
                return false;
            }
            @Override
            public boolean checkSpecialUrls(String currentUrl,  OnSpecialRedirect listener) {
                return false;
            }
            @Override
            public void finishWithUrl(String currentUrl) {
                callback.result(currentUrl);
            }
            @Override
            public void finishWithError(String message, String details) {
                callback.error(message, details);
            }

            // An error means the errorCode parameter is present, non-blank and not "0"; "0" counts
            // as no error.
            public boolean hasError(String currentUrl){
                return  currentUrl.contains("errorCode")
                        && UtilText.isNotBlank(ScreenWebView.Builder.getQueryParameter(currentUrl, "errorCode"))
                        && !ObjectsCompat.equals(ScreenWebView.Builder.getQueryParameter(currentUrl, "errorCode"),"0");
            }

            @Override
            public HashMap<String, String> getCookies(){
                // No cookies are supplied to the web screen.
                return null;
            }
        };
        screenWebView = ScreenWebView.Builder.createWebScreen(title, webEvents);
        Navigation.showScreen(screenWebView);
    }

    private void showScreenVnStepOrderFinalize() {
        // REPLACE swaps this screen for the finalize screen and passes on everything stored here,
        // including the final purchaseId.
        Navigation.showScreen(ScreenVnStepOrderFinalize.Companion.create(region, category, msisdn, tariff, purchaseId, paymentInfo), ScreenShowMode.REPLACE);
    }

    @Override
    public boolean onActivityBack() {
        openOnBackDialog();
        // Returning true consumes the back press; the cancel-or-keep dialog is shown instead.
        return true;
    }

    private void openOnBackDialog(){
        new DeleteReserveSureDialog();
        // The dialog instance comes from the companion's getInstance. Both callbacks return null
        // because the handlers are Kotlin functions returning Unit.
        DeleteReserveSureDialog reserveContractDeleteDialog = DeleteReserveSureDialog.Companion.getInstance();
        reserveContractDeleteDialog.setOnDelete(() -> {
            apiCancelOrder(purchaseId);
            return null;
        });
        reserveContractDeleteDialog.setOnSave(()->{
            onBackAction();
            return null;
        });
        // The dialog is shown in this screen's child fragment manager under the companion's KEY
        // tag.
        reserveContractDeleteDialog.show(getChildFragmentManager(), DeleteReserveSureDialog.Companion.getKEY());
    }

    private void onBackAction(){
        Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL);
    }

    private void apiCancelOrder(String purchaseId) {
        // Both outcomes move back to the UI thread before navigating. An error shows a toast
        // first, and the user still ends on the contacts screen.
        ControllerApi.INSTANCE.virtualCancelOrder(purchaseId , new ITaskResultEx<ApiDataVirtualCancelOrderResponse>() {
            @Override
            public void result(ApiDataVirtualCancelOrderResponse apiDataVirtualCancelOrderResponse) {
                runOnUiThread(() -> onBackAction());
            }

            @Override
            public void error(String code, String message) {
                runOnUiThread(() -> {
                    Toast.makeText(activity, ru.telvolin.connect.R.string.error_unavailable, Toast.LENGTH_SHORT).show();
                    onBackAction();
                });
            }
        });
    }
}
