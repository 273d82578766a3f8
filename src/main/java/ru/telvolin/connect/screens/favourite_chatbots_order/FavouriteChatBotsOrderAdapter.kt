/*
 * Lets the user reorder favourite chatbots by dragging and delete them, acting as the
 * ItemTouchHelperAdapter that moves rows via onItemMove and drops them via onItemDismiss. Dragging
 * starts only from the drag handle, which passes the holder to onDragStart. When a holder leaves
 * drag mode, the whole current list goes to onItemsMove. Moves and deletions change items in
 * place, so any other holder of the same list object sees the new order.
 */
package ru.telvolin.connect.screens.favourite_chatbots_order

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Collections

import ru.tormevex.utils.images.UtilImgLoader
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.ui.customviews.CustomCircleAvatarImageView
import ru.telvolin.connect.utils.draganddrop.DragViewHolder
import ru.telvolin.connect.utils.draganddrop.ItemTouchHelperAdapter
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible

class FavouriteChatBotsOrderAdapter : RecyclerView.Adapter<FavouriteChatBotsOrderAdapter.FavouriteChatBotsOrderViewHolder>(), ItemTouchHelperAdapter {

	/**
	 * Replacing the list redraws everything, while moves and removals send item-level
	 * notifications instead.
	 */
	var items: MutableList<ChatbotItem> = ArrayList()
		set(value) {
			field = value
			notifyDataSetChanged()
		}

	var onItemsMove: ((List<ChatbotItem>) -> Unit)? = null
	var onItemDelete: ((ChatbotItem) -> Unit)? = null
	var onDragStart: ((RecyclerView.ViewHolder)-> Unit)? = null

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteChatBotsOrderViewHolder {
		FavouriteChatBotsOrderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.favourite_chatbot_item, parent, false)!!).let {
			return it
		}
	}

	override fun onBindViewHolder(holder: FavouriteChatBotsOrderViewHolder, viewType: Int) {
		holder.bindView()
	}

	override fun getItemCount(): Int {
		return items.size
	}

	inner class FavouriteChatBotsOrderViewHolder(itemView: View) : DragViewHolder(itemView) {
		/**
		 * Drag mode shows both gradients and hides the bottom divider; disableDragMode undoes
		 * this.
		 */
		override fun enableDragMode() {
			itemView.findViewById<View>(R.id.bottom_gradient).visibility = View.VISIBLE
			itemView.findViewById<View>(R.id.top_gradient).visibility = View.VISIBLE
			val botDivider = itemView.findViewById<View>(R.id.bot_divider)
			botDivider.setGone()
		}

		override fun disableDragMode() {
			itemView.findViewById<View>(R.id.bottom_gradient).visibility = View.INVISIBLE
			itemView.findViewById<View>(R.id.top_gradient).visibility = View.INVISIBLE
			val botDivider = itemView.findViewById<View>(R.id.bot_divider)
			botDivider.setVisible()

			// Passes the live list rather than a copy, and fires each time drag mode ends, even
			// when nothing moved.
			onItemsMove?.invoke(items)
		}

		fun bindView() {
			val item = items[adapterPosition]

			itemView.findViewById<TextView>(R.id.name).text = item.chatbotName
			try {
				// Avatar errors are swallowed, so the row still shows the name.
				UtilImgLoader.displayImage(item.chatbotAvatarUrl, itemView.findViewById<CustomCircleAvatarImageView>(R.id.avatar))
			} catch (e: Throwable) {
				// avatar loading failures are ignored
			}

			// On ACTION_DOWN the drag starts at once. Returning false leaves the touch unconsumed
			// by this listener.
			itemView.findViewById<ImageView>(R.id.drag).setOnTouchListener { v, event ->
				if (event.action == MotionEvent.ACTION_DOWN) {
					onDragStart?.invoke(this)
				}
				v.performClick()

				false
			}

			itemView.findViewById<ImageView>(R.id.delete).setOnClickListener {
				// The position is read at click time because moves and removals shift rows after
				// binding. It is NO_POSITION while the holder is not in the list.
				val requiredPosition = adapterPosition
				if (requiredPosition == RecyclerView.NO_POSITION) return@setOnClickListener

				// The callback receives the item before it is removed, since the index no longer
				// points to it afterwards.
				onItemDelete?.invoke(items[requiredPosition])
				onItemDismiss(requiredPosition)
			}
		}
	}

	override fun onItemDismiss(position: Int) {
		items.removeAt(position)
		notifyItemRemoved(position)
	}

	override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
		// Swapping yields a plain move only for neighbouring positions. For example, [a,b,c] with
		// (0,1) gives [b,a,c], but (0,2) would give [c,b,a].
		Collections.swap(items, fromPosition, toPosition)
		notifyItemMoved(fromPosition, toPosition)

		return true
	}
}
