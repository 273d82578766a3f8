/*
 * Declares an empty singleton object with no members.
 */
package ru.telvolin.connect.helpers.contacts_information

object HelperContactInformation
