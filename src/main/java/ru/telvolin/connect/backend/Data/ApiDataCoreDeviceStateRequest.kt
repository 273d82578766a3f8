/*
 * Reports the current device state. Device id and app version are required, while instance id,
 * push token, network, coordinates, SMS support and IMEI may be null.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataCoreDeviceStateRequest(

      val instance_id: String?,

      val device_id: String,

      val push_token: String?,

      val network: String?,

      val network_type: String?,

      val coordinates: ApiDataCoordinates?,

      val app_version: String,

      val sms_support: Boolean?,

      val imei: String?

) : ApiSystemMethodData
