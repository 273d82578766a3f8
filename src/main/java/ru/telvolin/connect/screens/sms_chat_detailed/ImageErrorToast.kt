/*
 * Shows each image error message it receives as a toast.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

class ImageErrorToast(private val screen: ScreenChatDetailed) : (String) -> Unit {
    override fun invoke(error: String) {
        screen.toast(error)
    }
}
