/*
 * Immutable holder for one number, its RCS capability, main-number flag and title.
 */
package ru.telvolin.connect.helpers.chats

class ChatRcsContactItem(val formattedMsisdn: String,
                         val isRcsCapable: Boolean,
                         val isMainNumber: Boolean,
                         val phoneTitle: String?)
