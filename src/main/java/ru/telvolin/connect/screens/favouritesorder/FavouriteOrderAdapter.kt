/*
 * Shows favourite contacts in a list whose rows can be dragged to reorder or removed with a delete
 * button. The working list lives in items, and the owner learns of changes through three callbacks
 * it sets: onDragStart when a drag handle is pressed, onItemDelete with the tapped row's position,
 * and onItemsMove with the current list. While dragging, onItemMove only swaps entries; the new
 * order is reported once drag mode ends, and deletions come back in through onItemDismiss, which
 * removes the row and reports the shorter list.
 */
package ru.telvolin.connect.screens.favouritesorder

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import java.util.Collections

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.utils.draganddrop.DragViewHolder
import ru.telvolin.connect.utils.draganddrop.ItemTouchHelperAdapter

class FavouriteOrderAdapter : RecyclerView.Adapter<FavouriteOrderAdapter.FavouriteOrderViewHolder>(), ItemTouchHelperAdapter {

    /**
     * Assigning a new list redraws every row. removeAt and swap change this same list in place, so
     * onItemsMove always receives this list object.
     */
    var items = mutableListOf<ContactData>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * These callbacks stay null until the owner sets them, and a null callback is simply skipped.
     */
    var onDragStart: ((RecyclerView.ViewHolder) -> Unit)? = null
    var onItemsMove: ((List<ContactData>) -> Unit)? = null
    var onItemDelete: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteOrderViewHolder = FavouriteOrderViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.screen_favourite_order, parent, false)
    )

    override fun onBindViewHolder(holder: FavouriteOrderViewHolder, position: Int) {
        holder.bindView()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Removes the entry, reports the list, then animates the row out. For example, [A, B, C]
     * dismissed at 1 reports [A, C].
     */
    override fun onItemDismiss(position: Int) {
        items.removeAt(position)
        onItemsMove?.invoke(items)
        notifyItemRemoved(position)
    }

    /**
     * Swaps the two positions; for example, from 0 to 1 turns [A, B, C] into [B, A, C]. Returning
     * true accepts the move. The order is not reported here.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        Collections.swap(items, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    inner class FavouriteOrderViewHolder(itemView: View) : DragViewHolder(itemView) {

        fun bindView() {
            // Reads the row through adapterPosition instead of the bound position.
            val item = items[adapterPosition]

            itemView.apply {
                findViewById<TextView>(R.id.name).text = item.compositeName
                ContactManager.displayAvatar(context, item, findViewById<CustomAvatarImageView>(R.id.avatar))
                // Visibility is set on both branches because recycled rows keep the state of their
                // previous contact.
                ContactManager.getMainOrFirstNumber(item)?.let {
                    findViewById<TextView>(R.id.phone).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.phone).text = it.mainData
                } ?: run {
                    findViewById<TextView>(R.id.phone).visibility = View.GONE
                }

                // Drag
                findViewById<ImageView>(R.id.drag).setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_DOWN)
                        // Drag starts on the first touch of the handle. Returning false leaves the
                        // event unconsumed.
                        onDragStart?.invoke(this@FavouriteOrderViewHolder)
                    v.performClick()
                    return@setOnTouchListener false
                }
                // Delete
                findViewById<ImageView>(R.id.delete).setOnClickListener {
                    val position = adapterPosition
                    // The row may already be gone or unbound when the click arrives.
                    if (position != RecyclerView.NO_POSITION)
                        onItemDelete?.let { it(position) }
                }
            }

        }

        override fun enableDragMode() {
            itemView.findViewById<View>(R.id.bottom_gradient).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.top_gradient).visibility = View.VISIBLE
        }

        override fun disableDragMode() {
            itemView.findViewById<View>(R.id.bottom_gradient).visibility = View.INVISIBLE
            itemView.findViewById<View>(R.id.top_gradient).visibility = View.INVISIBLE
            // Hands over the final order once a drag finishes.
            onItemsMove?.invoke(items)
        }

    }

}
