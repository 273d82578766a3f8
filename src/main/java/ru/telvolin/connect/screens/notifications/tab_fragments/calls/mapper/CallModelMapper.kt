/*
 * Adapts call history entries for the base notification mapper. Only missed calls that have a date
 * pass the filter, each entry's date is read from callDate, and getElementModel wraps an entry in
 * a CallModel with default flags.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.calls.mapper

import java.util.Date

import ru.telvolin.connect.helpers.history.CallHistoryModel
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyModelMapper
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.model.CallModel

/**
 * Маппер для списка коллов в Уведомлениях
 */
object CallModelMapper: BaseNotifyModelMapper<CallHistoryModel>() {

    override fun getFilterPredicate(item: CallHistoryModel): Boolean {
        return item.callType == CallHistoryModel.CallType.MISSED &&
                item.callDate != null
    }

    override fun getDate(item: CallHistoryModel): Date {
        return item.callDate
    }

    override fun getElementModel(item: CallHistoryModel): CallModel {
        return CallModel(item)
    }
}
