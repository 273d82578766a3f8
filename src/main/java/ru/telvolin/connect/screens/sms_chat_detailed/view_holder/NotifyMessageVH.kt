/*
 * Binds notification message rows whose text is shown with parts in bold. getSpannableText chooses
 * the bold ranges by searching the content for fixed Russian phrases. bindTo trims the styled
 * result before setting it on the text view.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view_holder

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.models.message.NotifyMessageModel
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base.BaseMessageVH

class NotifyMessageVH(val view: View) : BaseMessageVH<NotifyMessageModel>(view) {

    companion object {
        @LayoutRes
        @JvmField
        val LAYOUT_RES = R.layout.item_notify_message
    }

    private lateinit var container: ConstraintLayout
    private lateinit var notifyText: TextView

    init {
        container = view.findViewById(R.id.fl_msg_content)
        notifyText = view.findViewById(R.id.tv_text)
    }

    override fun bindTo(msgModel: NotifyMessageModel) {
        notifyText.text = getSpannableText(msgModel.content).trim()
    }

    private fun getSpannableText(text: String) : CharSequence {
        val spannableString = SpannableString(text)

        // Bold runs from the first space up to the word "доступен". substringBefore returns the
        // whole string when the delimiter is absent, e.g. "A B доступен" gives start 1 and end 4.
        val boldSpanStart = text.substringBefore(" ").length
        val boldSpanEnd = text.substringBefore("доступен").length
        // The ordering check keeps setSpan from getting a start past the end, as happens when
        // "доступен" comes before the first space.
        if (text.contains("доступен") && boldSpanStart <= boldSpanEnd) {
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                boldSpanStart,
                boldSpanEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Each of the three phrases bolds everything before its first occurrence. When several
        // phrases match, their spans may overlap.
        var indexOfStr = text.indexOf("пригласил вас в группу")
        if(indexOfStr >= 0) {
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                indexOfStr,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        indexOfStr = text.indexOf("присоединился(ась) к группе")
        if(indexOfStr >= 0) {
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                indexOfStr,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        indexOfStr = text.indexOf("покинул(а) группу")
        if(indexOfStr >= 0) {
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                indexOfStr,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    override fun updateUploadProgress(msgModel: NotifyMessageModel) {
        // nothing to do here
    }
}
