/*
 * Lists favourite contacts, each with avatar and name. Setting items redraws the whole list. Each
 * holder reads its contact from items by adapter position when bound. Clicking the avatar logs an
 * event, then calls onItemClick. Clicking elsewhere on the row calls onItemClick alone.
 */
package ru.telvolin.connect.blocks.favouritesblock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import ru.tormevex.utils.text.UtilText
import ru.tormevex.views.widgets.CustomTextViewFont
import ru.telvolin.connect.R
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView

class FavouriteUsersAdapter : RecyclerView.Adapter<FavouriteUsersAdapter.Holder>() {

	/**
	 * When null, clicks do nothing.
	 */
	var onItemClick: ((contact: ContactData) -> Unit)? = null

	var items: List<ContactData> = mutableListOf()
		set(value) {
			field = value
			notifyDataSetChanged()
		}

	inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		fun bindView() {
			// Uses adapterPosition, not the position passed to onBindViewHolder, to pick the
			// contact.
			val user = items[adapterPosition]
			ContactManager
				.displayAvatar(
					itemView.context,
					user,
					itemView.findViewById<CustomAvatarImageView>(R.id.profile_avatar)
				)

			val name = user.nameFormatIOF
			// A blank formatted name falls back to ContactManager's display name.
			itemView.findViewById<CustomTextViewFont>(R.id.user_name).text =
				if (UtilText.isBlank(name)) ContactManager.getDisplayName(user) else name

			// Both the avatar and the whole row end in the same callback, but only the avatar
			// click logs the event.
			itemView.findViewById<CustomAvatarImageView>(R.id.profile_avatar)
				.setOnClickListener {
					Event.vntZvonkiOnFavClickAfterSearch(it.context)
					onItemClick?.invoke(user)
				}

			itemView.setOnClickListener {
				onItemClick?.invoke(user)
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
		val context = parent.context
		val inflater = LayoutInflater.from(context)
		// attachToRoot is false because RecyclerView attaches the row itself.
		val contactView =
			inflater.inflate(R.layout.item_favourite_user_for_calls, parent, false)
		return Holder(contactView)
	}

	override fun onBindViewHolder(holder: Holder, position: Int) {
		holder.bindView()
	}

	override fun getItemCount() = items.size
}
