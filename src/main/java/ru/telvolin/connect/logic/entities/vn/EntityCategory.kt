/*
 * Maps number categories between the backend ApiVirtualCategory form and this domain form, with
 * price conversion handled by EntityPrice in both directions. Equality is structural, which
 * matters because categories serve as map keys when numbers are grouped.
 */
package ru.telvolin.connect.logic.entities.vn

import android.content.Context

import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory
import ru.telvolin.connect.logic.utils.vn.Utils

/**
 * Категория номера.
 *
 * @property id Идентификатор категории.
 * @property desc Описание категории.
 * @property price Цена.
 * */
data class EntityCategory(
    val id: String,
    val desc: String?,
    val price: EntityPrice
) {

    fun getDisplayName(context: Context): String {
        return Utils.getNumberCategoryDisplayName(context, price)
    }

    fun toApiVirtualCategory(): ApiVirtualCategory {
        return ApiVirtualCategory(
            id = id,
            desc = desc,
            price = price.toApiVirtualPrice()
        )
    }

    companion object {

        fun from(categories: List<ApiVirtualCategory>): List<EntityCategory> {
            return categories.mapNotNull(::from)
        }

        /**
         * Returns null when the id is missing, the price is missing, or the price lacks a value or
         * units. The list overload silently drops such entries.
         */
        fun from(category: ApiVirtualCategory): EntityCategory? {
            val price = category.price?.let(EntityPrice::from) ?: return null
            val id = category.id ?: return null
            return EntityCategory(
                id = id,
                desc = category.desc,
                price = price
            )
        }
    }
}
