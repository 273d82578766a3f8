package ru.telvolin.connect.utils

/**
 * Contact search on display names.
 */
object SearchUtil {

    /**
     * True when [filter] occurs in [name]; both come lowercased.
     */
    @JvmStatic
    fun searchContact(name: String, filter: String): Boolean = name.contains(filter)
}
