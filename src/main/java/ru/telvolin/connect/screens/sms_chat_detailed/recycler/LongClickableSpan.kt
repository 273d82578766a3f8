package ru.telvolin.connect.screens.sms_chat_detailed.recycler

import android.text.style.ClickableSpan
import android.view.View

/**
 * Represents a clickable span that also supports long click.
 *
 * @see LongClickMovementMethod
 */
abstract class LongClickableSpan : ClickableSpan() {
    /**
     * Performs the long click action associated with this span.
     */
    abstract fun onLongClick(widget: View)
}
