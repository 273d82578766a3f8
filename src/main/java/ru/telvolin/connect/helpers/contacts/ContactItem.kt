/*
 * Wraps one contact as a FastAdapter list item that uses the contacts_item layout. On each bind it
 * runs the base binding, then copies its search text and sort mode into the ContactViewHolder.
 */
package ru.telvolin.connect.helpers.contacts

import android.view.View
import com.mikepenz.fastadapter.items.AbstractItem
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.SortContactsType
import ru.telvolin.connect.helpers.contacts.vh.ContactViewHolder

class ContactItem(

        var contact: ContactData

) : AbstractItem<ContactItem, ContactViewHolder>() {

    var hasDivider = false

    var header : String? = null

    var isFavorite = false

    var isSwipeable = true

    var addIcoMode = false

    var clickItem: View.OnClickListener? = null

    var clickLongItem: View.OnLongClickListener? = null

    var sortMode: SortContactsType = SortContactsType.BY_SURNAME

    var searchText: String? = ""


    /**
     * The value comes from the class itself, so every ContactItem reports the same view type.
     */
    override fun getType(): Int = ContactItem::class.java.hashCode()

    /**
     * The contact id becomes the item identifier, so items built from the same contactId share an
     * identifier.
     */
    override fun getIdentifier(): Long = contact.contactId.toLong()

    override fun getLayoutRes(): Int = R.layout.contacts_item

    override fun bindView(holder: ContactViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        holder.apply {
            searchText = this@ContactItem.searchText
            sortMode = this@ContactItem.sortMode
        }
    }

    override fun getViewHolder(v: View): ContactViewHolder {
        return ContactViewHolder(v)
    }
}
