/*
 * Shows one contact row in a FastAdapter list. bindView picks a structured full name when the
 * contact has non-empty name data, and otherwise uses a single display string. It then chooses
 * what to highlight and sets the formatted text. It also wires the click and long-click handlers
 * on the foreground layout and sets the add icon's visibility. sortMode and searchText are only
 * read inside bindView, so callers must set them before binding for them to take effect.
 */
package ru.telvolin.connect.helpers.contacts.vh

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mikepenz.fastadapter.FastAdapter
import com.mts.talker.R
import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import ru.telvolin.connect.blocks.SortContactsType
import ru.telvolin.connect.helpers.contacts.ContactItem
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.utils.setGone

class ContactViewHolder(view: View) : FastAdapter.ViewHolder<ContactItem>(view) {
    var tvName: TextView = view.findViewById(R.id.name)

    var addIco: ImageView = view.findViewById(ru.telvolin.connect.R.id.add_ico)

    var sortMode: SortContactsType = SortContactsType.BY_SURNAME
    var searchText: String? = ""
    var isFav = false
    /**
     * Assigned at the start of every bindView; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contact: ContactData

    var foreground: LinearLayout = view.findViewById(ru.telvolin.connect.R.id.ll_foreground)

    var backgroundLeft: LinearLayout = view.findViewById(ru.telvolin.connect.R.id.view_background_left)

    var backgroundRightAddFav: LinearLayout = view.findViewById(ru.telvolin.connect.R.id.view_background_right_add_fav)

    var backgroundRightDelFav: LinearLayout = view.findViewById(ru.telvolin.connect.R.id.view_background_right_del_fav)

    @Volatile
    var call: ImageView = view.findViewById(R.id.call)

    @Volatile
    var favouriteAdd: ImageView = view.findViewById(ru.telvolin.connect.R.id.fav_add)

    @Volatile
    var favouriteDel: ImageView = view.findViewById(ru.telvolin.connect.R.id.fav_del)

    @Volatile
    var favouriteAlpha: ImageView = view.findViewById(ru.telvolin.connect.R.id.fav_alpha)

    override fun bindView(item: ContactItem, payloads: List<Any>) {
        contact = item.contact
        val name: ContactDisplayName = if (contact.hasNameDataAndIsNotEmpty()) {
            val nameData = contact.nameData
            ContactDisplayFullName(nameData.firstName, nameData.surname, nameData.middleName)
        } else {
            ContactSimpleDisplayName(ContactManager.getDisplayName(contact))
        }
        // A non-empty search text wins over sort-based highlighting. Without one, the sort mode
        // flags the surname or the first name. The safe cast means a simple display name gets no
        // highlight in that case.
        if (searchText.isNullOrEmpty()) {
            when (sortMode) {
                SortContactsType.BY_SURNAME -> {
                    val fullName = name as? ContactDisplayFullName
                    fullName?.highlightSurname = true
                }
                SortContactsType.BY_NAME -> {
                    val fullName = name as? ContactDisplayFullName
                    fullName?.highlightFirstName = true
                }
                else -> Unit
            }
        } else {
            // Applies to both name kinds, since highlightString is set on the base type.
            name.highlightString = searchText
        }
        val s = name.format(itemView.context)
        tvName.text = s
        if (searchText?.isEmpty() == true) {
        }
        foreground.setOnClickListener { v -> item.clickItem?.onClick(v) }
        // Holders are reused, so the old listener is removed explicitly; otherwise a previous
        // item's long-click handler would stay attached.
        if (item.clickLongItem == null) {
            foreground.setOnLongClickListener(null)
        }
        item.clickLongItem?.let { clickLongItem ->
            foreground.setOnLongClickListener { v -> clickLongItem.onLongClick(v) }
        }
        // Both icons are set on every bind, so a reused row does not keep the last item's
        // visibility.
        setGone(favouriteAlpha)
        if (item.addIcoMode) {
            addIco.visibility = View.VISIBLE
        } else {
            addIco.visibility = View.GONE
        }
        // Stored on the holder only; nothing in bindView reads it.
        isFav = item.isFavorite
    }

    /**
     * Only the text is cleared here; listeners and icon states are reset by the next bindView.
     */
    override fun unbindView(item: ContactItem) {
        tvName.text = null
    }
}
