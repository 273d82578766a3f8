/*
 * Error screen offering two choices: the main action opens a fresh ScreenVirtChooseNumber seeded
 * with the master region from ControllerAuth and shows it with ScreenShowMode.REPLACE, and the
 * side action jumps to the contacts screen from NavigationChatDesignPicker with
 * ScreenShowMode.REPLACE_ALL. Both ids, action_main and action_side, must exist in the
 * reserve-expired layout.
 */
package ru.telvolin.connect.screens.virt;

import android.view.View;
import android.widget.TextView;

import com.mts.talker.R;

import ru.tormevex.navigation.Navigation;
import ru.tormevex.navigation.ScreenShowMode;
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.ABaseScreen;

public class ScreenVirtErrorReserveHasExpired extends ABaseScreen {
    private TextView cvOk;
    private TextView rlLater;
    private String errorText;

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    @Override
    protected void init() {
        initViews();
    }

    private void initViews() {
        cvOk = view.findViewById(R.id.action_main);
        rlLater = view.findViewById(R.id.action_side);
        cvOk.setOnClickListener(view -> {
            ScreenVirtChooseNumber screenVirtChooseNumber = new ScreenVirtChooseNumber();
            // Setting the region first means ScreenVirtChooseNumber has it before Navigation shows
            // it.
            screenVirtChooseNumber.setRegion(ControllerAuth.INSTANCE.getMasterRegion());
            Navigation.showScreen(screenVirtChooseNumber, ScreenShowMode.REPLACE);
        });
        rlLater.setOnClickListener(view -> showScreen(NavigationChatDesignPicker.pickContactsScreen(),  ScreenShowMode.REPLACE_ALL));
    }

    @Override
    protected int getScreenLayoutId() {
        return ru.telvolin.connect.R.layout.screen_virt_error_number_reserve_has_expired;
    }

    @Override
    public boolean onActivityBack() {
        return true;
    }
}
