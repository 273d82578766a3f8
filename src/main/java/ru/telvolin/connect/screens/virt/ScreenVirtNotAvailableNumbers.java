/*
 * Static screen that shows the screen_virt_not_available_numbers layout and, on init, resets the
 * missed-call count and hides its notification via HelperNotifications.
 */
package ru.telvolin.connect.screens.virt;

import ru.telvolin.connect.R;
import ru.telvolin.connect.helpers.HelperNotifications;
import ru.telvolin.connect.screens.ABaseScreen;

public class ScreenVirtNotAvailableNumbers extends ABaseScreen {
    @Override
    protected void init() {
        HelperNotifications.resetMissedCallsAndHideNotification();
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_virt_not_available_numbers;
    }
}
