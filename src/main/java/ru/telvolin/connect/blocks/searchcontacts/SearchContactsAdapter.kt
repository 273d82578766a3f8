/*
 * Shows a list of contacts in which each row displays the contact's formatted name and reports
 * taps through a callback. Assigning a new `items` list redraws every row. When a holder is bound,
 * it reads its contact at the current adapter position. It then builds a full-name formatter if
 * the contact has non-empty name data, and otherwise a simple name from ContactManager. It also
 * installs a click listener that passes the contact to `onItemClick`.
 */
package ru.telvolin.connect.blocks.searchcontacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.vh.ContactDisplayFullName
import ru.telvolin.connect.helpers.contacts.vh.ContactDisplayName
import ru.telvolin.connect.helpers.contacts.vh.ContactSimpleDisplayName

class SearchContactsAdapter : RecyclerView.Adapter<SearchContactsAdapter.Holder>() {

    /**
     * Only reassigning the property notifies the adapter; adding to or removing from the current
     * list in place does not redraw the rows.
     */
    var items: MutableList<ContactData> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * While this is null, row taps do nothing.
     */
    var onItemClick: ((ContactData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_call_contact_search, parent, false)
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bindView()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView() {
            val item = items[adapterPosition]

            val contactDisplayName: ContactDisplayName = when (item.hasNameDataAndIsNotEmpty()) {
                true -> ContactDisplayFullName(
                    firstName = item.nameData.firstName,
                    surname = item.nameData.surname,
                    middleName = item.nameData.middleName
                )
                else -> ContactSimpleDisplayName(
                    name = ContactManager.getDisplayName(item)
                )
            }

            itemView.findViewById<TextView>(R.id.name).text =
                contactDisplayName.format(itemView.context)

            // The listener is set again on every bind, so a recycled row always reports its
            // current contact. The listener reads `onItemClick` at click time, so a callback
            // assigned after binding still takes effect.
            itemView.setOnClickListener {
                onItemClick?.invoke(item)
            }
        }
    }

}
