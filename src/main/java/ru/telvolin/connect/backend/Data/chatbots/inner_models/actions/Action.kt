package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data.Postback

/**
 * Класс Action, состоящий из данных от RCS сообщения.
 */
class Action(
	val displayText: String,
	val postback: Postback,
	val dialerAction: DialerAction,
	val urlAction: UrlAction,
	val mapAction: MapAction,
	val calendarAction: CalendarAction,
	val composeAction: ComposeAction,
	val deviceAction: DeviceAction,
	val settingsAction: SettingsAction,
): ApiSystemMethodData
