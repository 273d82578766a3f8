package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс DeviceAction, состоящий из данных от RCS сообщения.
 */
class DeviceAction(
	val requestDeviceSpecifics: RequestDeviceSpecifics
): ApiSystemMethodData
