/*
 * Pairs a virtual profile with its mutable unread message count.
 */
package ru.telvolin.connect.screens.sms_chat.virtual_accounts

import ru.telvolin.connect.auth.Data.AuthProfile

data class VirtualAccWithUnreadMessageCount(
    val virtualProfile: AuthProfile,
    var unreadMessageCount: Int
)
