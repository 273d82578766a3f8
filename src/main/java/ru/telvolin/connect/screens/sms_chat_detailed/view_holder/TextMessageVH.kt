/*
 * Binds one text SMS into a chat bubble row. The content is first rewritten: phone numbers are
 * reformatted and links get a scheme. Dates, times, numbers and links are then wrapped in spans
 * that report short and long taps through onClickableContentClick, and search highlighting is
 * applied. For sent messages the row is measured against the parent's width to put the time after
 * a one-line text, to the right of the last line, or below it. That choice is stored in the shared
 * timePositionMap keyed by message content, and the delivery status views are set to match. Long
 * presses on the text or the bubble go to onMessageLongClick with the adapter position.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view_holder

import android.graphics.Color
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import java.util.Calendar

import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.zenbeno.lib_utils.format.UtilsFormatDate
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.models.chat.SearchQuery
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ClickableContentDuration
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ClickableContentType
import ru.telvolin.connect.screens.sms_chat_detailed.entity.ColoredSearchText
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.LongClickMovementMethod
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.LongClickableSpan
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base.BaseMessageVH
import ru.telvolin.connect.utils.getMsgBg
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.isSended
import ru.telvolin.connect.utils.setGone
import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * Создаёт вьюшку СМС сообщений в детальном чате
 */
