/*
 * Binds a chat message that carries a link preview into a list row. It fills the preview's title
 * and description, then shows a thumbnail, an initial-letter tile or a white square. It rewrites
 * the message body so phone numbers and links take a normalized form, then attaches clickable
 * spans for dates, times, phone numbers and links. Every span tap is reported through
 * onClickableContentClick with a short or long duration. Search matches are highlighted, and the
 * row shows a send time and, for outgoing messages, delivery checkmarks.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view_holder

import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import java.io.File
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.views.widgets.CustomImageView
import ru.zenbeno.lib_utils.format.UtilsFormatDate
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.helpers.chats.models.chat.SearchQuery
import ru.telvolin.connect.helpers.chats.models.message.TextLinkMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ClickableContentDuration
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ClickableContentType
import ru.telvolin.connect.screens.sms_chat_detailed.entity.ColoredSearchText
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.LongClickMovementMethod
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.LongClickableSpan
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base.BaseMessageVH
import ru.telvolin.connect.utils.getMsgBg
import ru.telvolin.connect.utils.isSended
import ru.telvolin.connect.utils.isThumbnailExists
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show

class TextLinkMessageVH(
    val view: View,
    override val searchQuery: SearchQuery,
    val timePositionMap: HashMap<String, String>,
    val onClickableContentClick: (text: String, type: ClickableContentType, duration: ClickableContentDuration) -> Unit,
    val onMessageLongClick: (view: View?, position: Int, itemData: AMessage) -> Unit,
    onItemErrorClick: ((view: View, event: MotionEvent, itemData: AMessage) -> Unit)? = null,
    onSendIndicatorClick: ((view: View, event: MotionEvent, itemData: AMessage) -> Unit)? = null
) :
    BaseMessageVH<TextLinkMessageModel>(view, searchQuery, onItemErrorClick, onSendIndicatorClick) {

    companion object {
        @JvmField
        @LayoutRes
        val IN_LAYOUT_RES = R.layout.item_in_text_link_message

        @JvmField
        @LayoutRes
        val OUT_LAYOUT_RES = R.layout.item_out_text_link_message
    }

    /**
     * The bubble background. Its long-click handler passes this view to onMessageLongClick, while
     * the text view's handler passes null.
     */
    private var messageBg: ConstraintLayout = view.findViewById(R.id.fl_msg_content)
    private var messageTv: TextView = view.findViewById(R.id.message_tv)
    private var tagsTitleTv: TextView = view.findViewById(R.id.tv_tags_title)
    private var tagsDescriptionTv: TextView = view.findViewById(R.id.tv_tags_description)
    /**
     * Container and label for the one-letter tile that replaces the image when no thumbnail file
     * exists.
     */
    private var iv_tags_text_container: View = view.findViewById(R.id.iv_tags_text_container)
    private var iv_tags_text: TextView = view.findViewById(R.id.iv_tags_text)
    private var iv_tags_image_container: View = view.findViewById(R.id.iv_tags_image_container)
    private var tagsImage: CustomImageView = view.findViewById(R.id.iv_tags_image)
    private var timeTv: TextView = view.findViewById(ru.tormevex.ui.R.id.time)
    private var deliveryReport: ImageView? = v.findViewById(R.id.delivery_report)
    /**
     * A single Calendar is reused by setTime on every bind instead of allocating one per row; it
     * uses the device's default time zone.
     */
    private val c = Calendar.getInstance()

    private var mode : ChatDetailedMode? = null

    override fun bindViewHolder(
        msgModel: TextLinkMessageModel,
        prevItem: AMessage?,
        mode: ChatDetailedMode,
        isSelected: Boolean
    ) {
        // The mode is recorded before the base class runs its own binding with the same arguments.
        this.mode = mode
        super.bindViewHolder(msgModel, prevItem, mode, isSelected)
    }
    
    /**
     * Bind order is: bubble and long click, preview text, preview image, spanned body, visibility
     * of time and delivery icon, then time, delivery status and padding.
     */
    override fun bindTo(msgModel: TextLinkMessageModel) {
        messageBg.also { v ->
            v.setBackgroundResource(msgModel.getMsgBg())
            // Returning true consumes the long press, so no ordinary click follows it.
            v.setOnLongClickListener {
                onMessageLongClick(it, adapterPosition, msgModel)
                return@setOnLongClickListener true
            }
        }

        tagsTitleTv.text = msgModel.htmlTitle
        // Highlighting works on a SpannableStringBuilder copy of the text just assigned, so it
        // must run after that assignment.
        ColoredSearchText(searchQuery, adapterPosition)
            .color(tagsTitleTv, SpannableStringBuilder(tagsTitleTv.text))
        tagsDescriptionTv.text = msgModel.htmlContent
        ColoredSearchText(searchQuery, adapterPosition)
            .color(tagsDescriptionTv, SpannableStringBuilder(tagsDescriptionTv.text))
        // Rows are recycled, so the image is reset to visible and the letter tile hidden before
        // deciding. Otherwise a previous row's letter tile could persist.
        tagsImage.show(true)
        iv_tags_text_container.setGone()

        if (msgModel.isThumbnailExists()) {
            // The thumbnail path is wrapped as a file Uri and drawn at the fixed chat image
            // dimensions.
            UtilImgLoader.displayThumbnailImageWithFixedSize(
                Uri.fromFile(File(msgModel.thumbnail)),
                tagsImage,
                view.resources.getDimensionPixelSize(R.dimen.chat_image_file_content_width),
                view.resources.getDimensionPixelSize(R.dimen.chat_image_file_content_height)
            )
        } else {
            // Without a thumbnail, the first character of the content (after removeHttpPrefix) is
            // uppercased with the default locale and shown as a tile. For example, stripped text
            // starting with "example" shows "E".
            if (UtilFormatLink.removeHttpPrefix(msgModel.content).isNotEmpty()) {
                tagsImage.setGone()
                iv_tags_text_container.show(true)
                iv_tags_text.text = UtilFormatLink.removeHttpPrefix(msgModel.content).substring(0, 1).uppercase(Locale.getDefault())
            } else {
                // Stripped content is empty, so a plain white square drawable is drawn at the same
                // fixed size instead.
                UtilImgLoader.displayThumbnailImageWithFixedSize(
                    ContextCompat.getDrawable(
                        v.context,
                        R.drawable.shape_square_white
                    ),
                    tagsImage,
                    view.resources.getDimensionPixelSize(R.dimen.chat_image_file_content_width),
                    view.resources.getDimensionPixelSize(R.dimen.chat_image_file_content_height)
                )
            }
        }

        // Only the spanned text from the pair is used. It is trimmed, and both its plain string
        // and the trimmed spanned text go to the search highlighter.
        val spanableResult = dospanable(msgModel)
        ColoredSearchText(searchQuery, adapterPosition)
            .color(
                messageTv,
                spanableResult.first.trim().toString(),
                spanableResult.first.trim()
            )
        // A transparent highlight stops a tapped span from flashing a selection color.
        messageTv.highlightColor = Color.TRANSPARENT
        // The movement method routes touches to the spans; without it LongClickableSpan callbacks
        // would not fire.
        messageTv.movementMethod = LongClickMovementMethod.instance

        messageTv.setOnLongClickListener {
            onMessageLongClick(null, adapterPosition, msgModel)
            true
        }

        // Unsent messages hide the time label and delivery icon.
        if (msgModel.isSended()) {
            timeTv.visibility = View.VISIBLE
        } else {
            timeTv.visibility = View.GONE
            deliveryReport?.setGone()
            messageTv.setPadding(0, 0, 0, 4)
        }

        // setTime returns early for unsent messages. showDeliveryStatus and addPaddingIfNeeded run
        // afterwards, so their visibility and padding are the final values.
        setTime(msgModel)
        showDeliveryStatus(msgModel)
        addPaddingIfNeeded(messageTv, msgModel)

    }

    /**
     * Left empty: this row type shows no upload progress.
     */
    override fun updateUploadProgress(msgModel: TextLinkMessageModel) {
    }

    /**
     * Produces a 24-hour time with a zero-padded minute but unpadded hour. For example, 9:05 gives
     * "9:05" and 14:07 gives "14:07".
     */
    private fun setTime(msgModel: TextLinkMessageModel) {
        if (msgModel.isSended().not()) return
        c.timeInMillis = msgModel.timestamp
        var h: String = c.get(Calendar.HOUR_OF_DAY).toString()
        var m: String = c.get(Calendar.MINUTE).toString()
        if (m.length == 1) m = "0$m"
        val time = "$h:$m"
        timeTv.text = time
    }

    /**
     * The padding set here replaces any earlier padding: right 16 and bottom 4 for outgoing,
     * bottom 4 only otherwise. A non-TextView argument is ignored.
     */
    private fun addPaddingIfNeeded(view: View, msgModel: TextLinkMessageModel) {
        (view as? TextView)?.let {
            if (msgModel.direction == MessageDirectionEnum.OUTGOING) {
                it.setPadding(0, 0 , 16, 4)
            } else {
                it.setPadding(0, 0 , 0, 4)
            }
        }
    }
    /**
     * Returns the spanned text and whether any span was added. First, phone-like runs are
     * rewritten by formatFullMsisdn; the pattern allows an optional 8 or +7 prefix, an optional
     * bracketed 3-digit code and 7 further digits with optional dashes (for example,
     * "89123456789"). Next, link-like runs receive an https prefix when missing. All later spans
     * are located in this rewritten text, not the original content.
     */
    fun dospanable(msgModel: TextLinkMessageModel): Pair<SpannableString, Boolean> {
            var result = msgModel.content
                .replace(Regex("((8|\\+7)-?)?\\(?\\d{3}\\)?-?\\d{1}-?\\d{1}-?\\d{1}-?\\d{1}-?\\d{1}-?\\d{1}-?\\d{1}")) {
                    UtilFormatMsisdn.formatFullMsisdn(it.value)
                }
                .replace(Regex("(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}(:[0-9]{1,5})?(\\/.*)?", RegexOption.IGNORE_CASE)) {
                    UtilFormatLink.addHttpsPrefixIfNotExists(it.value)
                }
            val spanableString = SpannableString(result)
            var hasSpanableString = false
            // Each date pattern contributes at most one span, from its first match. The position
            // is found with indexOf, which gives the first occurrence of that matched text.
            for (date in UtilsFormatDate.datePatternsList) {
                val match = date.find(result) ?: continue
                hasSpanableString = true
                spanableString.setSpan(
                    getSpanableDate(match.value),
                    result.indexOf(match.value),
                    result.indexOf(match.value) + match.value.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Time patterns are handled the same way: one span per pattern, placed at the first
            // occurrence of its matched text.
            for (time in UtilsFormatDate.timePatternsList) {
                val match = time.find(result) ?: continue
                hasSpanableString = true
                spanableString.setSpan(
                    getSpanableTime(match.value),
                    result.indexOf(match.value),
                    result.indexOf(match.value) + match.value.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Matches a 7, whitespace, an optional digit, then 3-3-2-2 digit groups with optional
            // separators and brackets. For example, "7 (912) 345-67-89" matches. Every match is
            // spanned at its own range.
            val regex =
                Regex("[7]\\s\\d?([.-]?)\\(?([0-9]{3})\\)?([ .-]?)([0-9]{3})([ .-]?)([0-9]{2})([ .-]?)([0-9]{2})")
            val matches = regex.findAll(result)
            for (match in matches) {
                hasSpanableString = true
                spanableString.setSpan(
                    getSpanableNumber(match.value),
                    match.range.first,
                    match.range.last + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Same link pattern as the rewrite above, case-insensitive. The optional path (\/.*)
            // runs to the end of the line, so "example.com/a b" becomes one link including the
            // space.
            val linkMatches =
                Regex("(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}(:[0-9]{1,5})?(\\/.*)?", RegexOption.IGNORE_CASE).findAll(
                    result
                )
            for (match in linkMatches) {
                spanableString.setSpan(
                    getSpanableLink(match.value, msgModel.direction),
                    match.range.first,
                    match.range.last + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                hasSpanableString = true
            }
            return Pair(spanableString, hasSpanableString)
        }

        /**
         * Date span: a tap reports SHORT and a long press reports LONG, both with type DATE. It is
         * drawn underlined in the text view's own color, so it differs from plain text only by the
         * underline.
         */
        fun getSpanableDate(string: String): LongClickableSpan = object : LongClickableSpan() {
                override fun onLongClick(view: View) {
                    onClickableContentClick(
                        string, ClickableContentType.DATE, ClickableContentDuration.LONG
                    )
                }

                override fun onClick(widget: View) {
                    onClickableContentClick(
                        string, ClickableContentType.DATE, ClickableContentDuration.SHORT
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = messageTv.currentTextColor
                }
            }

        /**
         * Time span with the same tap, long-press and drawing behavior, reporting type TIME.
         */
        fun getSpanableTime(string: String): LongClickableSpan = object : LongClickableSpan() {
                override fun onLongClick(view: View) {
                    onClickableContentClick(
                        string, ClickableContentType.TIME, ClickableContentDuration.LONG
                    )
                }

                override fun onClick(widget: View) {
                    onClickableContentClick(
                        string, ClickableContentType.TIME, ClickableContentDuration.SHORT
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = messageTv.currentTextColor
                }
            }

        /**
         * Phone number span with the same behavior, reporting type PHONE_NUMBER and the matched
         * number text.
         */
        fun getSpanableNumber(number: String): LongClickableSpan = object : LongClickableSpan() {
                override fun onLongClick(view: View) {
                    onClickableContentClick(
                        number, ClickableContentType.PHONE_NUMBER, ClickableContentDuration.LONG
                    )
                }

                override fun onClick(widget: View) {
                    onClickableContentClick(
                        number, ClickableContentType.PHONE_NUMBER, ClickableContentDuration.SHORT
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = messageTv.currentTextColor
                }
            }

        /**
         * Link span reporting type LINK. Incoming messages draw it in the blueberry_2 color, and
         * other directions use the text view's color; both are underlined.
         */
        fun getSpanableLink(link: String, direction: MessageDirectionEnum): LongClickableSpan = object : LongClickableSpan() {
                override fun onLongClick(view: View) {
                    onClickableContentClick(
                        link, ClickableContentType.LINK, ClickableContentDuration.LONG
                    )
                }

                override fun onClick(widget: View) {
                    onClickableContentClick(
                        link, ClickableContentType.LINK, ClickableContentDuration.SHORT
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    if (direction == MessageDirectionEnum.INCOMING) {
                        ds.color = view.resources.getColor(R.color.blueberry_2)
                    } else {
                        ds.color = messageTv.currentTextColor
                    }
                }
            }

    /**
     * Incoming messages always hide the icon. Outgoing ones show one check for DELIVERED and two
     * for DISPLAYED; any other status, including null, hides it. deliveryReport is nullable, so
     * every call is skipped when the layout has no such view.
     */
    private fun showDeliveryStatus(msgModel: TextLinkMessageModel) {

        val direction = msgModel.direction
        if (direction != MessageDirectionEnum.OUTGOING) {
            deliveryReport?.setGone()
            return
        }

        when (val deliveryStatus: RcsDeliveryStatusEnum? = msgModel.deliveryStatus) {
            RcsDeliveryStatusEnum.DELIVERED -> {
                deliveryReport?.setImageResource(R.drawable.ic_check_1)
                deliveryReport?.setVisible()
            }

            RcsDeliveryStatusEnum.DISPLAYED -> {
                deliveryReport?.setImageResource(R.drawable.ic_check_2)
                deliveryReport?.setVisible()
            }

            else -> {
                deliveryReport?.setGone()
            }
        }

    }



}
