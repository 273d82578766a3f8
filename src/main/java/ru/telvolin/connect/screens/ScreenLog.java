/*
 * Debug screen that loads the collected error log off the main thread, shows it scrolled to the
 * end, and lets the user mail it with an optional description. The activity's debug view is hidden
 * while this screen is open and shown again when its view is destroyed. Stored errors are cleared
 * once the mail task finishes.
 */
package ru.telvolin.connect.screens;

import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import ru.tormevex.navigation.AScreen;
import ru.tormevex.ui.dialogs.DialogLockScreen;
import ru.tormevex.utils.intent.UtilIntentMail;
import ru.tormevex.utils.task.BackgroundTask;
import ru.tormevex.utils.task.TaskManager;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.AppConfig;
import ru.telvolin.connect.helpers.HelperError;

public class ScreenLog extends AScreen {

    //region FIELDS

    private volatile String log;

    //endregion

    //region OVERRIDE METHODS

    @Override
    public void onDestroyView() {
        getActivity().findViewById(R.id.debug).setVisibility(View.VISIBLE);

        super.onDestroyView();
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_log;
    }

    @Override
    protected void init() {
        getActivity().findViewById(R.id.debug).setVisibility(View.GONE);

        TaskManager.execTask(new BackgroundTask() {

            @Override
            protected Boolean exec() {
                // Written on the background thread and read later from UI callbacks; the field is
                // volatile so this write is visible across threads.
                log = HelperError.getErrorsWithAppLog();
                return null;
            }

            @Override
            protected void postExec(Boolean result) {
                // With a null log, the log text, scroll view and send button are never set up.
                if (log != null) {
                    initLog(log);
                    initButton();
                }
            }

        });
    }

    //endregion

    //region PRIVATE METHODS

    private void initLog(String log) {
        ((TextView) findView(ru.tormevex.mts.R.id.text)).setText(log);
        findView(ru.tormevex.ui.R.id.progress).setVisibility(View.GONE);
        final ScrollView scroll = findView(com.mts.talker.R.id.scroll);
        scroll.setVisibility(View.VISIBLE);
        // The scroll is posted so that it runs after the text is laid out and lands on the end of
        // the log.
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    private void initButton() {
        View button = findView(R.id.button);
        button.setOnClickListener(v -> HelperError.requestDescription(getActivity(), description -> {
            // For example, the description "crash" gives "crash", a blank line, then the log; an
            // empty or null description sends the log alone.
            String body = !TextUtils.isEmpty(description) ? description + "\n\n" + log : log;
            // The lock dialog covers the screen while the mail is prepared in the background, and
            // postExec hides it and then clears the errors.
            DialogLockScreen.show(getActivity());
            TaskManager.execTask(new BackgroundTask() {
                @Override
                protected Boolean exec() {
                    UtilIntentMail.sendMail(AppConfig.ERRORS_SEND_DESTINATIONS, "Лог android-приложения Мой Коннект", body);
                    return null;
                }

                @Override
                protected void postExec(Boolean result) {
                    DialogLockScreen.hide();
                    HelperError.clearErrors();
                }
            });
        }));
        button.setVisibility(View.VISIBLE);
    }

    //endregion
}
