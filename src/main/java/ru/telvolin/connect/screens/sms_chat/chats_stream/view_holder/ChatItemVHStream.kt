/*
 * A RecyclerView holder for one chat row. The avatar, title, subtitle, date and unread counter all
 * live inside the cl_FG container. Clicks on the row and on the avatar report the holder's current
 * adapterPosition to callbacks passed into the constructor. Swipe-menu presses reach their
 * callback only through performOnMenuClick. bindViewHolder sets the checkbox for the given mode
 * and then delegates text and icon filling to bindTo.
 */
package ru.telvolin.connect.screens.sms_chat.chats_stream.view_holder

import android.view.View
import android.widget.CheckBox

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_chat_rv_stream.view.*

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.IBindViewHolder
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.screens.chats_stream.sms_chat.adapter.ChatsModeStream
import ru.telvolin.connect.utils.getChatDate
import ru.telvolin.connect.utils.getChatNewMessageCount
import ru.telvolin.connect.utils.getChatSubtitle
import ru.telvolin.connect.utils.getChatTitle
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.setChatIconStream
import ru.telvolin.connect.utils.show

/**
 * Each callback reads adapterPosition at click time, so it stays correct after the item moves. It
 * can be RecyclerView.NO_POSITION (-1) if the holder is being removed.
 */
class ChatItemVHStream(
    chatView: View,
    onItemClickAction: (Int) -> Unit,
    onItemIconClickAction: (Int) -> Unit,
    private val onSwipeOptionsClickAction: (SwipeMenuButtonsStream, Int) -> Unit
) : RecyclerView.ViewHolder(chatView), IBindViewHolder<ChatModel> {
    companion object {

        /**
         * The adapter can inflate this layout when creating the holder.
         */
        @LayoutRes
        val LAYOUT_ID = R.layout.item_chat_rv_stream
    }

    /**
     * This block runs before checkBox below is assigned. The listeners don't touch checkBox, so
     * that order is harmless.
     */
    init {
        chatView.apply {
            cl_FG.setOnClickListener {
                onItemClickAction(adapterPosition)
            }

            cl_FG.avatar_icon_circle_image_view.setOnClickListener {
                onItemIconClickAction(adapterPosition)
            }
        }
    }

    private val checkBox = chatView.findViewById<CheckBox>(R.id.chat_checkbox)

    /**
     * Returns the same container that receives row clicks and holds every bound view.
     */
    fun getSwipableView(): View = itemView.cl_FG

    /**
     * Pairs the pressed button with the row's position at press time, e.g. (DELETE, 4).
     */
    fun performOnMenuClick(menuButton: SwipeMenuButtonsStream) {
        onSwipeOptionsClickAction(menuButton, adapterPosition)
    }

    fun bindViewHolder(chatModel: ChatModel, mode: ChatsModeStream, isSelected: Boolean) {
        // The checkbox is visible only in a selecting mode. Its checked state is written even when
        // hidden, so a recycled holder never keeps a previous row's tick.
        checkBox.show(mode.isSelected())
        checkBox.isChecked = isSelected
        bindTo(chatModel)
    }

    /**
     * Every field is rewritten on each bind, because holders are reused across rows.
     */
    override fun bindTo(model: ChatModel) {
        val context = itemView.context

        itemView.apply {
            model.setChatIconStream(context, cl_FG.avatar_icon_circle_image_view)
            cl_FG.title_tv.text = model.getChatTitle()
            cl_FG.subtitle_tv.text = model.getChatSubtitle(itemView.context)
            cl_FG.date_tv.text = model.getChatDate(itemView.context)
            cl_FG.counter_tv.text = model.getChatNewMessageCount()
            // The counter text is always set, but it is hidden when count is 0.
            cl_FG.counter_tv.show(model.count != 0)
        }
    }
}
