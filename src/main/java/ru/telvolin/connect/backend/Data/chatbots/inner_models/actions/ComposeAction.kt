package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data.ComposeRecordingMessage
import ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data.ComposeTextMessage

/**
 * Класс ComposeAction, состоящий из данных от RCS сообщения.
 */
class ComposeAction(
	val composeTextMessage: ComposeTextMessage,
	val composeRecordingMessage: ComposeRecordingMessage
): ApiSystemMethodData
