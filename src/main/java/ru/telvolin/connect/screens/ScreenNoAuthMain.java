/*
 * Entry screen shown before authorisation. Each login button logs analytics events, then hands
 * control to a callback supplied by the owner through the setters. The agreement link opens a PDF
 * through an ACTION_VIEW intent, and the error-report button opens ReportErrorFragment. The status
 * bar colour is applied both in init and on every activity resume.
 */
package ru.telvolin.connect.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import io.reactivex.disposables.Disposable;

import ru.tormevex.navigation.Navigation;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.views.widgets.CustomTextViewFont;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.HelperScreen;
import ru.telvolin.connect.screens.debugmenu.DebugFragment;
import ru.telvolin.connect.screens.settings.report_error.ReportErrorFragment;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;

public class ScreenNoAuthMain extends ABaseScreen {
    /**
     * Opened by the agreement link through an ACTION_VIEW intent, so handling is left to whichever
     * app claims the URI.
     */
    static final String AGREEMENT_URL = "http://static.telvolin.ru/dpc_upload/contents/576/moy_konnekt_agreement.pdf";
    private int tapCount = 0;
    private Disposable disposable = null;

    /**
     * Must be set before the user taps the main login button; the click handler calls it without a
     * null check.
     */
    public void setCallbackOnEnter(ITaskComplete callbackOnEnter) {
        this.callbackOnEnter = callbackOnEnter;
    }

    private ITaskComplete callbackOnEnter;

    /**
     * Must be set before the user taps the password entry; the click handler calls it without a
     * null check.
     */
    public void setCallbackOnEnterWithPassword(ITaskComplete callbackOnEnterWithPassword) {
        this.callbackOnEnterWithPassword = callbackOnEnterWithPassword;
    }

    private ITaskComplete callbackOnEnterWithPassword;

    @Override
    protected void init() {
        initButtonLogin();
        initButtonAgreement();
        initErrorReport();
        new HelperScreen(getActivity()).setStatusBarColor();
    }

    private void initButtonLogin() {
        // The main login button sends a click event and an enter event labelled "voiti", then runs
        // callbackOnEnter.
        findView(R.id.buttonCV).setOnClickListener(v -> {
            Event.vntOnbEnterClick(requireContext());
            Event.vntOnbEnter(requireContext(), "voiti");
            callbackOnEnter.complete();
        });

        // The password entry uses its own click event and the label "voiti_po_parolu", then runs
        // callbackOnEnterWithPassword.
        findView(R.id.rlEnterByPassword).setOnClickListener(v -> {
            Event.vntOnbEnterByPasswordClick(requireContext());
            Event.vntOnbEnter(requireContext(), "voiti_po_parolu");
            callbackOnEnterWithPassword.complete();
        });
    }

    private boolean checkDebugTap(View v) {
        if (tapCount == 3) {
            Navigation.showScreen(DebugFragment.Companion.getInstance());
        } else {
            tapCount = 0;
        }
        return true;
    }

    private void recordTap(View v) {
        tapCount++;
    }

    /**
     * The status bar colour is re-applied on every resume, not only once in init.
     */
    @Override
    public boolean onActivityResume() {
        new HelperScreen(getActivity()).setStatusBarColor();
        return super.onActivityResume();
    }

    private void initButtonAgreement() {
        // The link colour is chosen once, at init time, from the theme active then.
        final int linkColor = getLinkColorByTheme();
        String link = getString(R.string.noauth_button_agreement_link);
        ((CustomTextViewFont) findView(R.id.agreement)).makeLink(linkColor, link, new CustomTextViewFont.CustomClickableSpan(false, linkColor) {
            @Override
            public void onClick(View widget) {
                Event.vntOnbAgreementClick(requireContext());
                Intent openAgreement = new Intent(Intent.ACTION_VIEW);
                openAgreement.setData(Uri.parse(AGREEMENT_URL));
                startActivity(openAgreement);
            }
        });
    }

    private void initErrorReport() {
        findView(R.id.error_report).setOnClickListener(v -> {
            showScreen(ReportErrorFragment.Companion.getInstance());
        });
    }

    private void showToast(String text) {
        Toast.makeText(App.getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    private int getLinkColorByTheme() {
        // LIGHT_THEME selects the light link colour; any other theme selects the dark one.
        return ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.LIGHT_THEME ? R.color.agreement_link_color_light : R.color.agreement_link_color_dark;
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_virt_welcome;
    }
}
