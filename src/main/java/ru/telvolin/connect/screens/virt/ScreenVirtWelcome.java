/*
 * Static welcome screen for the screen_virt_welcome layout whose init does nothing but reset
 * missed calls and hide their notification through HelperNotifications.
 */
package ru.telvolin.connect.screens.virt;

import ru.telvolin.connect.R;
import ru.telvolin.connect.helpers.HelperNotifications;
import ru.telvolin.connect.screens.ABaseScreen;

public class ScreenVirtWelcome extends ABaseScreen {
    @Override
    protected void init() {
        HelperNotifications.resetMissedCallsAndHideNotification();
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_virt_welcome;
    }

}
