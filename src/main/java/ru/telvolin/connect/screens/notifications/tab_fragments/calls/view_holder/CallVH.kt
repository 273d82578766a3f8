/*
 * Binds one call row in the notifications list. The click handlers are attached once in init and
 * report the row's position at click time. bind fills in the name, call info, date, divider and an
 * unseen marker from the model.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.calls.view_holder

import android.view.View

import kotlinx.android.synthetic.main.item_notify_call.view.*

import ru.telvolin.connect.R
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyVH
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.model.CallModel
import ru.telvolin.connect.utils.getCallInfo
import ru.telvolin.connect.utils.getDate
import ru.telvolin.connect.utils.setAllOnClickListener
import ru.telvolin.connect.utils.show

class CallVH(
    itemView: View,
    onItemClickAction: (Int) -> Unit,
    onItemInfoClickAction: (Int) -> Unit) : BaseNotifyVH<CallModel>(itemView) {

    companion object {
        @JvmField
        val LAYOUT_RES = R.layout.item_notify_call
    }

    init {
        itemView.setOnClickListener {
            // adapterPosition is read when the tap happens, so it reflects the row's current
            // place; it can be NO_POSITION while the adapter is updating.
            onItemClickAction(adapterPosition)
        }
        itemView.group_info?.setAllOnClickListener {
            onItemInfoClickAction(adapterPosition)
        }
    }

    override fun bind(model: CallModel, hasSlaveNumber: Boolean) {
        itemView.tv_user_name?.text = model.callHistoryModel.userName
        itemView.tv_call_info?.text = model.getCallInfo(itemView.context)

        // The info text is always set, but it is visible only when the profile has slave numbers.
        itemView.tv_call_info?.show(hasSlaveNumber)

        itemView.tv_date?.text = model.getDate()

        itemView.v_divider?.show(model.showDivider)

        itemView.iv_user_check?.show(!model.isShowed)
    }
}
