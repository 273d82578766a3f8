/*
 * Parser from a string to a T; the default returns null.
 */
package ru.zenbeno.lib_utils.interfaces

interface IDataParser<T> {

    fun dataFromString(str: String): T? = null
}
