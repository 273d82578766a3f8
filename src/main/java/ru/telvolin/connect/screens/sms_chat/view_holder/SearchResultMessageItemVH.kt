/*
 * Binds a message row in chat search results onto the chat list's foreground layout. bind first
 * hides the unread counter, pin and reorder views, then sets the click callback, the date and the
 * message text. A model without chatInfo is drawn as a contact, with the contact's avatar, the
 * sender name and no chat label. Otherwise the row shows the chat name, the chat icon and a label
 * image for group chats or group mailings.
 */
package ru.telvolin.connect.screens.sms_chat.view_holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import ru.tormevex.utils.images.UtilImgLoader
import ru.telvolin.connect.R
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.chats.models.chat.SearchResultChatsModel
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.ui.customviews.CustomCircleAvatarImageView
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.utils.setChatIcon
import ru.telvolin.connect.utils.show

class SearchResultMessageItemVH(
    itemView: View,
    var onItemClick: (SearchResultChatsModel) -> Unit
): BaseSearchResultVH(itemView) {
    companion object {
        @LayoutRes
        const val LAYOUT_RES = R.layout.content_chats_foreground
    }

    override fun bind(model: SearchResultChatsModel) {
        with(itemView) {
            hideContent()

            // Set on every bind so the callback gets the model now shown, not one from an earlier
            // binding of a recycled view.
            setOnClickListener { onItemClick(model) }

            findViewById<TextView>(R.id.date_tv).text = getChatDate(model, context)
            findViewById<TextView>(R.id.subtitle_tv).text = model.content

            if (model.chatInfo == null) {
                ContactManager.displayAvatar(
                    itemView.context,
                    model.contact,
                    itemView.findViewById<CustomCircleAvatarImageView>(R.id.avatar_icon_circle_image_view)
                )
                findViewById<TextView>(R.id.title_tv).text = getSenderContact(model)
                findViewById<ImageView>(R.id.chat_info_lable).show(false)
            } else {
                // The chat branch requires chatName to be non-null; the !! throws if chatInfo is
                // set without it.
                findViewById<TextView>(R.id.title_tv).text = model.chatName!!

                val chatInfo = model.chatInfo!!

                chatInfo.setChatIcon(findViewById<CustomCircleAvatarImageView>(R.id.avatar_icon_circle_image_view))

                findViewById<ImageView>(R.id.chat_info_lable).show(true)
                // Group chat is tested first, so a chatInfo that matches both checks gets the
                // group chat image. When neither matches, the label stays visible and this bind
                // loads no image into it.
                when {
                    chatInfo.isGroupChat() -> {
                        UtilImgLoader.displayImage(
                            R.drawable.group_chat_round_grey_vh_bg,
                            findViewById<ImageView>(R.id.chat_info_lable)
                        )
                    }
                    chatInfo.isGroupMailing() -> {
                        UtilImgLoader.displayImage(
                            R.drawable.mailing_chat_round_grey_vh_bg,
                            findViewById<ImageView>(R.id.chat_info_lable)
                        )
                    }
                }
            }
        }
    }

    fun hideContent() {
        with(itemView) {
            findViewById<TextView>(R.id.counter_tv)?.show(false)
            findViewById<FrameLayout>(R.id.unread_counter_wrapper).show(false)
            findViewById<ImageView>(R.id.pin_image).setVisible(false)
            findViewById<ImageView>(R.id.reorder_image).setVisible(false)
        }
    }

}
