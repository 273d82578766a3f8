/*
 * Keeps a process-wide registry linking a type/system/method enum triple to a payload data class,
 * and searches it either way. A triple must be added through addLink before lookups can find it;
 * otherwise first throws NoSuchElementException.
 */
package ru.zenbeno.lib_network.Api.ApiSystemMethod

import kotlin.reflect.KClass

object ApiSystemMethodConfig {

    /**
     * Typed as Any so that links with different enum types can share one list. The lookups cast it
     * back unchecked.
     */
    private var linked = arrayListOf<Any>()

    fun <TypeEnum : Enum<TypeEnum>, SystemEnum : Enum<SystemEnum>, MethodEnum : Enum<MethodEnum>> addLink(lnk: ApiSystemMethodLinkedClass<TypeEnum, SystemEnum, MethodEnum>) {
        // Duplicates are kept, and lookups return the earliest one added.
        linked.add(lnk)
    }

    // Finds the data class registered for the given type/system/method triple
    fun <TypeEnum : Enum<TypeEnum>, SystemEnum : Enum<SystemEnum>, MethodEnum : Enum<MethodEnum>> getKClass(type: TypeEnum, system: SystemEnum, method: MethodEnum): KClass<*> =
            (linked as ArrayList<ApiSystemMethodLinkedClass<TypeEnum, SystemEnum, MethodEnum>>).first { asmlc ->
                var i = false
                // Any exception while comparing leaves i false, so that entry is skipped instead
                // of ending the search.
                try {
                    i = asmlc.type == type && asmlc.system == system && asmlc.method == method
                } catch (e: Exception) {
                }
                i
            }.dataClass

    // Finds the link registered for the runtime class of the given data
    fun <TypeEnum : Enum<TypeEnum>, SystemEnum : Enum<SystemEnum>, MethodEnum : Enum<MethodEnum>> getLinked(data: ApiSystemMethodData): ApiSystemMethodLinkedClass<TypeEnum, SystemEnum, MethodEnum> = data::class.run {
        (linked as ArrayList<ApiSystemMethodLinkedClass<TypeEnum, SystemEnum, MethodEnum>>).first { asmlc ->
            var i = false
            try {
                // Matches only on the exact runtime class of data.
                i = asmlc.dataClass == this
            } catch (e: Exception) {
            }
            i
        }
    }

}
