/*
 * Registry entry tying an enum triple to its payload class; ApiSystemMethodConfig searches these
 * entries.
 */
package ru.zenbeno.lib_network.Api.ApiSystemMethod

import kotlin.reflect.KClass

open class ApiSystemMethodLinkedClass <TypeEnum : Enum<TypeEnum>, SystemEnum : Enum<SystemEnum>, MethodEnum : Enum<MethodEnum>>(
        open val type: TypeEnum,
        open val system: SystemEnum,
        open val method: MethodEnum,
        open val dataClass: KClass<*>)
