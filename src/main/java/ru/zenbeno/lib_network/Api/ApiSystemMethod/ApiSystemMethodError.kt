package ru.zenbeno.lib_network.Api.ApiSystemMethod

/**
 * The "error" object of a message, read from JSON by field name; absent keys stay null.
 */
open class ApiSystemMethodError(
    var code: String? = null,
    var type: String? = null,
    var text: String? = null
)
