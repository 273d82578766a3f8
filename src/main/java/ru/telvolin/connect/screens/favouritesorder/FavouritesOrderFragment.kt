/*
 * Hosts the favourites reorder screen and connects the adapter to ItemTouchHelper and the
 * presenter. A drag handle press starts a drag, a finished drag or a removal sends the list to the
 * presenter, and a delete tap goes to the presenter, which calls deleteItem back here to remove
 * the row.
 */
package ru.telvolin.connect.screens.favouritesorder

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import android.widget.ImageView

import ru.telvolin.connect.R
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.screens.BaseMvpView
import ru.telvolin.connect.utils.di.BaseFragmentProvider
import ru.telvolin.connect.utils.draganddrop.SimpleItemTouchHelperCallback

class FavouritesOrderFragment : BaseMvpView<BaseFragmentProvider>(), FavouritesOrderView {

    override val layout: Int = R.layout.screen_favourites_order

    override val presenter = FavouritesOrderPresenter(this)
    private val adapter = FavouriteOrderAdapter()
    /**
     * Built lazily from the adapter field, which already exists by then.
     */
    private val callback by lazy { SimpleItemTouchHelperCallback(adapter) }
    /**
     * Assigned in onViewPrepare after onDragStart captures it. That works because the lambda only
     * runs on a later touch.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    override fun onViewPrepare() {
        requireView().findViewById<RecyclerView>(R.id.recycler_favourites).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = this@FavouritesOrderFragment.adapter
        }
        adapter.apply {
            onDragStart = {
                itemTouchHelper.startDrag(it)
            }
            onItemsMove = {
                presenter.onItemsMove(it)
            }
            onItemDelete = {
                presenter.onItemDelete(it)
            }
        }
        itemTouchHelper = ItemTouchHelper(callback).apply {
            attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_favourites))
        }

        // Logs the exit event before navigating away.
        requireView().findViewById<ImageView>(R.id.exit).setOnClickListener {
            Event.vntKontOnFavouriteChangeExit(requireContext())
            presenter.onBack()
        }
        requireView().findViewById<ImageView>(R.id.add).setOnClickListener {
            presenter.onAdd()
        }

    }

    override fun showFavouritesUsers(users: List<ContactData>) {
        // Copies the list so the adapter's in-place edits do not change the caller's list.
        adapter.items = users.toMutableList()
    }

    override fun deleteItem(itemIndex: Int) {
        adapter.onItemDismiss(itemIndex)
    }

    override fun onActivityBack(): Boolean {
        // The system back button uses the same navigation as the exit button.
        presenter.onBack()
        return true
    }

}
