/*
 * Holds the contacts picked for a user group in a map keyed by phone number. One contact can
 * appear under several numbers, but each number maps to only one contact. Callers add, remove and
 * test membership by number or by contact, and read the keys or values as new list copies.
 */
package ru.telvolin.connect.screens.groups_of_users

import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import ru.telvolin.connect.helpers.contacts.ContactManager

class RepositoryGroupsOfUsers {

    var mapOfUsers: MutableMap<String, ContactData> = HashMap()
        private set

    /**
     * Uses choosenMsisdn as the key when it is given, and otherwise the number ContactManager
     * picks for the contact. Adding under a number that is already present replaces its contact.
     */
    fun add(item: ContactData, choosenMsisdn: String? = null) {
        if (choosenMsisdn != null) {
            mapOfUsers[choosenMsisdn] = item
        } else {
            mapOfUsers[ContactManager.getMainOrFirstMsisdn(item, false)] = item
        }
    }

    fun remove(number: String) {
        mapOfUsers.remove(number)
    }

    /**
     * Drops every entry whose value equals item. On API 24 and later each matched pair is removed
     * in place, while older versions replace the map with a filtered copy.
     */
    fun remove(item: ContactData) {
        val elements =
            mapOfUsers.filterValues { it == item }
        elements.forEach {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                mapOfUsers.remove(it.key, it.value)
            } else {
                synchronized(mapOfUsers) {
                    mapOfUsers = mapOfUsers.filterValues { it != item } as HashMap<String, ContactData>
                }
            }
        }
    }

    /**
     * Keeps the caller's map reference as it is, so later changes made through either reference
     * are seen by both.
     */
    fun setList(map: MutableMap<String, ContactData>) {
        mapOfUsers = map
    }

    fun getListOfPhones(): List<String> {
        return mapOfUsers.keys.toMutableList()
    }

    fun getListOfUsers(): List<ContactData> {
        return mapOfUsers.values.toMutableList()
    }

    fun containsContact(item: ContactData?): Boolean {
        return mapOfUsers.containsValue(item)
    }
    fun containsNumber(number: String?): Boolean {
        return mapOfUsers.containsKey(number)
    }


}
