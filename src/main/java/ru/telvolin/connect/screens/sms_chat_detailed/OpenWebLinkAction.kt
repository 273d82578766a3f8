/*
 * No-argument callback that runs the content through UtilFormatLink.addHttpsPrefixIfNotExists. It
 * then shows the web screen built from the result through Navigation.showScreen.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.format.UtilFormatLink
import ru.telvolin.connect.screens.ScreenChatWebView

class OpenWebLinkAction(private val content: String) : () -> Unit {
    override fun invoke() {
        Navigation.showScreen(
            ScreenChatWebView.Builder.createWebScreen(
                "",
                UtilFormatLink.addHttpsPrefixIfNotExists(content)
            )
        )
    }
}
