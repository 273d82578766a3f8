/*
 * Titled group of Blocks; the list and each element in it may be null.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class Groups(
    val title: String?,
    val desc: String?,
    val blocks: List<Blocks?>?
) : ApiSystemMethodData
