/*
 * Error screen whose single main action logs the tap as an analytics event and then moves to the
 * contacts screen picked by NavigationChatDesignPicker using ScreenShowMode.REPLACE_ALL. Text
 * given to setErrorText is kept in errorText, and onActivityBack returns true without navigating.
 */
package ru.telvolin.connect.screens.virt;

import android.view.View;

import com.mts.talker.R;

import ru.tormevex.navigation.ScreenShowMode;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker;
import ru.telvolin.connect.screens.ABaseScreen;

public class ScreenVirtErrorNoPurchasePossible extends ABaseScreen {
    private View tvGotIt;
    private String errorText;

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    @Override
    protected void init() {
        initViews();
    }

    private void initViews() {
        tvGotIt = view.findViewById(R.id.action_main);
        tvGotIt.setOnClickListener(view -> {

            // The event is logged before showScreen, so the tap is recorded before this screen is
            // replaced.
            Event.Companion.vnPurchaseIsNotPossibleTapUnderstandButton(requireContext());

            showScreen(NavigationChatDesignPicker.pickContactsScreen(),  ScreenShowMode.REPLACE_ALL);
        });
    }

    @Override
    protected int getScreenLayoutId() {
        return ru.telvolin.connect.R.layout.screen_virt_error_no_purchase_possible;
    }

    @Override
    public boolean onActivityBack() {
        return true;
    }
}
