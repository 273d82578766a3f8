/*
 * Non-resident document field: non-null title, nullable value.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class NonresidentField(
    val title: String,
    val value: String?
) : ApiSystemMethodData
