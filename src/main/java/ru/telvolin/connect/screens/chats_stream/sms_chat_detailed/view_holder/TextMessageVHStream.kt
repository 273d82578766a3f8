/*
 * Shows a text message bubble with clickable phone numbers and a time label that can sit in one of
 * three places. bindTo builds a SpannableString from the content and applies any placement already
 * cached in timePositionMap, keyed by message content. setTime then waits for the next pre-draw,
 * measures the last line, picks the single-line right, right or bottom label, and writes that
 * choice back to the map. The map comes from the constructor, so every holder given it reuses the
 * placement for equal content. bindViewHolder records the mode that the measurement later reads.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.view_holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.annotation.LayoutRes

import java.util.Calendar
import java.util.HashMap

import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter.ChatDetailedModeStream
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter.ClickableContentTypeStream
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.view_holder.base.BaseMessageVHStream
import ru.telvolin.connect.utils.isSelected

/**
 * onClickableContentClick receives each tapped number with PHONE_NUMBER; the two optional touch
 * callbacks are passed on to the base class.
 */
class TextMessageVHStream(
    val view: View,
    val timePositionMap: HashMap<String, String>,
    val onClickableContentClick: (text: String, type: ClickableContentTypeStream) -> Unit,
    onItemErrorClick: ((v: View, e: MotionEvent, item: AMessage) -> Unit)? = null,
    onSendIndicatorClick: ((v: View, e: MotionEvent, item: AMessage) -> Unit)? = null
) : BaseMessageVHStream<TextMessageModel>(view, onItemErrorClick, onSendIndicatorClick) {

    companion object {
        @JvmField
        @LayoutRes
        val IN_LAYOUT_RES = R.layout.item_in_text_message_stream

        @JvmField
        @LayoutRes
        val OUT_LAYOUT_RES = R.layout.item_out_text_message_stream
    }

    /**
     * Null until the first bindViewHolder; while it is null, setTime uses the 0.74 factor.
     */
    private var mode: ChatDetailedModeStream? = null


    /**
     * view with the message text.
     */
    private val messageTv: TextView = view.findViewById(R.id.message_tv)

    /**
     * view to set time right to message text
     */
    private val timeRight: TextView = view.findViewById(R.id.time_right)

    /**
     * view to set time right to single line message text
     */
    private val timeRightSingleLine: TextView = view.findViewById(R.id.time_right_single_line)

    /**
     * view to place time to the bottom of the view if there's no room to right it to the right side.
     */
    private val timeBottom: TextView = view.findViewById(R.id.time_bottom)

    /**
     * [Rect] to get message [Rect] for size.
     */
    private val bounds = Rect()

    /**
     * [Rect] to get time [Rect] for size.
     */
    private val timeBounds = Rect()

    /**
     * [Calendar] instance to format time.
     */
    private val c = Calendar.getInstance()

    override fun bindViewHolder(
        msgModel: TextMessageModel,
        prevItem: AMessage?,
        mode: ChatDetailedModeStream,
        isSelected: Boolean
    ) {
        // Recorded before delegating, so the pre-draw listener set up during this bind reads this
        // bind's mode.
        this.mode = mode
        super.bindViewHolder(msgModel, prevItem, mode, isSelected)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindTo(msgModel: TextMessageModel) {
        // Both in and out layouts must contain message_tv and the three time views, or the
        // non-null field lookups fail when the holder is created.
        messageTv.text = dospanable(msgModel.content)
        // LinkMovementMethod is what lets the ClickableSpan onClick calls fire; the transparent
        // highlight hides the press colour.
        messageTv.movementMethod = LinkMovementMethod.getInstance()
        messageTv.highlightColor = Color.TRANSPARENT
        // A cached placement shows the right label before measuring; with no entry all three
        // labels stay hidden until the listener decides.
        if (timePositionMap.containsKey(msgModel.content)) {
            when (timePositionMap[msgModel.content]) {
                TIME_IN_BOTTOM -> {
                    timeBottom.visibility = View.VISIBLE
                    timeRight.visibility = View.GONE
                    timeRightSingleLine.visibility = View.GONE
                }

                TIME_IN_RIGHT_SINGLE_LINE -> {
                    timeBottom.visibility = View.GONE
                    timeRight.visibility = View.GONE
                    timeRightSingleLine.visibility = View.VISIBLE
                }

                TIME_IN_RIGHT -> {
                    timeBottom.visibility = View.GONE
                    timeRight.visibility = View.VISIBLE
                    timeRightSingleLine.visibility = View.GONE
                }
            }
        } else {
            timeBottom.visibility = View.GONE
            timeRight.visibility = View.GONE
            timeRightSingleLine.visibility = View.GONE
        }
        setTime(msgModel)
    }

    /**
     * this method sets time to the UI component and formats it.
     * @param msgModel — data model to set it's time to screen.
     */
    private fun setTime(msgModel: TextMessageModel) {
        // Calendar.getInstance() uses the default time zone; single digits get a leading zero, so
        // 9 h 5 min gives "09:05".
        c.timeInMillis = msgModel.timestamp
        var hour = c.get(Calendar.HOUR_OF_DAY).toString()
        var minute = c.get(Calendar.MINUTE).toString()
        if (hour.length == 1) hour = "0$hour"
        if (minute.length == 1) minute = "0$minute"
        val time = "$hour:$minute"

        // Runs after layout, when lineCount, layout and widths are known for this text.
        messageTv.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed first so it runs only once per bind and does not pile up on a reused
                // view.
                messageTv.viewTreeObserver.removeOnPreDrawListener(this)
                // Without a layout the whole text counts as the last line.
                val start: Int = messageTv.layout?.getLineStart(messageTv.lineCount - 1) ?: 0
                val end: Int = messageTv.layout?.getLineEnd(messageTv.lineCount - 1) ?: messageTv.text.length

                val lastLine: String = messageTv.text.subSequence(start, end).toString()
                messageTv.paint.getTextBounds(lastLine, 0, lastLine.length, bounds)
                timeRight.paint.getTextBounds(time, 0, time.length, timeBounds)
                // When mode?.isSelected() is true, the single-line label gets a smaller share of
                // the row width.
                val minusCoef = if (mode?.isSelected() == true) {
                    0.6
                } else {
                    0.74
                }

                if (messageTv.lineCount == 1 && bounds.width() + (timeBounds.width() * 2) < (view.width * minusCoef) - (UtilDisplay.dpToPx(16) * 2)) {
                    timeRightSingleLine.visibility = View.VISIBLE
                    timeBottom.visibility = View.GONE
                    timeRight.visibility = View.GONE
                    timeRightSingleLine.text = time
                    timePositionMap[msgModel.content] = TIME_IN_RIGHT_SINGLE_LINE
                } else {

                    timeRightSingleLine.visibility = View.GONE
                    if (bounds.width() + timeBounds.width() + (timeBounds.width() * 2) <= messageTv.width) {
                        timeBottom.visibility = View.GONE
                        timeRight.visibility = View.VISIBLE
                        timeRight.text = time
                        timePositionMap[msgModel.content] = TIME_IN_RIGHT
                    } else {
                        timeRight.visibility = View.GONE
                        timeBottom.visibility = View.VISIBLE
                        timeBottom.text = time
                        timePositionMap[msgModel.content] = TIME_IN_BOTTOM
                    }
                }
                // Returning true lets the current frame draw with the new visibility.
                return true
            }
        })
    }


    /**
     * Makes phone numbers found in [string] clickable.
     * A leading '+' right before a number is included in the span.
     */
    fun dospanable(string: String): SpannableString {
        // Matches forms such as "8 (912) 345-67-89" or "7 912 345 67 89": an optional leading
        // digit, optional separators and brackets, then 3, 3, 2 and 2 digits.
        val r = Regex("\\d?([ .-]?)\\(?([0-9]{3})\\)?([ .-]?)([0-9]{3})([ .-]?)([0-9]{2})([ .-]?)([0-9]{2})")
        val a = r.findAll(string)
        val spannable = SpannableString(string)
        a.forEach {
            // The span starts where the matched text was found; a '+' right before it
            // is pulled in, while the end stays at that match's end.
            var start = it.range.first
            if (start > 0) {
                if (string[start - 1] == '+') start--
            }
            val number = it.value
            // range.last is inclusive, hence +1; EXCLUSIVE_EXCLUSIVE keeps text typed at either
            // edge outside the span.
            spannable.setSpan(
                getSpanableNumber(it.value), start,
                it.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /**
     * @param number - number passed to [onClickableContentClick] on click.
     */
    fun getSpanableNumber(number: String): ClickableSpan {
        // Each span keeps its own number, so tapping passes that span's matched text.
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClickableContentClick(number, ClickableContentTypeStream.PHONE_NUMBER)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the link in the bubble's text colour and marks it only with an underline.
                ds.color = messageTv.currentTextColor
                ds.isUnderlineText = true
            }
        }
    }
}
