package ru.telvolin.connect.logic.structs

import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.telvolin.connect.logic.controllers.ControllerAuth

/**
 * Контейнер содержит в себе данные для:<br>
 * - приема на сервер нашего звонка
 * - показа информации о звонке (push-уведомление или экран звонка)
 * - текущие данные звонка для экрана звонка
 *
 * ```
 * - ourMsisdn и msisdn формируются по правилу >масла масляного<
 * // Если ты звонишь с сим2 (и со своего сим2 [уточнить]), на сервере бахнется
 *    проф.мсисдн.номербабуски, но ты на своем телефоне увидишь все ок (масло масляное)
 * ```
* */

open class StructCall (
    /**
     * msisdn с которого исходящий звонок
     * Если поле пустое пустое (если null) - будет подставлен профиль по умолчанию
     */
    val ourMsisdn: String? = "",

    /**
     * msisdn куда звоним
     */
    val msisdn: String,

    /**
     * Идентификатор hesoyam
     */
    var ourInstance: String? = null,

    /**
     * @todo Имя для отображения при исходящем звонке
     */
    var displayName: String? = null

) {

    /**
     * Комбинированно для сторонних запросов (серверных т.д.)
     */
    val fullMsisdn = "$ourMsisdn+$msisdn"

    fun toJson(): String = UtilsJson.toJson(this)

    companion object Builder {

        // JvmOverloads lets Java callers leave out the instance id.
        @JvmOverloads
        fun fromFullMsisdn(fullMsisdn: String, outInstanceId: String? = null): StructCall {
            // The first plus may be the country-code prefix, so a plus at index 0 or 1 is not
            // taken as the separator. For example, "+7900+7911" splits at index 5 into "+7900" and
            // "+7911".
            var pos = fullMsisdn.indexOf("+")

            // Если первый + таки в "+7", а не просто разделитель, переходим на следующий.
            if (pos < 2) {
                pos = fullMsisdn.indexOf("+", pos + 1)
            }

            // Можно прокиать только получателя, или дополнить полный msisdn.
            val ourMsisdn  : String
            val msisdn     : String

            // With no separator, the whole string is the callee, and the caller falls back to the
            // master profile msisdn.
            if (pos < 0) {
                msisdn     = fullMsisdn
                ourMsisdn  = UtilFormatMsisdn.formatFullMsisdn(ControllerAuth.getMasterProfile()?.msisdn)
            }
            else {
                ourMsisdn  = UtilFormatMsisdn.formatFullMsisdn(fullMsisdn.substring(0,   pos))
                // The separator itself is dropped, and only the caller part goes through
                // formatFullMsisdn.
                msisdn     = fullMsisdn.substring(pos + 1)
            }

            return StructCall(
                ourMsisdn   = ourMsisdn,
                msisdn      = msisdn,
                ourInstance = outInstanceId
            )
        }

        fun fromJson(json: String): StructCall = UtilsJson.fromJson(json, StructCall::class.java)

    }

}
