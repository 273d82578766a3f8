package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс с параметрами действия показа геолокации
 *
 * @param location Геолокация
 * @param fallbackUrl запасной url адрес
 * @see Url
 */
class ShowLocation (
    val location: Location,
    val fallbackUrl: String
): ApiSystemMethodData
