/*
 * Sends device details for core activation: the code, device id, push tokens and environment,
 * platform, and app version. It also carries optional device, network, location, SMS and IMEI
 * fields.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataCoreActivateRequest(

      val code: String,

      val device_id: String,

      val voip_push_token: String?,

      val push_token: String?,

      val push_env: String,

      val platform: String,

      val app_version: String,

      val vendor: String?,

      val model: String?,

      val network: String?,

      val network_type: String?,

      val coordinates: ApiDataCoordinates?,

      val sms_support: Boolean?,

      val imei: String?

) : ApiSystemMethodData
