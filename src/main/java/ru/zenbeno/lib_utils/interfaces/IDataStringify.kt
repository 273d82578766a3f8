/*
 * Turns a nullable T into a string via toString, passing null through.
 */
package ru.zenbeno.lib_utils.interfaces

interface IDataStringify<T> {

    fun dataToString(data: T?): String? = data?.toString()
}
