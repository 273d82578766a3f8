package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс SettingsAction, состоящий из данных от RCS сообщения.
 */
class SettingsAction(
	val disableAnonymization: Unit,
	val enableDisplayedNotifications: Unit
): ApiSystemMethodData
