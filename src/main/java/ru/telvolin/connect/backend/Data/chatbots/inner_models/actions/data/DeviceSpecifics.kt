package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/** Класс с информацией об устройстве */
class DeviceSpecifics (
    val deviceModel: String,
    val platformVersion: String,
    val clientVendor: String,
    val clientVersion: String,
    val batteryRemainingMinutes: Int
): ApiSystemMethodData
