/*
 * Lists the dialer's contact search results, each row showing text prepared by the caller and,
 * when one exists, a formatted phone number. Assigning `items` redraws the whole list. When a row
 * has a number, tapping it sends the number's unformatted `mainData` string to `onItemClick`. Rows
 * without a number show no number and do nothing when tapped.
 */
package ru.telvolin.connect.blocks.searchdialer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.R

class SearchDialerAdapter : RecyclerView.Adapter<SearchDialerAdapter.Holder>() {

    /**
     * Each entry holds the contact, the text shown as its name, and an optional number. The
     * contact itself is never read in this adapter.
     */
    var items: MutableList<Triple<ContactData, CharSequence, PhoneNumber?>> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onItemClick: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_dialer_contact_search, parent, false)
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bindView()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView() {
            val item = items[adapterPosition]
            itemView.findViewById<TextView>(R.id.name).text = item.second
            // Without the else branch, a recycled row would keep the previous row's number and
            // click listener.
            if (item.third != null) {
                // The number is shown formatted, but the callback receives the raw `mainData`.
                itemView.findViewById<TextView>(R.id.number).text = UtilFormatMsisdn.formatFullMsisdn(item.third!!.mainData)
                itemView.setOnClickListener {
                    onItemClick?.invoke(item.third!!.mainData)
                }
            } else {
                itemView.findViewById<TextView>(R.id.number).text = null
                itemView.setOnClickListener(null)
            }
        }
    }

}
