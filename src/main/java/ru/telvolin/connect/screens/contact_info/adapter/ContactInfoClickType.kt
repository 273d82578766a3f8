/*
 * Names which action icon in a contact row was tapped.
 */
package ru.telvolin.connect.screens.contact_info.adapter

enum class ContactInfoClickType {
    CALL, SMS, MAIL
}
