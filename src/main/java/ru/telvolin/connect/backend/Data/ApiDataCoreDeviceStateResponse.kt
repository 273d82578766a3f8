/*
 * A device state reply whose fields are all nullable. Here coordinates arrive as a String.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataCoreDeviceStateResponse(

      val instance_id: String?,

      val device_id: String?,

      val network: String?,

      val coordinates: String?

) : ApiSystemMethodData
