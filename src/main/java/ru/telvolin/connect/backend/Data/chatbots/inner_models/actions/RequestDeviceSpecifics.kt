package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс RequestDeviceSpecifics, состоящий из данных от RCS сообщения.
 */
class RequestDeviceSpecifics(
	val requestDeviceSpecifics: Unit
): ApiSystemMethodData
