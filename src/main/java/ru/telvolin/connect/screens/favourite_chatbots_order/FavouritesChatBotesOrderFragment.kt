/*
 * Screen for ordering favourite chatbots that links FavouriteChatBotsOrderAdapter with the
 * presenter and an ItemTouchHelper. onViewPrepare sets up the vertical list, routes the adapter's
 * drag, reorder and delete callbacks, and attaches the helper. The presenter then supplies the
 * list through showFavouritesUsers and can remove rows through deleteItem. Both the exit button
 * and activity back go to presenter.onBack.
 */
package ru.telvolin.connect.screens.favourite_chatbots_order

import android.widget.ImageView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.screens.BaseMvpView
import ru.telvolin.connect.utils.di.BaseFragmentProvider
import ru.telvolin.connect.utils.draganddrop.SimpleItemTouchHelperCallback

class FavouritesChatBotesOrderFragment : BaseMvpView<BaseFragmentProvider>(), FavouritesChatBotesOrderView {

	override val layout: Int = R.layout.screen_chatbotes_favourites_order
	override val presenter: FavouritesChatBotesOrderPresenter = FavouritesChatBotesOrderPresenter(this)

	private val adapter = FavouriteChatBotsOrderAdapter()
	/**
	 * Created lazily on first access, which happens in onViewPrepare once the adapter exists.
	 */
	private val callback: ItemTouchHelper.Callback by lazy { SimpleItemTouchHelperCallback(adapter) }
	private lateinit var itemTouchHelper: ItemTouchHelper

	override fun onViewPrepare() {
		view!!.findViewById<RecyclerView>(R.id.recycler_favourites).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
		view!!.findViewById<RecyclerView>(R.id.recycler_favourites).adapter = adapter

		// itemTouchHelper is read only when a drag starts, after the assignment below has run.
		adapter.onDragStart = { holder -> itemTouchHelper.startDrag(holder) }
		adapter.onItemsMove = { presenter.onItemsMove(it) }
		adapter.onItemDelete = { presenter.onItemDelete(it) }

		itemTouchHelper = ItemTouchHelper(callback)

		itemTouchHelper.attachToRecyclerView(view!!.findViewById<RecyclerView>(R.id.recycler_favourites))

		view!!.findViewById<ImageView>(R.id.exit).setOnClickListener { presenter.onBack() }
	}

	override fun showFavouritesUsers(chatBots: MutableList<ChatbotItem>) {
		// The adapter keeps this same list object and reorders or shrinks it in place.
		adapter.items = chatBots
	}

	override fun deleteItem(itemIndex: Int) {
		// Removes the row by index without calling onItemDelete, unlike the row's delete button.
		adapter.onItemDismiss(itemIndex)
	}

	override fun onActivityBack(): Boolean {
		presenter.onBack()
		return true
	}
}
