/*
 * Base payload for system method calls that carries only the application instance identifier.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataInstance(

    val instance_id: String, // идентификатор приложения

): ApiSystemMethodData