class TextMessageVH(
    val view: View,
    val parent: ViewGroup,
    override val searchQuery: SearchQuery,
    val timePositionMap: HashMap<String, String>,
    val onClickableContentClick: (String, ClickableContentType, ClickableContentDuration) -> Unit,
    val onMessageLongClick: (View, Int, AMessage) -> Unit,
    onItemErrorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
    onSendIndicatorClick: ((View, MotionEvent, AMessage) -> Unit)? = null
) : BaseMessageVH<TextMessageModel>(view, searchQuery, onItemErrorClick, onSendIndicatorClick) {

    /**
     * Kept from the latest bindViewHolder call; setTime reads it to pick a narrower width fraction
     * when the mode counts as selected.
     */
    private var mode: ChatDetailedMode? = null

    companion object {
        //vars
        @JvmField
        val IN_LAYOUT_RES = R.layout.item_in_text_message
        @JvmField
        val OUT_LAYOUT_RES = R.layout.item_out_text_message
    }

    //views
    private val messageBg: ConstraintLayout = view.findViewById(R.id.fl_msg_content)
    private val messageTv: TextView = view.findViewById(R.id.message_tv)
    private val timeRight: TextView = view.findViewById(R.id.time_right)
    private val timeRightSingleLine: TextView = view.findViewById(R.id.time_right_single_line)
    private val timeBottom: TextView = view.findViewById(R.id.time_bottom)
    /**
     * The three delivery icons are nullable because the lookup may find no such view in the
     * inflated layout; every use goes through a safe call.
     */
    private val deliveryReportSingleLine: ImageView? = v.findViewById(R.id.delivery_report_single_line)
    private val deliveryReportBottom: ImageView? = v.findViewById(R.id.delivery_report_bottom)
    private val deliveryReportRight: ImageView? = v.findViewById(R.id.delivery_report_right)

    //vars
    private val bounds = Rect()
    /**
     * The two Rects and the Calendar are reused on every bind, so measuring and time formatting
     * allocate no new objects per row.
     */
    private val timeBounds = Rect()
    private val c = Calendar.getInstance()

    override fun bindViewHolder(
        msgModel: TextMessageModel,
        prevItem: AMessage?,
        mode: ChatDetailedMode,
        isSelected: Boolean
    ) {
        // Stored before calling super so the value is set before any later step reads it.
        this.mode = mode
        super.bindViewHolder(msgModel, prevItem, mode, isSelected)
    }

    override fun bindTo(msgModel: TextMessageModel) {
        //Проверка на задний/передний фон
        messageBg.setBackgroundResource(msgModel.getMsgBg())

        //Изменение текста перед выставлением
        val (modifiedText) = dospanable(msgModel)
        // Only the spannable from dospanable's pair is used; the clickable flag is dropped. The
        // trimmed text is passed both as a plain string and as a CharSequence, so search coloring
        // has the searchable string and the spanned text.
        ColoredSearchText(searchQuery, adapterPosition).color(messageTv, modifiedText.trim().toString(), modifiedText.trim())

        // A transparent highlight hides the tap highlight on spans. The movement method is what
        // routes touches in messageTv to the LongClickableSpan callbacks.
        messageTv.highlightColor = Color.TRANSPARENT
        messageTv.movementMethod = LongClickMovementMethod.instance
        messageTv.setOnLongClickListener {
            onMessageLongClick.invoke(it, adapterPosition, msgModel)
            true
        }

        // The same callback is attached to the bubble, so a long press on padding outside the text
        // also opens the message actions for this position.
        messageBg.setOnLongClickListener {
            onMessageLongClick.invoke(it, adapterPosition, msgModel)
            true
        }

        //Обрабатываем расположение времени сообщения
        //Если сообщение доставлено и расположение времени уже было вычислено
        if (msgModel.isSended() && timePositionMap.containsKey(msgModel.content)) {
            // The entry is shared by every message with identical content, because the map key is
            // the text rather than an id. setTime still runs below and overwrites both the
            // visibility and the map entry for sent messages.
            val positionFromMap = timePositionMap[msgModel.content]
            when (positionFromMap) {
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
            //Иначе скрываем время и статус доставки
        } else {
            // For unsent messages the time and all delivery icons are hidden, and the text gets
            // only a 4px bottom padding; setTime then returns early.
            timeBottom.visibility = View.GONE
            timeRight.visibility = View.GONE
            timeRightSingleLine.visibility = View.GONE
            deliveryReportRight?.setGone()
            deliveryReportBottom?.setGone()
            deliveryReportSingleLine?.setGone()
            messageTv.setPadding(0, 0, 0, 4)
        }
        //Устанавливаем время сообщения
        setTime(msgModel)
    }

    /**
     * Устанавливает время сообщения
     */
    private fun setTime(msgModel: TextMessageModel) {
        // The row is measured at the parent's exact width with unbounded height. This makes
        // messageTv's layout, lineCount and measuredWidth reflect the newly set text before they
        // are compared below. It happens even for unsent messages.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        if (!msgModel.isSended()) return

        //Вычисляем часы и минуты
        c.timeInMillis = msgModel.timestamp
        // Calendar fields follow the device's default time zone; for example 9 hours and 5 minutes
        // are padded to "09:05".
        var hStr = c.get(Calendar.HOUR_OF_DAY).toString()
        var mStr = c.get(Calendar.MINUTE).toString()
        if (hStr.length == 1) {
            hStr = "0$hStr"
        }

        if (mStr.length == 1) {
            mStr = "0$mStr"
        }

        //Сето значения времени
        val time = "$hStr:${mStr}"

        //Получаем кусок последней строки
        val lastLineStart = messageTv.layout?.getLineStart(messageTv.lineCount - 1) ?: 0
        // If messageTv has no layout yet, the range falls back to the whole text, so the full
        // message is treated as the last line.
        val lastLineEnd = messageTv.layout?.getLineEnd(messageTv.lineCount - 1) ?: messageTv.text.length
        val lastLineText = messageTv.text.subSequence(lastLineStart, lastLineEnd).toString()

        //Получаем длину текста последней строки
        messageTv.paint.getTextBounds(
            lastLineText,
            0,
            lastLineText.length, bounds
        )

        //Получаем длину текста времени
        timeRight.paint.getTextBounds(
            time,
            0,
            time.length, timeBounds
        )

        // The single-line test allows 60% of the row width when the mode is selected and 74%
        // otherwise, leaving room for the selection UI.
        val transitionFraction = if(mode != null && mode!!.isSelected()) {
            0.6
        } else {
            0.74
        }

        // Single-line placement needs exactly one line and a last-line width plus twice the time
        // width below the allowed width minus 16dp on each side. Example: row 1000px, fraction
        // 0.74, 16dp = 32px gives 740 - 64 = 676. A text 400px wide with a time 100px wide uses
        // 400 + 200 = 600 < 676, so the time goes on the same line.
        if (messageTv.lineCount == 1 && bounds.width() + timeBounds.width() * 2 < view.measuredWidth * transitionFraction - UtilDisplay.dpToPx(16) * 2) {
            timeRightSingleLine.visibility = View.VISIBLE
            timeBottom.visibility = View.GONE
            timeRight.visibility = View.GONE
            timeRightSingleLine.text = time

            timePositionMap[msgModel.content] = TIME_IN_RIGHT_SINGLE_LINE
            HelperChat.showDeliveryStatus(
                deliveryReportRight, deliveryReportBottom, deliveryReportSingleLine, timeRight, timeBottom, msgModel, TIME_IN_RIGHT_SINGLE_LINE)
            addPaddingIfNeeded(messageTv, msgModel)
            updateTimePosition(time, msgModel)
            // если формат еще позволяет разместить время в том же ряду
        } else {
            timeRightSingleLine.visibility = View.GONE

            // When a delivery icon will be shown, 20dp is reserved for it beside the time.
            val extraLeft = if (HelperChat.deliveryStatusVisible(msgModel)) UtilDisplay.dpToPx(20) else 0

            // Right-of-last-line placement needs the last line plus three time widths, the icon
            // reserve and 16dp to fit in messageTv's width. Example: 300 + 300 + 40 + 32 = 672 <=
            // 700 fits; otherwise the time drops below the text.
            if (bounds.width() + timeBounds.width() + (timeBounds.width() * 2) + extraLeft + UtilDisplay.dpToPx(16) <= messageTv.measuredWidth) {
                timeBottom.visibility = View.GONE

                timeRight.visibility = View.VISIBLE
                timeRight.text = time

                timePositionMap[msgModel.content] = TIME_IN_RIGHT
                HelperChat.showDeliveryStatus(deliveryReportRight, deliveryReportBottom, deliveryReportSingleLine, timeRight, timeBottom, msgModel, TIME_IN_RIGHT)
                addPaddingIfNeeded(messageTv, msgModel)
                updateTimePosition(time, msgModel)
            } else {
                timeRight.visibility = View.GONE
                timeBottom.visibility = View.VISIBLE
                timeBottom.text = time

                timePositionMap[msgModel.content] = TIME_IN_BOTTOM
                HelperChat.showDeliveryStatus(deliveryReportRight, deliveryReportBottom, deliveryReportSingleLine, timeRight, timeBottom, msgModel, TIME_IN_BOTTOM)
                addPaddingIfNeeded(messageTv, msgModel)
                updateTimePosition(time, msgModel)
            }
        }
    }

    /**
     * Adjusts constraints only for rows that have a sender name view. The bottom time is
     * constrained to the parent's end, since id 0 is ConstraintLayout's parent id.
     */
    fun updateTimePosition(time: String, msgModel: TextMessageModel) {
        if (this.chatMemberUsername != null) {
            val timeBottomLayoutParams = (timeBottom.layoutParams as ConstraintLayout.LayoutParams)
            timeBottomLayoutParams.endToEnd = 0
            timeBottom.layoutParams = timeBottomLayoutParams
            //Вьюшка времени с вьюшкой текста сообщения
            if (msgModel.direction == MessageDirectionEnum.INCOMING) {
                val timeRightLayoutParams = (timeRightSingleLine.layoutParams as ConstraintLayout.LayoutParams)

                // The comparison counts characters, not pixels. For example, a 20-character name
                // against 10 characters of text plus a 5-character time plus 2 gives 17 < 20. With
                // showUserName true, the single-line time is then unhooked from the text (-1 is
                // unset) and stays aligned by the name.
                if (this.chatMemberUsername!!.text.length > messageTv.text.length + time.length + 2) {
                    if (showUserName == true) {
                        // время с именем отправителя
                        timeRightLayoutParams.startToEnd = -1
                    } else {
                        // время с текстом сообщения
                        timeRightLayoutParams.startToEnd = messageTv.id
                    }
                } else {
                    // время с текстом сообщения
                    timeRightLayoutParams.startToEnd = messageTv.id
                }

                timeRightSingleLine.layoutParams = timeRightLayoutParams
                // The bubble is asked to lay out again so the changed constraints take effect in
                // this pass.
                messageBg.requestLayout()
            }
        }
    }

    /**
     * Добавляет справа отступ если время в строке с текстом сообщения
     * @param view Вьюшка текста сообщения
     * @param msgModel Модель сообщения
     */
    private fun addPaddingIfNeeded(view: View, msgModel: TextMessageModel) {
        // The paddings are raw pixel values, not dp. Outgoing text gets 16px on the right, and
        // both directions get 4px at the bottom.
        if (view is TextView) {
            if (msgModel.direction == MessageDirectionEnum.OUTGOING) {
                view.setPadding(0, 0, 16, 4)
            } else {
                view.setPadding(0, 0, 0, 4)
            }
        }
    }

    /**
     * The result is built in two stages. First the content is rewritten by replacing matches of
     * the first phone pattern with formatFullMsisdn output and adding an http prefix to link
     * matches, except those starting with "@". Then spans are placed on the rewritten text, so
     * their offsets and captured strings refer to the rewritten form. The Boolean reports whether
     * any span was added.
     */
    fun dospanable(msgModel: TextMessageModel): Pair<SpannableString, Boolean> {
        val regexPhoneNumber = Regex("((8|\\+7)-?)?\\(?\\d{3}\\)?-?\\d{1}-?\\d{1}-?\\d{1}-?\\d{1}-?\\d{1}-?\\d{1}-?\\d{1}")
        val regexPhoneNumberWithoutPlus = Regex("[7]\\s\\d?([.-]?)\\(?([0-9]{3})\\)?([ .-]?)([0-9]{3})([ .-]?)([0-9]{2})([ .-]?)([0-9]{2})")
        // A link match is an optional scheme or "@" prefix, dot-separated name parts, a short
        // final suffix, then an optional port and path. Matching ignores case.
        val link = "(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/|@)?[a-z0-9\u0430-\u044f\u0410-\u042f]+([\\-\\.]{1}[a-z0-9\u0430-\u044f\u0410-\u042f]+)*\\.[a-z|\u0440\u0444]{2,5}(:[0-9]{1,5})?(\\/.*)?"
        val regexLink = Regex(link, RegexOption.IGNORE_CASE)

        val text = (msgModel.content.replace(regexPhoneNumber) {
            UtilFormatMsisdn.formatFullMsisdn(it.value)
        }).replace(regexLink) {
            if (it.value.toString().startsWith("@")) it.value.toString() else UtilFormatLink.addHttpPrefixIfNotExists(it.value)
        }
        val spannableText = SpannableString(text)
        var hasClickableText = false

        // Для каждого шаблона выделяется только первое совпадение
        for (dateFormat in UtilsFormatDate.datePatternsList) {
            // The span is placed at the first occurrence of the matched text via indexOf. A
            // pattern that matches nothing is skipped, and ranges matched by several patterns get
            // several spans.
            val result = dateFormat.find(text) ?: continue
            spannableText.setSpan(
                getSpanableDate(result.value), text.indexOf(result.value),
                text.indexOf(result.value) + result.value.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            hasClickableText = true
        }

        for (timeFormat in UtilsFormatDate.timePatternsList) {
            val result = timeFormat.find(text) ?: continue
            spannableText.setSpan(
                getSpanableTime(result.value), text.indexOf(result.value),
                text.indexOf(result.value) + result.value.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            hasClickableText = true
        }

        // Unlike dates and times, every match of this number pattern in the rewritten text gets a
        // span; range.last is inclusive, hence the +1 for the span end.
        regexPhoneNumberWithoutPlus.findAll(text)
            .forEach {
                spannableText.setSpan(
                    getSpanableNumber(it.value),
                    it.range.first,
                    it.range.last + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                hasClickableText = true
            }

        regexLink.findAll(text)
            .forEach {
                // Matches starting with "@" stay unprefixed in the text and get no link span.
                if (it.value.toString().startsWith("@")) return@forEach
                spannableText.setSpan(
                    getSpanableLink(it.value, msgModel.direction),
                    it.range.first,
                    it.range.last + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                hasClickableText = true
            }
        return spannableText to hasClickableText
    }

    /**
     * Each span factory captures the matched string. A tap reports it with SHORT and a long press
     * with LONG, tagged with the content type.
     */
    fun getSpanableDate(string: String): LongClickableSpan {
        return object : LongClickableSpan() {
            override fun onLongClick(view: View) {
                onClickableContentClick.invoke(string, ClickableContentType.DATE, ClickableContentDuration.LONG)
            }

            override fun onClick(widget: View) {
                onClickableContentClick.invoke(string, ClickableContentType.DATE, ClickableContentDuration.SHORT)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                // The span's color is set to the text view's current color, so only the underline
                // marks it as clickable.
                ds.color = messageTv.currentTextColor
            }
        }
    }

    fun getSpanableTime(string: String): LongClickableSpan {
        return object : LongClickableSpan() {
            override fun onLongClick(view: View) {
                onClickableContentClick.invoke(string, ClickableContentType.TIME, ClickableContentDuration.LONG)
            }

            override fun onClick(widget: View) {
                onClickableContentClick.invoke(string, ClickableContentType.TIME, ClickableContentDuration.SHORT)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = messageTv.currentTextColor
            }
        }
    }

    fun getSpanableNumber(number: String): LongClickableSpan {
        return object: LongClickableSpan() {
            override fun onLongClick(view: View) {
                onClickableContentClick.invoke(number, ClickableContentType.PHONE_NUMBER, ClickableContentDuration.LONG)
            }

            override fun onClick(widget: View) {
                onClickableContentClick.invoke(number, ClickableContentType.PHONE_NUMBER, ClickableContentDuration.SHORT)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = messageTv.currentTextColor
            }
        }
    }

    fun getSpanableLink(link: String, direction: MessageDirectionEnum): LongClickableSpan {
        return object : LongClickableSpan() {
            override fun onLongClick(view: View) {
                onClickableContentClick.invoke(link, ClickableContentType.LINK, ClickableContentDuration.LONG)
            }

            override fun onClick(widget: View) {
                onClickableContentClick.invoke(link, ClickableContentType.LINK, ClickableContentDuration.SHORT)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true

                if (direction == MessageDirectionEnum.INCOMING) {
                    // Links in incoming messages use the blueberry_2 color resource, while
                    // outgoing links keep the message text color.
                    ds.color = view.resources.getColor(R.color.blueberry_2)
                } else {
                    ds.color = messageTv.currentTextColor
                }
            }
        }
    }

    /**
     * Text messages show no upload progress; this override has an empty body.
     */
    override fun updateUploadProgress(msgModel: TextMessageModel) {

    }

}
