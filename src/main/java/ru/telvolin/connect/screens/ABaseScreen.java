/*
 * Shared base for app screens. It finds the navigation bar view and shows or hides a lock dialog
 * over the activity. On every activity resume it resets the status bar colour through HelperScreen
 * before the parent's handling, and it hands out one lazily created Handler.
 */
package ru.telvolin.connect.screens;

import android.os.Handler;
import android.view.View;

import ru.tormevex.navigation.AScreen;
import ru.tormevex.ui.dialogs.DialogLockScreen;
import ru.telvolin.connect.R;
import ru.telvolin.connect.helpers.HelperScreen;

/**
 * базовый класс для создания экранов
 */
public abstract class ABaseScreen extends AScreen {
    /**
     * Created on the first getMainHandler call and reused after that; Handler() binds to the
     * looper of the thread that first calls it.
     */
    private Handler mainHandler;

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
        new HelperScreen(activity).setStatusBarColor();
        return super.onActivityResume();
    }

    /**
     * получить хэндлер основного потока UI
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        return mainHandler;
    }
}
