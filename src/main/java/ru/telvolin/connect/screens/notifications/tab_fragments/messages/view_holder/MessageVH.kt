/*
 * Binds one chat entry of the messages notification list to its row views and reports taps on the
 * row or on its avatar. The constructor wires both click listeners to callbacks that take the
 * holder's position, so the owner looks up the model itself. bind fills the unread mark, icon,
 * title, last phone digits, subtitle, counter and divider from the model's chatModel through
 * extension helpers. The phone-digit field is shown only when the caller passes hasSlaveNumber.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.messages.view_holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyVH
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageModel
import ru.telvolin.connect.utils.getChatNewMessageCount
import ru.telvolin.connect.utils.getChatSubtitle
import ru.telvolin.connect.utils.getChatTitle
import ru.telvolin.connect.utils.getLastPoneDigits
import ru.telvolin.connect.utils.isChatMessageUnread
import ru.telvolin.connect.utils.setChatIcon
import ru.telvolin.connect.utils.show

class MessageVH(itemView: View, onItemClickAction: (position: Int) -> Unit, onItemIconClickAction: (position: Int) -> Unit) : BaseNotifyVH<MessageModel>(itemView) {

    init {
        itemView.setOnClickListener {
            // adapterPosition is read when the click happens, not at bind time, so the reported
            // index follows later list changes.
            onItemClickAction(adapterPosition)
        }
        // The avatar has its own listener, so taps on it go to onItemIconClickAction instead of
        // the row action.
        itemView.findViewById<CustomAvatarImageView>(R.id.avatar_icon_circle_image_view)?.setOnClickListener {
            onItemIconClickAction(adapterPosition)
        }
    }

    override fun bind(model: MessageModel, hasSlaveNumber: Boolean) {
        val chatModel = model.chatModel

        itemView.findViewById<ImageView>(R.id.iv_user_check)?.show(chatModel.isChatMessageUnread())

        val context = itemView.context
        chatModel.setChatIcon(context, itemView.findViewById<CustomAvatarImageView>(R.id.avatar_icon_circle_image_view)!!)

        itemView.findViewById<TextView>(R.id.title_tv)?.text = chatModel.getChatTitle()

        itemView.findViewById<TextView>(R.id.tv_phone_last_nums)?.text = chatModel.getLastPoneDigits()
        // The digits text is always set, but the view is visible only when hasSlaveNumber is true.
        itemView.findViewById<TextView>(R.id.tv_phone_last_nums)?.show(hasSlaveNumber)

        itemView.findViewById<TextView>(R.id.subtitle_tv)?.text = chatModel.getChatSubtitle(itemView.context)
        itemView.findViewById<TextView>(R.id.counter_tv)?.text = chatModel.getChatNewMessageCount()
        // The counter is hidden only when count is exactly 0, so any other value, negative
        // included, stays visible.
        itemView.findViewById<TextView>(R.id.counter_tv)?.show(chatModel.count != 0)

        itemView.findViewById<View>(R.id.v_divider)?.show(model.showDivider)
    }

    companion object {
        @JvmField
        val LAYOUT_RES = R.layout.item_notify_msg
    }
}
