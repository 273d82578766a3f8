/*
 * Builds display items from device contacts and orders them for the contact list. mapContacts
 * gives each item a header, a favourite flag, click and long-click handlers and the sort mode,
 * then hands the list to sort. When sorting by calls it first fills the shared contactsCallsMap,
 * and getHeader reads that map to use the call count as the header. sort, sortCustom and the
 * sortSharpList/sortNonSharpList helpers split items into header groups and concatenate them.
 * sortSamePhoneContacts separately picks one of two contacts that share a phone number, using the
 * sort type from BlockSortContacts.
 */
package ru.telvolin.connect.screens.contacts.contacts.mapper

import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import android.view.View
import java.util.Locale
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.blocks.BlockSortContacts
import ru.telvolin.connect.blocks.SortContactsType
import ru.telvolin.connect.helpers.HelperCallHistory
import ru.telvolin.connect.helpers.contacts.ContactItem

object ContactsMapper {

    /**
     * Maps contactId to call count. It stays null until the first call-sorted mapping and is
     * refreshed only in that mode. getHeader reads it only when sorting by calls, so an ID missing
     * from the map gives the header "0".
     */
    var contactsCallsMap: HashMap<Int, Int>? = null

    fun mapContacts(
        contacts: List<ContactData>,
        favouriteUsers: List<ContactData>,
        actionContactOpen: ITaskResult<ContactData>,
        openContactDialog: ITaskResult<ContactData>,
        sortBy: SortContactsType
    ): List<ContactItem> {

        val list = mutableListOf<ContactItem>()
        if (sortBy == SortContactsType.BY_CALLS) {
            // Runs before getCallsCount, and both run before the loop below, so every getHeader
            // call in call mode sees the fresh map.
            HelperCallHistory.get(null)
            contactsCallsMap = HelperCallHistory.getCallsCount()
        }

        var item: ContactItem?
        contacts.forEach { data ->
            item = ContactItem(data).apply {
                // The header is built before sorting because sort groups items by it. A name such
                // as "anna" gives "A". In call mode it is a digit string, which uppercase leaves
                // unchanged.
                header = getHeader(contact, sortBy).uppercase(Locale.getDefault())
                hasDivider = false
                // Favourites match by contactId with a linear scan for each contact, so the cost
                // grows with contacts times favourites.
                if (favouriteUsers.any { user -> user.contactId == data.contactId }) {
                    isFavorite = true
                }

                clickItem = View.OnClickListener { actionContactOpen.result(data) }
                // Returning true tells Android the long press was consumed, so the ordinary click
                // handler does not also fire.
                clickLongItem = View.OnLongClickListener {
                    openContactDialog.result(data)
                    true
                }

                sortMode = sortBy
            }
            list.add(item!!)
        }
        return sort(list, sortBy)
    }

    /**
     * Returns the contact to keep of two contacts with the same phone. Named contacts come first,
     * and ties are broken by composite name.
     */
    fun sortSamePhoneContacts(firstContact: ContactData, secondContact: ContactData): ContactData {
        val sortBy = BlockSortContacts.getSortType()
        val sameContacts = arrayListOf(firstContact, secondContact)
        val contactsWithSortName = mutableListOf<ContactData>()
        val onlySimbolsContacts = mutableListOf<ContactData>()
        val result: ContactData
        return when (sortBy) {
            SortContactsType.BY_NAME -> {
                // Stays true only when both contacts have a non-empty first name. In that case
                // sortCustomSamePhones decides. Otherwise the named contact, which was added
                // first, wins. For example, "Anna" against an empty name returns Anna.
                var onlyOneLettContact = true
                sameContacts.sortedBy {
                    it.nameData.firstName.lowercase(Locale.getDefault())
                }.forEach { contact ->
                    if (!contact.nameData.firstName.isNullOrEmpty()) {
                        contactsWithSortName.add(contact)
                    } else {
                        onlySimbolsContacts.add(contact)
                        onlyOneLettContact = false
                    }
                }
                contactsWithSortName.addAll(onlySimbolsContacts)
                result = if (onlyOneLettContact) {
                    sortCustomSamePhones(contactsWithSortName)
                } else {
                    contactsWithSortName.first()
                }
                result
            }
            SortContactsType.BY_SURNAME -> {
                // Plays the same role as onlyOneLettContact, but for surnames.
                var separeteContacts = true
                sameContacts.sortedBy {
                    it.nameData.surname.lowercase(Locale.getDefault())
                }.forEach { contact ->
                    if (!contact.nameData.surname.isNullOrEmpty()) {
                        contactsWithSortName.add(contact)
                    } else {
                        onlySimbolsContacts.add(contact)
                        separeteContacts = false
                    }
                }
                contactsWithSortName.addAll(onlySimbolsContacts)
                result = if (separeteContacts) {
                    sortCustomSamePhones(contactsWithSortName)
                } else {
                    contactsWithSortName.first()
                }
                result
            }

            // sortedBy is stable, so the surname order here only breaks ties between equal
            // composite names in sortCustomSamePhones.
            SortContactsType.BY_CALLS -> sortCustomSamePhones(sameContacts
                    .sortedBy {
                        it.nameData.surname.lowercase(Locale.getDefault())
                    }
            )
        }
    }

