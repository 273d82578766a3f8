/*
 * Error screen asking the user to confirm their credentials. It consumes every back press and does
 * nothing with it, so the system back button cannot leave this screen. The main button logs its
 * event and opens the account's passport settings page in an outside handler. The side button logs
 * its own event and opens the service offices page. Neither button navigates inside the app.
 * setErrorText only stores the text.
 */
package ru.telvolin.connect.screens.virt;

import android.view.View;

import com.mts.talker.R;

import ru.tormevex.utils.intent.UtilIntentUrl;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.screens.ABaseScreen;

public class ScreenVirtErrorConfirmYourCredentials extends ABaseScreen {

    // ========================================================================================
    // Fields
    // ========================================================================================

    private String errorText;

    // ========================================================================================
    // Construction
    // ========================================================================================

    public ScreenVirtErrorConfirmYourCredentials() {

    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    // ========================================================================================
    // ABaseScreen
    // ========================================================================================

    @Override
    public boolean onActivityBack() {
        // True tells the caller that back was handled, and nothing else happens, so the screen
        // stays open.
        return true;
    }

    @Override
    protected void init() {
        initViews();
    }

    @Override
    protected int getScreenLayoutId() {
        return ru.telvolin.connect.R.layout.screen_virt_error_confirm_your_credentials;
    }

    // ========================================================================================
    // Private
    // ========================================================================================

    private void initViews() {
        // Each button logs its analytics event before UtilIntentUrl opens the page.
        view.findViewById(R.id.action_main).setOnClickListener(view -> {
            Event.Companion.vnConfirmYourDetailsTapOpenButton(requireContext());
            UtilIntentUrl.openUrl("https://account.operator.example/settings/passport");
        });
        view.findViewById(R.id.action_side).setOnClickListener(view -> {
            Event.Companion.vnConfirmYourDetailsTapFindMTSButton(requireContext());
            UtilIntentUrl.openUrl("https://region.operator.example/personal/podderzhka/zoni-obsluzhivaniya/offices/");
        });
    }
}
