/*
 * Shows debug servers as rows with a name, a path and a marker image picked by isSelected, and
 * hands taps and long presses back to its owner through two optional callbacks. The owner supplies
 * rows by assigning items, which redraws the whole list. A long press on a removable row goes to
 * onItemRemoveAction. On any other row it shows a short toast with a random entry from
 * cantRemoveJoke, so those servers cannot be removed from here.
 */
package ru.telvolin.connect.screens.debugmenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R

class DebugServersAdapter : RecyclerView.Adapter<DebugServersAdapter.Holder>() {

	val cantRemoveJoke = listOf(
		"Данный сервер находится под протекцией галактического совета.",
		"Ненене, не удалю.",
		"Ребята, не стоит вскрывать эту тему.",
		"Ты явно не хочешь этого делать",
		"Еще что сделать?",
		"А жареных гвоздей не хочешь?")

	/**
	 * Only assigning a new list triggers a redraw; changing the current list in place notifies
	 * nothing.
	 */
	var items : MutableList<DebugView.Server> = mutableListOf()
		set(value) {
			field = value
			notifyDataSetChanged()
		}

	/**
	 * When a callback is null, the matching gesture does nothing.
	 */
	var onItemClickAction: ((DebugView.Server) -> Unit)? = null
	var onItemRemoveAction: ((DebugView.Server) -> Unit)? = null

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
		Holder(LayoutInflater.from(parent.context).inflate(R.layout.debug_server_item, parent, false)!!).let {
			return it
		}
	}

	/**
	 * The Int argument is the row position, but bindView reads the holder's adapterPosition
	 * instead.
	 */
	override fun onBindViewHolder(holder: Holder, viewType: Int) {
		holder.bindView()
	}

	override fun getItemCount(): Int {
		return items.size
	}

	inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		fun bindView() {
			// The item is captured by the listeners below, so a click reports the item bound here.
			val item = items[adapterPosition]
			itemView.findViewById<TextView>(R.id.server_name).text = item.name
			itemView.findViewById<TextView>(R.id.server_path).text = item.path

			if (item.isSelected) {
				itemView.findViewById<ImageView>(R.id.selected_marker).setImageResource(R.drawable.switcher_checked_enabled)
			} else {
				itemView.findViewById<ImageView>(R.id.selected_marker).setImageResource(R.drawable.messenger_chats_checkbox_selector_light)
			}

			// Listeners are set again on every bind, so a recycled row never reports an earlier
			// item.
			itemView.setOnClickListener { onItemClickAction?.invoke(item) }
			itemView.setOnLongClickListener {
				if (item.removable) {
					onItemRemoveAction?.invoke(item)
				} else {
					Toast.makeText(itemView.context, cantRemoveJoke.random(), Toast.LENGTH_SHORT).show()
				}

				// Returning true consumes the long press, so a normal click does not follow it.
				true
			}
		}
	}
}
