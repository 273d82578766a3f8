/*
 * Converts prices between the backend ApiVirtualPrice, whose fields may be null, and this non-null
 * domain form.
 */
package ru.telvolin.connect.logic.entities.vn

import ru.telvolin.connect.backend.Data.virt.ApiVirtualPrice

/**
 * Сущность цены.
 *
 * @property value - значение цены.
 * @property units - единицы измерения цены.
 * */
data class EntityPrice(
    val value: String,
    val units: String
) {

    fun toApiVirtualPrice(): ApiVirtualPrice {
        return ApiVirtualPrice(
            value = value,
            units = units
        )
    }

    companion object {

        /**
         * Yields null unless both value and units are present, so a partial backend price never
         * becomes an entity.
         */
        fun from(price: ApiVirtualPrice): EntityPrice? {
            val value = price.value ?: return null
            val units = price.units ?: return null
            return EntityPrice(
                value = value,
                units = units
            )
        }
    }
}
