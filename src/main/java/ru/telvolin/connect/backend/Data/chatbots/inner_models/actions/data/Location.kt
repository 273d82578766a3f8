package ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/** Класс с информацией о геолокации */
class Location (
    val latitude: Double,
    val longitude: Double,
    val label: String,
    val query: String
): ApiSystemMethodData
