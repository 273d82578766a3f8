/*
 * Characteristic from the start-order response: id, name and nullable Boolean value.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class CharacteristicStartOrder(
    val id: String?,
    val name: String?,
    val value: Boolean?
) : ApiSystemMethodData
