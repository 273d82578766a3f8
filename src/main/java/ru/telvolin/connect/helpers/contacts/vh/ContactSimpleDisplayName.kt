/*
 * A display name built from one plain string, formatted only by the base-class search
 * highlighting.
 */
package ru.telvolin.connect.helpers.contacts.vh

class ContactSimpleDisplayName(
    name: String
) : ContactDisplayName(name)
