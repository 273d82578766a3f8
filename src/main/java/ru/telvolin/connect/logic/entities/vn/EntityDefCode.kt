package ru.telvolin.connect.logic.entities.vn

/**
 * DEF-код номера.
 *
 * @property code Строковое значение DEF-кода. Специальный код [ANY_CODE] - будет показывать
 * комбинации цифр с несколькими DEF-кодами.
 * */
data class EntityDefCode(val code: String) {

    companion object Codes {
        /**
         * This is a marker rather than a real code. EntitySearchQueryMask compares against
         * anyDefCode to drop the DEF code from the mask.
         */
        private const val ANY_CODE = "XXX"

        val anyDefCode = EntityDefCode(ANY_CODE)

        fun from(codes: List<String>): List<EntityDefCode> {
            return codes.map(EntityDefCode::from)
        }

        fun from(code: String): EntityDefCode {
            return EntityDefCode(code = code)
        }
    }
}
