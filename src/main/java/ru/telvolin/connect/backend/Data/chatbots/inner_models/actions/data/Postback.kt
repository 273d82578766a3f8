package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/** Класс с информацией для обратной передачи в чат-бота */
class Postback (
    val data: String
): ApiSystemMethodData
