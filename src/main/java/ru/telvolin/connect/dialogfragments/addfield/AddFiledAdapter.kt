/*
 * A RecyclerView adapter that shows one row per field-name string. The row whose text equals the
 * type_field_custom resource string shows an arrow and calls onAddNewItemClick. Every other row
 * passes its own string to onItemClick. The owner sets both callbacks and then assigns items.
 */
package ru.telvolin.connect.dialogfragments.addfield

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.connect.R

class AddFiledAdapter : RecyclerView.Adapter<AddFiledAdapter.FavouriteOrderViewHolder>() {

    var onItemClick: ((field: String) -> Unit)? = null

    /**
     * Assigning a new list refreshes every row through notifyDataSetChanged; no per-item diff is
     * done.
     */
    var items: List<String> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteOrderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_add_field, parent, false)
        return FavouriteOrderViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavouriteOrderViewHolder, position: Int) {
        holder.bindView()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    var onAddNewItemClick: (() -> Unit)? = null

    inner class FavouriteOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView() {
            val item = items[adapterPosition]
            // Rows are recycled, so the top divider is first reset to visible and hidden only for
            // position 0. Without the reset, a holder that was once row 0 would keep its divider
            // hidden at other positions.
            itemView.findViewById<View>(R.id.divider_top).visibility = View.VISIBLE
            if (adapterPosition == 0) {
                itemView.findViewById<View>(R.id.divider_top).visibility = View.GONE
            }

            // The custom entry is found by comparing text with the resource string. For example,
            // with items ["Email", custom], row 1 shows the arrow and a tap invokes
            // onAddNewItemClick, not onItemClick.
            if (item == itemView.context.getString(R.string.type_field_custom)) {
                itemView.findViewById<ImageView>(R.id.arrow).visibility = View.VISIBLE
                // The listener is set again on every bind so that a recycled row never keeps the
                // previous item's handler.
                itemView.setOnClickListener {
                    onAddNewItemClick?.invoke()
                }
            } else {
                itemView.findViewById<ImageView>(R.id.arrow).visibility = View.GONE
                itemView.setOnClickListener {
                    onItemClick?.invoke(item)
                }
            }

            itemView.findViewById<TextView>(R.id.title).text = if (item == itemView.context.getString(R.string.type_field_custom))
                itemView.context.getString(R.string.type_field_custom)
            else
                item
        }
    }
}
