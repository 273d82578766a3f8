/*
 * Login screen that passes its web view, progress view and status text to
 * ControllerAuth.startLogin, together with the auth type and callback set beforehand, and keeps
 * the returned component. Both the hardware back action and the navigation bar back button abort
 * that login and then call callback.cancel().
 */
package ru.telvolin.connect.screens;

import android.view.View;
import android.widget.TextView;

import ru.tormevex.ui.R;
import ru.tormevex.views.widgets.CustomWebView;
import ru.telvolin.connect.auth.AuthCallback;
import ru.telvolin.connect.auth.AuthComponent;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.logic.controllers.ControllerAuth;

/**
 * экран авторизации
 */
public class ScreenAuth extends ABaseScreen {

    String authType;
    AuthCallback callback;

    AuthComponent authComponent;

    /**
     * Must be called before init, which passes the callback on, and before any back action,
     * because cancelAuth calls it directly.
     */
    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    @Override
    protected void init() {
        View progress = findView(R.id.progress);
        CustomWebView webView = findView(ru.telvolin.connect.R.id.webview);
        TextView tvStatus = findView(com.mts.talker.R.id.status);
        authComponent = ControllerAuth.INSTANCE.startLogin(activity, webView, progress, tvStatus, authType, callback);

        new BlockNavigationBar(findViewNavBar(),
                getString(ru.telvolin.connect.R.string.auth_title)).setBackCallback(v -> cancelAuth());
    }

    @Override
    public boolean onActivityBack() {
        cancelAuth();
        return true;
    }

    /**
     * отмена авторизации
     */
    private void cancelAuth(){
        // The login flow is aborted first, so it is already stopped when the callback reports the
        // cancellation.
        ControllerAuth.INSTANCE.abortLogin(authComponent);
        callback.cancel();
    }

    @Override
    protected int getScreenLayoutId() {
        return ru.telvolin.connect.R.layout.screen_auth;
    }
}
