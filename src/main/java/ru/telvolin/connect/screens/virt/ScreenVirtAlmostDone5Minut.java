/*
 * Interim screen shown while a number is being prepared. On init it resets the missed-call count
 * and hides its notification, then wires the OK card to open ScreenVirtAlmostDone. That screen is
 * created with none of its setters called, so all its fields stay at their defaults.
 */
package ru.telvolin.connect.screens.virt;

import android.view.View;

import androidx.cardview.widget.CardView;

import ru.tormevex.navigation.Navigation;
import ru.telvolin.connect.R;
import ru.telvolin.connect.helpers.HelperNotifications;
import ru.telvolin.connect.screens.ABaseScreen;

public class ScreenVirtAlmostDone5Minut extends ABaseScreen {

    // ========================================================================================
    // Fields
    // ========================================================================================

    private CardView cvOk;

    // ========================================================================================
    // Construction
    // ========================================================================================

    public ScreenVirtAlmostDone5Minut() {

    }

    // ========================================================================================
    // ABaseScreen
    // ========================================================================================

    @Override
    protected void init() {
        // This runs before the views are bound, so the reset happens even if the user never taps
        // OK.
        HelperNotifications.resetMissedCallsAndHideNotification();
        initViews();
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_virt_almost_done_5_minut;
    }

    // ========================================================================================
    // Private
    // ========================================================================================

    private void initViews() {
        cvOk = view.findViewById(R.id.cvOk);
        cvOk.setOnClickListener(view -> {
            // The next screen is pushed with the library's default show mode, so this screen stays
            // below it.
            Navigation.showScreen(new ScreenVirtAlmostDone());
        });
    }
}
