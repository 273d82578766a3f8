package ru.telvolin.connect.screens.chats_stream.chatnewcontactinfo

/**
 * Actions the presenter asks the fragment to carry out through Android APIs.
 */
interface NewContactInfoViewStream {
    fun call()
    fun requestPermission()
    fun openMoreDialog()
}
