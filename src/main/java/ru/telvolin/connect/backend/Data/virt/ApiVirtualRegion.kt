package ru.telvolin.connect.backend.Data.virt

import java.io.Serializable
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * A region of the virtual-number catalogue: name is its code (for example "MOSCOW"), desc the text
 * shown to the user. Serializable, as it travels in screen arguments.
 */
open class ApiVirtualRegion (
    var name: String?,
    var desc: String?
) : ApiSystemMethodData, Serializable
