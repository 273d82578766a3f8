/*
 * Shows the feedback answers as a list of rows, each with a text and a checkbox. Every row reports
 * taps through one position callback. The adapter never changes its own checked state. The owner
 * reacts to a tap by assigning a new items list, and the rows are then redrawn from it.
 */
package ru.telvolin.connect.screens.ratingfeedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R

class RatingFeedbackAdapter : RecyclerView.Adapter<RatingFeedbackAdapter.RatingFeedbackViewHolder>() {

    /**
     * Assigning a list redraws every row. Each pair is the answer text and whether it is checked.
     */
    var items: MutableList<Pair<String, Boolean>> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Gets the adapter position of the tapped row. While it is null, taps do nothing.
     */
    var onItemClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatingFeedbackViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.rating_feedback_item, parent, false)
        return RatingFeedbackViewHolder(view)
    }

    override fun onBindViewHolder(holder: RatingFeedbackViewHolder, position: Int) {
        holder.bindView()
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    inner class RatingFeedbackViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bindView() {

            // The row is read by its current adapter position, not by the position passed to
            // onBindViewHolder.
            val item = items[adapterPosition]

            itemView.apply {

                findViewById<TextView>(R.id.check_text).text = item.first
                findViewById<CheckBox>(R.id.check_box).isChecked = item.second

                // The text and the checkbox report the same position. A checkbox click first
                // toggles the box by itself. The owner's reply, a new items list, then sets the
                // box to the state the owner holds.
                findViewById<TextView>(R.id.check_text)
                    .setOnClickListener { onItemClick?.invoke(adapterPosition) }

                findViewById<CheckBox>(R.id.check_box)
                    .setOnClickListener { onItemClick?.invoke(adapterPosition) }
            }
        }
    }
}
