package ru.telvolin.connect.screens.sms_chat.view_holder

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.HelperComposingStatuses
import ru.telvolin.connect.helpers.chats.IBindViewHolder
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.helpers.chats.models.composing.ComposingModel
import ru.telvolin.connect.screens.sms_chat.adapter.ChatsAdapter
import ru.telvolin.connect.screens.sms_chat.adapter.ChatsMode
import ru.telvolin.connect.screens.sms_chat.rv.AdapterType
import ru.telvolin.connect.ui.customviews.CustomCircleAvatarImageView
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.notSentOrDelivered
import ru.telvolin.connect.utils.play
import ru.telvolin.connect.utils.setChatIcon
import ru.telvolin.connect.utils.getChatTitle
import ru.telvolin.connect.utils.getChatSubtitle
import ru.telvolin.connect.utils.getChatSubtitleImage
import ru.telvolin.connect.utils.getChatDate
import ru.telvolin.connect.utils.getChatNewMessageCount
import ru.telvolin.connect.utils.getLastMessageCounterColor
import ru.telvolin.connect.utils.getLastMessageBg
import ru.telvolin.connect.utils.show
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.isGone

/**
 * Row for one chat. Every listener reads adapterPosition when the event fires, not when bound, so
 * callbacks get the row's current position after inserts or moves, and NO_POSITION (-1) if the row
 * was removed before layout.
 */
