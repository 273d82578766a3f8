package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс с информацией для создания телефонного звонка
 */
class PhoneNumber (
    val phoneNumber: String,
    val subject: String
): ApiSystemMethodData
