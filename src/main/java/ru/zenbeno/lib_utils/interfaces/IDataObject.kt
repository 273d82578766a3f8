/*
 * Contract for an object that serializes itself to a string, defaulting to toString, and reloads
 * itself from one.
 */
package ru.zenbeno.lib_utils.interfaces

interface IDataObject {

    fun dataToString(): String = toString()
    fun dataFromString(str: String)

}
