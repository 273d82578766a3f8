package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/** Класс с информацией для создания календарного события */
class CreateCalendarEvent (
    val startTime: String,
    val endTime: String,
    val title: String,
    val description: String
): ApiSystemMethodData
