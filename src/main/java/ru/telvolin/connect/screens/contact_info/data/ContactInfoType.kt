/*
 * Row kinds; bind picks the visible action icons by this type.
 */
package ru.telvolin.connect.screens.contact_info.data

enum class ContactInfoType {
    PHONE, MAIL, OTHER_INFO
}
