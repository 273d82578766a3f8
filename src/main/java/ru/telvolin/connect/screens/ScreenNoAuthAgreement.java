/*
 * Shows the full user agreement before login, under a navigation bar whose back button returns to
 * the previous screen. One fixed address in the text becomes a clickable span that opens that
 * address through UtilIntentUrl. The span uses a link colour chosen for the current theme.
 */
package ru.telvolin.connect.screens;

import android.view.View;

import ru.tormevex.utils.intent.UtilIntentUrl;
import ru.tormevex.views.widgets.CustomTextViewFont;
import ru.telvolin.connect.R;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;

/**
 * Полное соглашение пользователя
 */
public class ScreenNoAuthAgreement extends ABaseScreen {

    @Override
    protected void init() {
        BlockNavigationBar blockNavigationBar = new BlockNavigationBar(findViewNavBar(), getString(R.string.auth_title));
        blockNavigationBar.setBackCallback(v -> backScreen());

        initWarranty();
    }

    private void initWarranty() {
        // DARK_THEME selects blueberry_normal; every other theme, light included, selects
        // blueberry_dark.
        int linkColor = ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.DARK_THEME ? R.color.blueberry_normal : R.color.blueberry_dark;
        final CustomTextViewFont mTextView = findView(ru.tormevex.mts.R.id.text);
        mTextView.makeLink(linkColor, "http://www.connect.telvolin.ru", new CustomTextViewFont.CustomClickableSpan(false, linkColor) {
            @Override
            public void onClick(View widget) {
                UtilIntentUrl.openUrl("http://www.connect.telvolin.ru");
            }
        });
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_noauth_agreement;
    }

}