class ChatItemVH(
    val adapter: ChatsAdapter,
    chatView: View,
    onItemClickAction: (position: Int) -> Unit,
    onItemLongClickAction: (position: Int) -> Unit,
    onItemIconClickAction: (position: Int) -> Unit,
    val onSwipeOptionsClickAction: (SwipeMenuButtons, position: Int) -> Unit,
) : RecyclerView.ViewHolder(chatView), IBindViewHolder<ChatModel> {

    companion object {
        /**
         * Layout file
         */
        @JvmField
        val LAYOUT_ID = R.layout.item_chat_rv
    }

    private var checkBox: CheckBox = chatView.findViewById(R.id.chat_checkbox)

    init {
        itemView.findViewById<View>(R.id.cl_FG).setOnClickListener { onItemClickAction(adapterPosition) }
        itemView.findViewById<View>(R.id.cl_FG).setOnLongClickListener {
            onItemLongClickAction(adapterPosition)
            // Returning true consumes the long press, so the click listener on the same view does
            // not also fire.
            return@setOnLongClickListener true
        }
        // The avatar has its own listener; as the inner view it takes the tap, so tapping it calls
        // onItemIconClickAction instead of onItemClickAction.
        itemView
            .findViewById<View>(R.id.cl_FG)
            .findViewById<CustomCircleAvatarImageView>(R.id.avatar_icon_circle_image_view)
            .setOnClickListener {
                onItemIconClickAction(adapterPosition)
            }
    }

    /**
     * The foreground layer handed to swipe handling; menu taps come back through
     * performOnMenuClick with the current position.
     */
    fun getSwipableView(): View {
        return itemView.findViewById<View>(R.id.cl_FG)
    }

    fun performOnMenuClick(menuButton: SwipeMenuButtons) {
        onSwipeOptionsClickAction(menuButton, adapterPosition)
    }

    fun showLottieAnimation() {
        itemView
            .findViewById<View>(R.id.cl_FG)
            .findViewById<LottieAnimationView>(R.id.lav_typing).play()
    }

    /**
     * Composing state is set first and bindTo runs last, so bindTo's subtitle_iv visibility,
     * driven by getChatSubtitleImage, replaces the one set here.
     */
    fun bindViewHolder(
        chatModel: ChatModel,
        mode: ChatsMode,
        isSelected: Boolean,
        composingList: List<ComposingModel>,
    ) {
        with(itemView) {
            checkBox.show(mode.isSelected())
            checkBox.isChecked = isSelected

            findViewById<TextView>(R.id.tv_typing).setTextColor(UtilResources.getColor(R.color.grey_slate))

            if (HelperComposingStatuses.isP2PComposing(composingList)) {
                // Only the first entry is read; this relies on isP2PComposing being true only for
                // a non-empty list, otherwise this index throws.
                val composingModel = composingList[0]
                if (composingModel.isIdle) {
                    itemView
                        .findViewById<View>(R.id.cl_FG)
                        .findViewById<LinearLayout>(R.id.linear_typing_container)
                        .setGone()

                    findViewById<TextView>(R.id.subtitle_tv).setVisible()
                    itemView
                        .findViewById<View>(R.id.cl_FG)
                        .findViewById<ImageView>(R.id.subtitle_iv).setVisible()
                } else {
                    itemView
                        .findViewById<View>(R.id.cl_FG)
                        .findViewById<LinearLayout>(R.id.linear_typing_container)
                        .setVisible()

                    itemView
                        .findViewById<View>(R.id.cl_FG)
                        .findViewById<LottieAnimationView>(R.id.lav_typing).play()

                    // Any non-idle state that is not typing is shown as voice recording.
                    findViewById<TextView>(R.id.tv_typing).text = if (composingModel.isTyping) {
                        resources.getString(R.string.screen_messenger_chat_typing_title_case)
                    } else {
                        resources.getString(R.string.screen_messenger_chat_recording_voice_title_case)
                    }

                    findViewById<TextView>(R.id.subtitle_tv).setGone()
                    itemView
                        .findViewById<View>(R.id.cl_FG)
                        .findViewById<ImageView>(R.id.subtitle_iv).setGone()
                }
            } else if (composingList.all { it.isIdle }) {
                itemView
                    .findViewById<View>(R.id.cl_FG)
                    .findViewById<LinearLayout>(R.id.linear_typing_container)
                    .setGone()

                findViewById<TextView>(R.id.subtitle_tv).setVisible()
                itemView
                    .findViewById<View>(R.id.cl_FG)
                    .findViewById<ImageView>(R.id.subtitle_iv).setVisible()
            } else {
                // Mixed states: the label comes from the whole list rather than one entry.
                val title = HelperComposingStatuses.getComposingText(composingList)

                itemView
                    .findViewById<View>(R.id.cl_FG)
                    .findViewById<LinearLayout>(R.id.linear_typing_container)
                    .setVisible()

                itemView
                    .findViewById<View>(R.id.cl_FG)
                    .findViewById<LottieAnimationView>(R.id.lav_typing).play()

                findViewById<TextView>(R.id.tv_typing).text = title

                findViewById<TextView>(R.id.subtitle_tv).setGone()
                itemView
                    .findViewById<View>(R.id.cl_FG)
                    .findViewById<ImageView>(R.id.subtitle_iv).setGone()
            }
        }

        bindTo(chatModel)
    }

    override fun bindTo(model: ChatModel) {
        with(itemView) {
            // Load avatar image
            itemView
                .findViewById<View>(R.id.cl_FG)
                .findViewById<CustomCircleAvatarImageView>(R.id.avatar_icon_circle_image_view)
                .setImageDrawable(null)
            // The drawable is cleared just above so a recycled row starts without the previous
            // chat's avatar.
            model.setChatIcon(
                context,
                itemView
                    .findViewById<View>(R.id.cl_FG)
                    .findViewById<CustomCircleAvatarImageView>(R.id.avatar_icon_circle_image_view)
            )

            // Hidden first because holders are recycled; it stays hidden when chatInfo is null or
            // neither flag is set. Group chat is checked first, so it wins when both are true.
            findViewById<ImageView>(R.id.chat_info_lable).show(false)
            model.chatInfo?.let { chatInfo ->
                when {
                    chatInfo.isGroupChat() -> {
                        UtilImgLoader.displayImage(
                            R.drawable.group_chat_round_grey_vh_bg,
                            findViewById(R.id.chat_info_lable)
                        )
                        findViewById<ImageView>(R.id.chat_info_lable).show(true)
                    }

                    chatInfo.isGroupMailing() -> {
                        UtilImgLoader.displayImage(
                            R.drawable.mailing_chat_round_grey_vh_bg,
                            findViewById(R.id.chat_info_lable)
                        )
                        findViewById<ImageView>(R.id.chat_info_lable).show(true)
                    }
                }
            }

            itemView
                .findViewById<View>(R.id.cl_FG)
                .findViewById<TextView>(R.id.title_tv)
                .text = model.getChatTitle()


            // Set subtitle
            itemView
                .findViewById<View>(R.id.cl_FG)
                .findViewById<TextView>(R.id.subtitle_tv)
                .text = model.getChatSubtitle(context)

            val subtitleImage = model.getChatSubtitleImage()
            subtitleImage?.let {
                itemView
                    .findViewById<View>(R.id.cl_FG)
                    .findViewById<ImageView>(R.id.subtitle_iv)
                    .setVisible()
                itemView
                    .findViewById<View>(R.id.cl_FG)
                    .findViewById<ImageView>(R.id.subtitle_iv)
                    .setImageResource(it)
            } ?: itemView
                .findViewById<View>(R.id.cl_FG)
                .findViewById<ImageView>(R.id.subtitle_iv).setGone()

            itemView
                .findViewById<View>(R.id.cl_FG)
                .findViewById<TextView>(R.id.date_tv)
                .text = model.getChatDate(context)

            itemView
                .findViewById<View>(R.id.cl_FG)
                .findViewById<TextView>(R.id.counter_tv)
                .text = model.getChatNewMessageCount()

            itemView
                .findViewById<View>(R.id.cl_FG)
                .findViewById<TextView>(R.id.counter_tv)
                .setTextColor(model.getLastMessageCounterColor())


            // Shown for unread messages or a last message not yet sent or delivered; && binds
            // tighter than ||, so count 0 with a pending message still shows it.
            itemView
                .findViewById<View>(R.id.cl_FG)
                .findViewById<FrameLayout>(R.id.unread_counter_wrapper)
                .show(model.count != 0 || model.displayMessage != null && model.displayMessage?.notSentOrDelivered() == true)

            findViewById<FrameLayout>(R.id.unread_counter_wrapper)
                .background = model.getLastMessageBg()

            // In the pending case the wrapper stays visible with getLastMessageBg, but the count
            // text is hidden.
            val isNotSentOrDelivered =
                model.displayMessage != null && model.displayMessage?.notSentOrDelivered() == true
            itemView
                .findViewById<View>(R.id.cl_FG)
                .findViewById<TextView>(R.id.counter_tv)
                .run {
                    if (isNotSentOrDelivered) setGone() else setVisible()
                }

            // Show pin icon if [adapterType] is [Pinned], not in multi-select mode and the unread counter is hidden
            itemView
                .findViewById<View>(R.id.cl_FG)
                .findViewById<ImageView>(R.id.pin_image)
                .visibility =
                if (adapter.adapterType == AdapterType.Pinned && adapter.mode != ChatsMode.MULTI_SELECT) {
                    // Reads the wrapper visibility set above, so this must stay after it; a pinned
                    // row shows either the counter or the pin, never both.
                    val hasNewMessages =
                        !itemView
                            .findViewById<View>(R.id.cl_FG)
                            .findViewById<FrameLayout>(R.id.unread_counter_wrapper)
                            .isGone()
                    if (hasNewMessages) View.GONE else View.VISIBLE
                } else View.GONE

            // Reorder icon only in a pinned list outside DEFAULT mode; e.g. Pinned in MULTI_SELECT
            // shows it while the pin icon is hidden.
            itemView
                .findViewById<View>(R.id.cl_FG)
                .findViewById<ImageView>(R.id.reorder_image)
                .visibility =
                if (adapter.adapterType != AdapterType.Pinned || adapter.mode == ChatsMode.DEFAULT) View.GONE else View.VISIBLE

            itemView
                .findViewById<View>(R.id.cl_FG)
                .findViewById<ImageView>(R.id.iv_mute)
                .show(model.muted)
        }
    }
}
