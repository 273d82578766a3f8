package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data.ShowLocation
import ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data.Url

/**
 * Класс MapAction, состоящий из данных от RCS сообщения.
 */
class MapAction(
	val showLocation: ShowLocation,
	val requestLocationPush: Url
): ApiSystemMethodData
