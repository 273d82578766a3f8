/*
 * One contact-detail row: shown value, optional label, row type, phone-only flags.
 */
package ru.telvolin.connect.screens.contact_info.data

class ContactInfo(
    val contentText: String,
    val labelText: String?,
    val type: ContactInfoType,
    val showMainFlag: Boolean = false,
    val isMsisdnRcsCapable: Boolean = false
)
