/*
 * Binds a ChatSMSContactItem into a list row. The row takes one of four looks: three action rows
 * (new chat, new group, group message) that show an icon and a fixed title, or a contact row that
 * shows a name split into two text views. bindView sets the checkbox, visibility, text colours,
 * click handlers and right drawable from the item, then passes this holder back through
 * item.setContactView. Views are recycled, so each branch sets the visibility of the icon, title,
 * divider, name and surename itself, and unbindView clears the name texts.
 */
package ru.telvolin.connect.helpers.chats

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.mikepenz.fastadapter.FastAdapter
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.setGone

class ChatSMSContactItemViewHolder(itemView: View) :
    FastAdapter.ViewHolder<ChatSMSContactItem>(itemView) {

    val itemSmsContact: View = itemView
    val newContactName: TextView = itemView.findViewById(R.id.name_new_contact)
    val newChatIcon: ImageView = itemView.findViewById(R.id.new_chat_icon)
    val name: TextView = itemView.findViewById(com.mts.talker.R.id.name)
    val surename: TextView = itemView.findViewById(R.id.surename)
    val separator: View = itemView.findViewById(com.mts.talker.R.id.separator)
    val divider: View = itemView.findViewById(R.id.divider4)
    val selectCheckbox: CheckBox = itemView.findViewById(R.id.select_checkbox)
    val rightDrawable: ImageView = itemView.findViewById(R.id.iv_right)

    val phone: ImageView = itemView.findViewById(com.mts.talker.R.id.phone)
    val message: ImageView = itemView.findViewById(ru.tormevex.ui.R.id.message)

    private fun setNameSurnameColorBlack() {
        name.setTextColor(
            ContextCompat.getColor(
                itemView.context,
                R.color.black
            )
        )
        surename.setTextColor(
            ContextCompat.getColor(
                itemView.context,
                R.color.black
            )
        )
    }

    override fun bindView(item: ChatSMSContactItem, payloads: List<Any>) {
        selectCheckbox.isChecked = item.checked
        // The checkbox is shown only when the item is in select mode and is RCS capable. Its
        // checked state is still set from item.checked while it is hidden.
        selectCheckbox.visibility =
            if (item.selectMode && item.isRcsCapable) View.VISIBLE else View.GONE

        // The checks run in order, so isNewChat takes priority over isNewGroup, and isNewGroup
        // over isGroupMessage, when more than one flag is true.
        if (item.isNewChat) {
            newChatIcon.visibility = View.VISIBLE
            newChatIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    App.getContext(),
                    R.drawable.message_ic_big
                )
            )
            newContactName.visibility = View.VISIBLE
            newContactName.setText(R.string.screen_messenger_new_chat_title)
            // Of the three action rows, only the new-chat row shows the divider.
            divider.visibility = View.VISIBLE
            name.visibility = View.GONE
            surename.visibility = View.GONE
            setNameSurnameColorBlack()
        } else if (item.isNewGroup) {
            newChatIcon.visibility = View.VISIBLE
            newChatIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    App.getContext(),
                    R.drawable.ic_persons_01
                )
            )
            newContactName.visibility = View.VISIBLE
            newContactName.setText(R.string.screen_messenger_new_group_title)
            divider.visibility = View.GONE
            name.visibility = View.GONE
            surename.visibility = View.GONE
            setNameSurnameColorBlack()
        } else if (item.isGroupMessage) {
            newChatIcon.visibility = View.VISIBLE
            newChatIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    App.getContext(),
                    R.drawable.ic_megaphone
                )
            )
            newContactName.visibility = View.VISIBLE
            newContactName.setText(R.string.screen_messenger_new_pool_message_title)
            divider.visibility = View.GONE
            name.visibility = View.GONE
            surename.visibility = View.GONE
            setNameSurnameColorBlack()
        } else {

            newChatIcon.visibility = View.GONE
            newContactName.visibility = View.GONE
            divider.visibility = View.GONE
            name.visibility = View.VISIBLE
            surename.visibility = View.VISIBLE
            // Black is used for the light theme and white for any other theme.
            val color: Int = if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
                R.color.black
            } else {
                R.color.white
            }

            name.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    color
                )
            )
            surename.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    color
                )
            )

            // A split with limit 2 cuts only at the first space. "Anna Maria Ivanova" gives name
            // "Anna" and surename "Maria Ivanova". A null contact name leaves both texts as they
            // were, which after unbindView means null.
            item.getContactName()?.let {
                val personFullName = it.split(" ", limit = 2)
                name.text = personFullName.first()
                // Without a space, split returns one element, so last() would repeat the first
                // name. This branch sets surename to "" instead.
                if (it.contains(" ")) {
                    surename.text = personFullName.last()
                } else {
                    surename.text = ""
                }
            }

            // Unless notChangeLayoutParams is set, the right drawable, message and phone icons are
            // hidden, and the end of surename is attached to the parent's end so it can use the
            // freed width. The cast requires the row root to be a ConstraintLayout. Nothing here
            // makes these icons visible again.
            if (!item.notChangeLayoutParams) {
                rightDrawable.setGone()
                message.setGone()
                phone.setGone()
                val constraintSet = ConstraintSet()
                constraintSet.clone(itemSmsContact as ConstraintLayout)
                constraintSet.connect(
                    R.id.surename,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
                constraintSet.applyTo(itemSmsContact)
            }
        }

        // The listener is replaced on every bind, so a recycled row calls the current item's
        // handler. A null clickItem makes the click do nothing.
        itemSmsContact.setOnClickListener {
            item.clickItem?.onClick(it)
        }

        // The long-click listener is removed when the item has none, so a recycled row does not
        // keep the previous item's handler. If clickLongItem is null when the event fires, false
        // is returned and the event is not consumed.
        if (item.clickLongItem != null) {
            itemSmsContact.setOnLongClickListener {
                item.clickLongItem?.onLongClick(it) ?: false
            }
        } else {
            itemSmsContact.setOnLongClickListener(null)
        }

        // This runs for action rows as well as contact rows.
        rightDrawable.setImageDrawable(item.rightDrawable)
        rightDrawable.setOnClickListener {
            item.clickDrawable?.onClick(it)
        }

        item.setContactView(this)
    }

    /**
     * Only the fields set here are reset. Colours, checkbox, listeners and surename visibility are
     * all set again by the next bindView.
     */
    override fun unbindView(item: ChatSMSContactItem) {
        newChatIcon.visibility = View.GONE
        newContactName.visibility = View.GONE
        divider.visibility = View.GONE
        name.visibility = View.VISIBLE
        name.text = null
        surename.text = null
    }
}
