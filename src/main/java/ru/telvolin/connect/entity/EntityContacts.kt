/*
 * Wraps a list of ContactData objects so they can be passed around as one value.
 */
package ru.telvolin.connect.entity

import com.quadevan.androidcontacts.contactgetter.entity.ContactData

class EntityContacts(
    val contacts: List<ContactData> // Список контактов
)
