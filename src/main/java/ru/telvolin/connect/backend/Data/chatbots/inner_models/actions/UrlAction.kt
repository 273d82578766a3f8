package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data.Url

/**
 * Класс UrlAction, состоящий из данных от RCS сообщения.
 */
class UrlAction(
	val openUrl: Url
): ApiSystemMethodData
