/*
 * Shows the agreement text screen. A navigation bar titled with the contract string has a back
 * button that leaves the screen. Part of the text becomes a link that opens a web page, coloured
 * to match the current theme.
 */
package ru.telvolin.connect.screens

import android.view.View
import ru.tormevex.utils.intent.UtilIntentUrl
import ru.tormevex.views.widgets.CustomTextViewFont
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

class ScreenAuthAgreement : ABaseScreen() {

    override fun getScreenLayoutId(): Int = R.layout.screen_agreement

    override fun init() {
        BlockNavigationBar(findViewNavBar(), getString(R.string.contract))
                .setBackCallback { backScreen() }
        initWarranty()
    }

    private fun initWarranty() {
        // Light theme uses blueberry_dark; only the dark theme switches to blueberry_normal.
        var colorTextLinks = R.color.blueberry_dark
        if (ThemeSwitcher.appTheme == AppTheme.DARK_THEME) {
            colorTextLinks = R.color.blueberry_normal
        }
        // Fixed copy of the chosen colour that is handed to the click span.
        val colorTextLinksFin = colorTextLinks
        // view!! requires init to run after the screen view exists; the same colour goes to
        // makeLink and to the span.
        view!!.findViewById<CustomTextViewFont>(R.id.text).makeLink(
                colorTextLinks,
                "http://www.app.example",
                object : CustomTextViewFont.CustomClickableSpan(false, colorTextLinksFin) {
                    override fun onClick(widget: View) {
                        UtilIntentUrl.openUrl("http://www.app.example")
                    }
                }
        )
    }

}
