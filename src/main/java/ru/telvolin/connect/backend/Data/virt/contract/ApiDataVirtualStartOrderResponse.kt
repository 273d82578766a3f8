package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Модель, отображающая ответ метода старта заказа
 */
open class ApiDataVirtualStartOrderResponse(
    val order_id: String?,
    val url_order: String?,
    val url_eula: String?,
    val url_agreement: String?,
    val passport: Passport?, // блок с паспортными данными, если есть
    val nonresident_document: ArrayList<NonresidentField>?, // блок с данными для нерезидентов, если есть
    val characteristic: ArrayList<CharacteristicStartOrder>?, // чекбоксы, доп. услуги
    val groups: ArrayList<Groups>?, // блок данных контракта в разделе с чтением
) : ApiSystemMethodData
