/*
 * One entry of Groups.blocks holding type, text, field_title and field_value, all nullable
 * strings.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class Blocks(
    val type: String?,
    val text: String?,
    val field_title: String?,
    val field_value: String?,
) : ApiSystemMethodData
