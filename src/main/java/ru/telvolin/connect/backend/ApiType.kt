/*
 * realName is the constant name, so the incoming "type" must equal it exactly, including case.
 */
package ru.telvolin.connect.backend

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodEnumRealName

enum class ApiType : ApiSystemMethodEnumRealName {
    request,
    response,
    notify;

    override val realName: String
        get() = name
}
