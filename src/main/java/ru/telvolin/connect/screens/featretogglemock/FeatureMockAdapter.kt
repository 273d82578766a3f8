/*
 * Shows one row per feature, with its name and a spinner of status strings, and passes each
 * spinner choice to onStatusChange. Every item is a triple of feature name, status list and the
 * index to preselect in that list. Assigning items replaces the data and redraws every row. Each
 * bind builds a fresh spinner adapter and listener for the row being shown.
 */
package ru.telvolin.connect.screens.featretogglemock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R

class FeatureMockAdapter : RecyclerView.Adapter<FeatureMockAdapter.Holder>() {

    /**
     * Third value is an index into the second (status list), not a row position; the setter's
     * notifyDataSetChanged rebinds all rows.
     */
    var items = mutableListOf<Triple<String, List<String>, Int>>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onStatusChange: ((feature: String, status: String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_feature_mock, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bindView()
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView() {
            // Destructured position is the preselected status index; the row index comes from
            // adapterPosition.
            val (feature, statuses, position) = items[adapterPosition]
            itemView.findViewById<TextView>(R.id.feature).text = feature
            val adapter = ArrayAdapter<String>(
                itemView.context,
                android.R.layout.simple_spinner_item,
                statuses
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            itemView.findViewById<Spinner>(R.id.spinner).adapter = adapter

            // The listener is set before setSelection below, so applying the stored index can
            // itself report a selection, which the fragment turns into a save and a toast.
            itemView.findViewById<Spinner>(R.id.spinner)
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    itemSelected: View?,
                    selectedItemPosition: Int,
                    selectedId: Long
                ) {
                    // Reports the chosen status by its string, taken from this row's own list.
                    onStatusChange?.invoke(feature, statuses[selectedItemPosition])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            itemView.findViewById<Spinner>(R.id.spinner).setSelection(position)
        }
    }
}
