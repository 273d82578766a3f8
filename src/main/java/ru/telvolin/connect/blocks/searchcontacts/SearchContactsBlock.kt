/*
 * Filters the loaded contacts by a query and shows the matches in a list under a title, hiding
 * both when there are no matches. `init` must run before `search`. It loads the contacts, attaches
 * the layout manager and adapter, and opens ScreenContactInfo for a tapped contact. For each
 * contact, `search` checks the formatted display name case-insensitively and checks each phone
 * number with its formatting cleared. It then hands the matches to the adapter and returns how
 * many there are.
 */
package ru.telvolin.connect.blocks.searchcontacts

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.ABlock
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.vh.ContactDisplayFullName
import ru.telvolin.connect.helpers.contacts.vh.ContactDisplayName
import ru.telvolin.connect.helpers.contacts.vh.ContactSimpleDisplayName
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo
import java.util.Locale

class SearchContactsBlock(val blockView: ViewGroup) : ABlock(blockView) {

    private val recycler = blockView.findViewById<RecyclerView>(R.id.contacts_search_result)
    private val title = blockView.findViewById<TextView>(R.id.contacts_search_title)
    private val adapter = SearchContactsAdapter()

    /**
     * Stays null until `init` runs.
     */
    var contactsList: List<ContactData>? = null

    fun init() {
        contactsList = ContactManager.getContacts()
        recycler.layoutManager = LinearLayoutManager(blockView.context, RecyclerView.VERTICAL, false)
        recycler.adapter = adapter
        adapter.onItemClick = { contactData ->
            val screenContactInfo = ScreenContactInfo()
            screenContactInfo.contactData = contactData
            showScreen(screenContactInfo)
        }
    }

    /**
     * Returns the number of matching contacts, or 0 when the query is null or empty.
     */
    fun search(text: String?): Int {
        if (!text.isNullOrEmpty()) {
            // If `init` has not run, this returns 0 without changing the adapter or the
            // visibility, so any earlier results stay on screen.
            val contacts = contactsList ?: return 0
            val result = mutableListOf<ContactData>()
            for (contact in contacts) {
                // The name is chosen exactly as SearchContactsAdapter chooses it, so the text
                // being matched is the same text each row displays.
                val contactDisplayName: ContactDisplayName = when (contact.hasNameDataAndIsNotEmpty()) {
                    true -> ContactDisplayFullName(
                        firstName = contact.nameData.firstName,
                        surname = contact.nameData.surname,
                        middleName = contact.nameData.middleName
                    )
                    else -> ContactSimpleDisplayName(
                        name = ContactManager.getDisplayName(contact)
                    )
                }
                // The query is compared to the numbers unchanged. If the cleared form of a number
                // contains "921", the query "921" matches, but a query containing spaces or dashes
                // matches no cleared number.
                val matchNumbers = contact.phoneList.filter { phoneNumber: PhoneNumber ->
                    UtilFormatMsisdn.clearFormatting(phoneNumber.mainData, true).contains(text)
                }

                // A contact matches by its display name (case-insensitive) or by any of its numbers
                if (contactDisplayName.format(blockView.context).toString().lowercase(Locale.getDefault())
                        .contains(text.lowercase(Locale.getDefault())) ||
                    matchNumbers.isNotEmpty()
                ) {
                    result.add(contact)
                }
            }
            return if (result.isNotEmpty()) {
                recycler.visibility = View.VISIBLE
                title.visibility = View.VISIBLE
                // Assigning the list refreshes the whole adapter.
                adapter.items = result
                result.size
            } else {
                adapter.items = mutableListOf()
                recycler.visibility = View.GONE
                title.visibility = View.GONE
                0
            }
        } else {
            // An empty query clears the previous results and hides the list and title, as a query
            // with no matches does.
            adapter.items = mutableListOf()
            recycler.visibility = View.GONE
            title.visibility = View.GONE
            return 0
        }
    }

}
