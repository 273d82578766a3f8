/*
 * Turns a raw list of items into the adapter's row list. Items that pass the filter are sorted
 * newest first, and a header model is inserted whenever the day label changes. Element rows then
 * get their divider switched off where the next row is a header or the list ends. Subclasses
 * supply the filter, the date and the element model for their item type.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.base

import android.content.Context

import java.util.Date

import ru.zenbeno.lib_utils.date.UtilsDate
import ru.zenbeno.lib_utils.format.UtilsFormatDate
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.notifications.tab_fragments.base.element.ElementModelInterface
import ru.telvolin.connect.screens.notifications.tab_fragments.base.header.HeaderModelInterface
import ru.telvolin.connect.screens.notifications.tab_fragments.base.header.HeaderNotifyModel

abstract class BaseNotifyModelMapper<T> {

    abstract fun getFilterPredicate(item: T): Boolean

    abstract fun getDate(item: T): Date

    abstract fun getElementModel(item: T): ElementModelInterface

    /**
     * Returns a new empty list for a null or empty input, and also when every item is filtered
     * out. Example: items at today 10:00, today 09:00 and yesterday give [Header(today), E1, E2,
     * Header(yesterday), E3], with dividers hidden on E2 and E3.
     */
    fun mapModels(itemsList: List<T>?, context: Context): List<BaseNotifyModelInterface> {
        itemsList.takeUnless { it.isNullOrEmpty() }?.let { list ->
            val resultList = mutableListOf<BaseNotifyModelInterface>()
            val today = context.getString(R.string.screen_messenger_chat_header_today)
            val yesterday = context.getString(R.string.screen_messenger_chat_header_yesterday)

            // Label of the last header added. A header is emitted only when the current item's
            // label differs, which works because the date sort keeps equal days adjacent.
            var currentDate = ""

            list
                .filter { item -> getFilterPredicate(item) }
                .sortedByDescending { getDate(it) }
                .forEach { baseItem ->
                    val date = getDate(baseItem)
                    // Computed for every item but used only for days other than today and
                    // yesterday.
                    val headerDate = UtilsFormatDate.getHumanDay(date, false)

                    val header = when {
                        UtilsDate.isToday(date) -> {
                            if (currentDate != today) {
                                currentDate = today
                                HeaderNotifyModel(currentDate)
                            } else {
                                null
                            }
                        }
                        UtilsDate.isYesterday(date) -> {
                            if (currentDate != yesterday) {
                                currentDate = yesterday
                                HeaderNotifyModel(currentDate)
                            } else {
                                null
                            }
                        }
                        else -> {
                            if (currentDate != headerDate && currentDate != headerDate) {
                                currentDate = headerDate!!
                                HeaderNotifyModel(currentDate)
                            } else {
                                null
                            }
                        }
                    }

                    header?.let { model ->
                        resultList.add(model)
                    }
                    resultList.add(getElementModel(baseItem))
                }

            // Runs after the whole list is built, since an element's divider depends on the row
            // that follows it.
            return resultList.mapIndexed { i, baseItem -> parseDividerVisibility(i, baseItem, resultList) }
        }
        return mutableListOf()
    }

    /**
     * Mutates the element in place and returns the same instance. It only ever sets showDivider to
     * false, so other elements keep whatever value their model gave. The i + 1 lookup runs only
     * when i is not the last index.
     */
    private fun parseDividerVisibility(i: Int, modelInterface: BaseNotifyModelInterface, resultList: MutableList<BaseNotifyModelInterface>): BaseNotifyModelInterface {
        if (modelInterface is ElementModelInterface) {
            if (resultList.lastIndex == i || resultList[i + 1] is HeaderModelInterface) {
                modelInterface.showDivider = false
            }
        }
        return modelInterface
    }
}
