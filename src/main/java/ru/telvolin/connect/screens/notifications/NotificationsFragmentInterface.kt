/*
 * Lets the pages report whether their calls and messages lists are empty.
 */
package ru.telvolin.connect.screens.notifications

interface NotificationsFragmentInterface {
    fun isCallsListEmpty(): Boolean
    fun setCallsListEmpty(value: Boolean)
    fun isMessagesListEmpty(): Boolean
    fun setMessagesListEmpty(value: Boolean)
}
