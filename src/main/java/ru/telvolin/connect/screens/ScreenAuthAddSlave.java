/*
 * Screen for linking an extra account, using the shared auth layout. init first requests the
 * user's links; whatever the result, it then refreshes user info and only after that opens the
 * add-slave web flow. The resulting AuthComponentSlave is stored from the UI thread. Back, from
 * the device or the navigation bar, calls callback.cancel(), so setCallback must be called before
 * init.
 */
package ru.telvolin.connect.screens;

import android.view.View;
import android.widget.TextView;

import ru.tormevex.ui.R;
import ru.tormevex.views.widgets.CustomWebView;
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx;
import ru.telvolin.connect.auth.AuthCallback;
import ru.telvolin.connect.auth.AuthComponentSlave;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerAuth;

/**
 * экран авторизации для добавления связанного аккаунта
 */
public class ScreenAuthAddSlave extends ABaseScreen {

    /**
     * Used both by the web flow started later and by cancelAuth.
     */
    AuthCallback callback;

    AuthComponentSlave authComponent;

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void init() {
        View progress = findView(R.id.progress);
        CustomWebView webView = findView(ru.telvolin.connect.R.id.webview);
        TextView tvStatus = findView(com.mts.talker.R.id.status);

        // Both outcomes continue the same way, so a failed links request does not keep the screen
        // from reaching the web flow.
        ControllerApi.INSTANCE.userLinks(new ITaskCompleteEx(){

            @Override
            public void error(String code, String message) {
                startWebSlave(webView, progress, tvStatus);
            }

            @Override
            public void complete() {
                startWebSlave(webView, progress, tvStatus);
            }
        });

        new BlockNavigationBar(findViewNavBar(),
                getString(ru.telvolin.connect.R.string.auth_slave_title)).setBackCallback(v -> cancelAuth());
    }

    private void startWebSlave(CustomWebView webView, View progress, TextView tvStatus){

        // The web flow starts once userUpdateInfo finishes, whether it succeeds or fails.
        ControllerApi.INSTANCE.userUpdateInfo(new ITaskCompleteEx() {
            @Override
            public void complete() {
                // Switches to the UI thread before starting the web flow, which drives this
                // screen's web view and progress views.
                runOnUiThread(() -> {
                    authComponent = ControllerAuth.INSTANCE.startWebSlave(activity, ControllerAuth.INSTANCE.getAddSlaveUrl(), webView, progress, tvStatus, callback, true, null);
                });
            }

            @Override
            public void error(String code, String message) {
                runOnUiThread(() -> {
                    authComponent = ControllerAuth.INSTANCE.startWebSlave(activity, ControllerAuth.INSTANCE.getAddSlaveUrl(), webView, progress, tvStatus, callback, true, null);
                });
            }
        });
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
        callback.cancel();
    }

    @Override
    protected int getScreenLayoutId() {
        return ru.telvolin.connect.R.layout.screen_auth;
    }
}
