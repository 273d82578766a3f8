/*
 * Screen for the screen_virt_region_not_found layout that first resets missed calls and hides
 * their notification, then wires a cancel control that returns to the previous screen.
 */
package ru.telvolin.connect.screens.virt;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ru.telvolin.connect.R;
import ru.telvolin.connect.helpers.HelperNotifications;
import ru.telvolin.connect.screens.ABaseScreen;

public class ScreenVirtRegionNotFound extends ABaseScreen {
    private TextView tvCancel;
    private EditText etSearchEditText;

    @Override
    protected void init() {
        HelperNotifications.resetMissedCallsAndHideNotification();
        initViews();
    }

    private void initViews() {
        tvCancel = view.findViewById(R.id.tvCancel);
        etSearchEditText = view.findViewById(R.id.etSearchEditText);
        // Cancel uses backScreen, returning to whatever screen sits below instead of a fixed
        // target.
        tvCancel.setOnClickListener(view -> backScreen());
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_virt_region_not_found;
    }
}
