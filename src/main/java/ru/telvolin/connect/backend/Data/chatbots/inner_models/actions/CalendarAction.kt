package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data.CreateCalendarEvent

/**
 * Класс CalendarAction, состоящий из данных от RCS сообщения.
 */
class CalendarAction(
	val createCalendarEvent: CreateCalendarEvent
): ApiSystemMethodData
