/*
 * Styles an unread-messages indicator with a text color styler built from pure white and black,
 * then a background styler built from two indicator drawables.
 */
package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object UnreadIndicatorInChatStyler : (View) -> Unit {
    override fun invoke(v: View) {
        ThemeStylerHolder.changeTextColor(R.color.pure_white, R.color.black).invoke(v)
        ThemeStylerHolder.changeBackground(
            R.drawable.unread_messages_in_chat_indicator_light,
            R.drawable.unread_messages_in_chat_indicator_dark
        ).invoke(v)
    }
}
