/*
 * Callable that hides the fragment's loading indicator.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

internal class HideLoadingLambda(private val fragment: ScreenChatDetailed): () -> Unit {
    override fun invoke() {
        fragment.showLoading(false)
    }
}
