/*
 * Builds numbers from backend msisdn search results grouped by category. It keeps only entries
 * that carry both a number and the id of the category they are grouped under.
 */
package ru.telvolin.connect.logic.entities.vn.search

import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.backend.Data.virt.search.ApiVirtualSearchMsisdn
import ru.telvolin.connect.logic.entities.vn.EntityCategory

/**
 * Сущность номера виртуального оператора.
 * */
data class EntityNumber(
    val msisdn: String,
    val categoty: EntityCategory
) {

    /**
     * Computed again on every access rather than stored.
     */
    val formattedNumber: String
        get() = UtilsFormatMsisdn.formatFullMsisdn(msisdn)

    companion object {

        // Output follows map iteration order, then list order within each category. A category
        // whose list is empty or fully rejected contributes nothing.
        fun from(categoryMsisdns: Map<EntityCategory, List<ApiVirtualSearchMsisdn>>): List<EntityNumber> {
            return categoryMsisdns
                .map { (category, msisdns) ->
                    msisdns.mapNotNull { msisdn ->
                        from(
                            category = category,
                            msisdn = msisdn
                        )
                    }
                }
                .flatten()
        }

        fun from(
            category: EntityCategory,
            msisdn: ApiVirtualSearchMsisdn,
        ): EntityNumber? {
            val number = msisdn.msisdn ?: return null
            val categoryId = msisdn.categoryId ?: return null
            // An msisdn with categoryId "2" grouped under category "1" is dropped rather than
            // reassigned.
            if (categoryId == category.id) {
                return EntityNumber(
                    msisdn = number,
                    categoty = category
                )
            }
            return null
        }
    }
}
