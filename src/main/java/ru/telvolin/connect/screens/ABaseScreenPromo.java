/*
 * Base for promo screens with the same navigation bar lookup and lock dialog helpers as
 * ABaseScreen, but without the status bar colour reset or the shared Handler; its resume override
 * only calls the parent.
 */
package ru.telvolin.connect.screens;

import android.view.View;

import ru.tormevex.navigation.AScreen;
import ru.tormevex.ui.dialogs.DialogLockScreen;
import ru.telvolin.connect.R;

/**
 * базовый класс для создания экранов
 */
public abstract class ABaseScreenPromo extends AScreen {

    protected View findViewNavBar(){
        return findView(R.id.block_navigation_bar);
    }

    /**
     * заблокировать экран
     */
    protected void lockScreen() {
        DialogLockScreen.show(activity);
    }

    /**
     * разблокировать экран
     */
    protected void unlockScreen() {
        DialogLockScreen.hide();
    }

    @Override
    public boolean onActivityResume(){
        return super.onActivityResume();
    }
}
