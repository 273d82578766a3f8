package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс с параметрами действия открытия ссылки
 *
 * @param url url адрес
 * @param application целевое приложение, в котором будет открываться ссылка
 * @param viewMode режим открытия ссылки
 */
class Url (
    val url: String,
    val application: String,
    val viewMode: String
): ApiSystemMethodData
