package ru.telvolin.connect.backend.Data

import ru.tormevex.utils.text.UtilText
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * from and to are non-null by type but may still be empty strings, hence isValid.
 */
open class ApiDataMessagingMsrpCapabilitiesRequest(

    val instance_id: String, // 	MTS Connect идентификатор приложения. Всегда передается
    val from: String, // Номер отправителя. Всегда передается
    val to: String, // Номер получателя. Всегда передается
    val no_cache: Boolean?, // Запрос без использования кэша

    ): ApiSystemMethodData {
    fun hasFrom(): Boolean { return UtilText.isNotBlank(from) }
    fun hasTo(): Boolean { return UtilText.isNotBlank(to) }

    /**
     * Both numbers are required. instance_id and no_cache are not checked.
     */
    fun isValid(): Boolean { return hasFrom() && hasTo() }
}
