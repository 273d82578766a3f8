/*
 * Characteristic sent in the confirm-order request: an id with a nullable Boolean value.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class CharacteristicConfirmOrder(
    val id: String?,
    val value: Boolean?
) : ApiSystemMethodData
