/*
 * Static screen for the screen_virt_numbers_will_be_available layout; its init only calls
 * HelperNotifications to reset missed calls and hide that notification.
 */
package ru.telvolin.connect.screens.virt;

import ru.telvolin.connect.R;
import ru.telvolin.connect.helpers.HelperNotifications;
import ru.telvolin.connect.screens.ABaseScreen;

public class ScreenVirtNumbersWillBeAvailable extends ABaseScreen {
    @Override
    protected void init() {
        HelperNotifications.resetMissedCallsAndHideNotification();
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_virt_numbers_will_be_available;
    }
}
