package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data.PhoneNumber

/**
 * Класс DialerAction, состоящий из данных от RCS сообщения.
 */
class DialerAction(
	val dialPhoneNumber: PhoneNumber,
	val dialEnrichedCall: PhoneNumber,
	val dialVideoCall: PhoneNumber
): ApiSystemMethodData