    /**
     * Groups contacts by the first character of compositeName. Digits come first, then other
     * non-letters, then letters or a missing name, and each group is sorted case-insensitively.
     * For example, "1st" beats "Bob". The list must not be empty, because first() throws; both
     * callers pass two contacts.
     */
    private fun sortCustomSamePhones(listToSort: List<ContactData>): ContactData {
        val sharpList = arrayListOf<ContactData>()
        val nonLettList = arrayListOf<ContactData>()
        val lettList = arrayListOf<ContactData>()

        listToSort.forEach {
            val char = it.compositeName?.firstOrNull()
            if (char != null && !char.isLetter()) {
                if (char.isDigit()) {
                    sharpList.add(it)
                } else {
                    nonLettList.add(it)
                }
            } else {
                lettList.add(it)
            }
        }

        val contacts = mutableListOf<ContactData>()
        contacts.apply {
            addAll(sharpList.sortedBy { it.compositeName.lowercase(Locale.getDefault()) })
            addAll(nonLettList.sortedBy { it.compositeName.lowercase(Locale.getDefault()) })
            addAll(lettList.sortedBy { it.compositeName?.lowercase(Locale.getDefault()) })
        }

        return contacts.first()
    }

    /**
     * Outside call mode the header is one character. The first letter of the sort name is used,
     * and a blank name or a non-letter start gives '#', so "2Pac" gives "#".
     */
    private fun getHeader(contact: ContactData, sortBy: SortContactsType): String {
        val header: String

        if (sortBy == SortContactsType.BY_CALLS) {
            header = (contactsCallsMap?.get(contact.contactId)?.toString() ?: "0")
        } else {
            val name = when (sortBy) {
                SortContactsType.BY_NAME -> contact.nameData.firstName
                SortContactsType.BY_SURNAME -> contact.nameData.surname
                // This branch only makes the when exhaustive, because the outer if already handled
                // call sorting.
                SortContactsType.BY_CALLS -> null
            }

            var firstChar = if (name.isNullOrBlank()) {
                '#'
            } else {
                name[0]
            }

            if (!firstChar.isLetter()) {
                firstChar = '#'
            }
            header = firstChar.toString()
        }

        return header
    }

    private fun sort(rawValue: List<ContactItem>, sortBy: SortContactsType): List<ContactItem> {
        return when (sortBy) {
            SortContactsType.BY_NAME -> sortCustom(rawValue.sortedBy {
                it.contact.nameData.firstName.lowercase(Locale.getDefault())
            })
            SortContactsType.BY_SURNAME -> sortCustom(rawValue.sortedBy {
                it.contact.nameData.surname.lowercase(Locale.getDefault())
            })
            // Headers hold call counts as text, so converting them with toLong orders 10 above 9,
            // where string order would not.
            SortContactsType.BY_CALLS -> rawValue.sortedByDescending { it.header?.toLong() }
        }
    }

    /**
     * Items with the '#' header go after all lettered items. Both groups keep the name order they
     * came in with.
     */
    private fun sortCustom(listToSort: List<ContactItem>): List<ContactItem> {
        val sharpList = arrayListOf<ContactItem>()
        val list = arrayListOf<ContactItem>()

        listToSort.forEach {
            if (it.header == "#") {
                sharpList.add(it)
            } else {
                list.add(it)
            }
        }

        val sortedList = arrayListOf<ContactItem>()
        sortedList.apply {
            addAll(sortNonSharpList(list))
            addAll(sortSharpList(sharpList))
        }

        return sortedList
    }

    /**
     * Cyrillic headers go before all other letters, and each group keeps its incoming name order.
     * For example, "Б" comes before "A". Headers here are single letters produced by getHeader.
     */
    private fun sortNonSharpList(listToSort: List<ContactItem>): List<ContactItem> {
        val latnList = arrayListOf<ContactItem>()
        val cyrillList = arrayListOf<ContactItem>()

        listToSort.forEach {
            val char = it.header?.firstOrNull()
            if (Character.UnicodeBlock.CYRILLIC == Character.UnicodeBlock.of(char!!)) {
                cyrillList.add(it)
            } else {
                latnList.add(it)
            }
        }

        val sorstedList = arrayListOf<ContactItem>()
        sorstedList.apply {
            addAll(cyrillList)
            addAll(latnList)
        }
        return sorstedList
    }

    /**
     * Reorders '#' items by the first character of the composite name. Letters come first, then
     * digits, then other symbols or a missing name, and the input order is kept within each group.
     */
    private fun sortSharpList(listToSort: List<ContactItem>): List<ContactItem> {
        val sharpList = arrayListOf<ContactItem>()
        val nonLettList = arrayListOf<ContactItem>()
        val lettList = arrayListOf<ContactItem>()

        listToSort.forEach {
            val char = it.contact.compositeName?.firstOrNull()
            if (char != null && char.isLetter()) {
                lettList.add(it)
            } else if (char != null && char.isDigit()) {
                sharpList.add(it)
            } else {
                nonLettList.add(it)
            }
        }

        val sorstedList = arrayListOf<ContactItem>()
        sorstedList.apply {
            addAll(lettList)
            addAll(sharpList)
            addAll(nonLettList)
        }
        return sorstedList
    }
}
