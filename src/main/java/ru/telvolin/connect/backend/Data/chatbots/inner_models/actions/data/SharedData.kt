package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/** Класс с информацией, передаваемой в чат-бота */
class SharedData (
    val deviceSpecifics: DeviceSpecifics
): ApiSystemMethodData
