/*
 * Last screen of the virtual number flow. Its one action button replaces the whole navigation
 * stack with the contacts screen chosen by NavigationChatDesignPicker and logs the finalize event.
 * The setters only store the values passed in; the screen's own setup uses just the layout and
 * that button.
 */
package ru.telvolin.connect.screens.virt;

import android.view.View;

import com.mts.talker.R;

import ru.tormevex.navigation.Navigation;
import ru.tormevex.navigation.ScreenShowMode;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion;
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualStartOrderResponse;
import ru.telvolin.connect.backend.Data.virt.contract.Payment;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker;
import ru.telvolin.connect.screens.ABaseScreen;

public class ScreenVirtAlmostDone extends ABaseScreen {

    // ========================================================================================
    // Fields
    // ========================================================================================

    private ApiVirtualRegion region = null;
    private ApiVirtualCategory category = null;
    /**
     * msisdn starts as an empty string, while the other object fields start as null.
     */
    private String msisdn = "";
    private ApiDataVirtualGetTariffResponse tariff = null;
    private ApiDataVirtualStartOrderResponse order;
    private String orderId;
    private Payment paymentInfo;
    private View cvGood;

    // ========================================================================================
    // Setters
    // ========================================================================================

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

    public void setOrder(ApiDataVirtualStartOrderResponse order) {
        this.order = order;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentInfo(Payment paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    // ========================================================================================
    // ABaseScreen
    // ========================================================================================

    @Override
    protected void init() {
        // Only the views are set up here; no stored field is read.
        initViews();
    }

    @Override
    protected int getScreenLayoutId() {
        // The layout comes from ru.telvolin.connect.R, while the view ids below are looked up through
        // com.mts.talker.R.
        return ru.telvolin.connect.R.layout.screen_virt_almost_done;
    }

    // ========================================================================================
    // Private
    // ========================================================================================

    private void initViews() {
        cvGood = view.findViewById(R.id.action_main);
        // Navigation happens first and the analytics event is logged after it, using the screen's
        // context at that moment.
        cvGood.setOnClickListener(view -> {
            showStartScreen();
            Event.Companion.finalizeVirtualNumber(getContext());
        });
    }

    private void showStartScreen() {
        // REPLACE_ALL puts the contacts screen in place of the screens shown so far, instead of
        // stacking it on top.
        Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL);
    }
}
