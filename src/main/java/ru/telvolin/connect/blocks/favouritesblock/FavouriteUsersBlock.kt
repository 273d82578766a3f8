/*
 * Shows a horizontal row of favourite contacts under a title, or hides both when there are none.
 * Favourites are fetched from ContactManager once, on first access, and reused. init builds the
 * list and sets the click handler. A click asks ContactManager for the contact's main number, then
 * opens the outgoing call screen with it. hide and show only toggle visibility.
 */
package ru.telvolin.connect.blocks.favouritesblock

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.ABlock
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.helpers.contacts.ContactManager

class FavouriteUsersBlock(val blockView: ViewGroup) : ABlock(blockView) {
	private val recycler = blockView.findViewById<RecyclerView>(R.id.favourite_users_list)
	private val title = blockView.findViewById<TextView>(R.id.favourite_users_title)
	private val adapter = FavouriteUsersAdapter()
	/**
	 * Lazy, so later changes to favourites are not seen by this block.
	 */
	val favouritesList: List<ContactData> by lazy { ContactManager.getFavourites() }


	fun init() {
		val activity = activity
		if (favouritesList.isNotEmpty()) {
			recycler.visibility = View.VISIBLE
			title.visibility = View.VISIBLE
			// Shifts the list horizontally by 20dp.
			recycler.offsetLeftAndRight(UtilDisplay.dpToPx(20))
			recycler.layoutManager =
				LinearLayoutManager(blockView.context, RecyclerView.HORIZONTAL, false)
			recycler.adapter = adapter
			adapter.items = favouritesList
			adapter.onItemClick = { user ->
				ContactManager.requestMainMsisdn(user, false) {
					Engine.openScreenCallOutgoing(this@FavouriteUsersBlock.activity, it)
				}
			}
		} else {
			recycler.visibility = View.GONE
			title.visibility = View.GONE
		}
	}

	fun hide() {
		// hide and show never check favouritesList, so show can reveal an empty list.
		recycler.visibility = View.GONE
		title.visibility = View.GONE
	}

	fun show() {
		recycler.visibility = View.VISIBLE
		title.visibility = View.VISIBLE
	}
}
