/*
 * Binds a contact from the user search history as a name and an avatar. The whole row reports
 * clicks through the constructor callback, while bindTo attaches a second callback to the avatar
 * only. Both pass the adapter position read at click time.
 */
package ru.telvolin.connect.screens.sms_chat.view_holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.tormevex.utils.text.UtilText
import ru.tormevex.views.widgets.CustomTextViewFont
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.IBindViewHolder
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView

class SearchUsersHistoryItemVH(
    itemView: View,
    onItemClickAction: (position: Int) -> Unit,
) : RecyclerView.ViewHolder(itemView), IBindViewHolder<ContactData> {

    companion object {
        const val LAYOUT_ID = R.layout.item_favourite_user_new
    }

    init {
        itemView.setOnClickListener {
            // adapterPosition is read when the click happens, so it reflects moves made after
            // binding, and it may be RecyclerView.NO_POSITION (-1).
            onItemClickAction(adapterPosition)
        }
    }

    fun bindViewHolder(model: ContactData, onItemClickAction: ((Int) -> Unit)) {
        bindTo(model, onItemClickAction)
    }

    fun bindTo(model: ContactData, onItemClickAction: ((Int) -> Unit)) {
        with(itemView) {
            val nameFormatIOF = model.nameFormatIOF
            // A blank nameFormatIOF falls back to ContactManager's display name for the contact.
            val userName = if (UtilText.isBlank(nameFormatIOF)) ContactManager.getDisplayName(model) else nameFormatIOF
            findViewById<CustomTextViewFont>(R.id.user_name).text = userName

            ContactManager.displayAvatar(
                itemView.context,
                model,
                findViewById<CustomAvatarImageView>(R.id.profile_avatar)
            )

            findViewById<CustomAvatarImageView>(R.id.profile_avatar).setOnClickListener {
                onItemClickAction(adapterPosition)
            }
        }
    }

    override fun bindTo(model: ContactData) {
    }


}
