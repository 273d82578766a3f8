/*
 * Shows call history entries found by a search, one row per entry, with a name, a second line
 * about the call and the call time. The owner assigns a whole new list to items and sets the two
 * callbacks that rows pass their taps to.
 */
package ru.telvolin.connect.blocks.searchcalls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.HelperCallHistory
import ru.telvolin.connect.helpers.history.CallHistoryModel

class SearchCallsAdapter : RecyclerView.Adapter<SearchCallsAdapter.Holder>() {

    /**
     * Only assigning a new list calls notifyDataSetChanged, so changing the current list in place
     * leaves the rows stale.
     */
    var items: MutableList<CallHistoryModel> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Either callback may stay null, and then that tap does nothing.
     */
    var onInfoClick: ((CallHistoryModel) -> Unit)? = null
    var onItemClick: ((CallHistoryModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchCallsAdapter.Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_call_search, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bindView()

    override fun getItemCount(): Int = items.size

    inner class Holder(v: View) : RecyclerView.ViewHolder(v) {

        fun bindView() {
            val item = items[adapterPosition]
            val formattedMsisdn = UtilFormatMsisdn.formatFullMsisdn(item.msisdn)
            // When userName equals the formatted number, the entry has no separate name, so the
            // second line shows a fixed label for the call type. Otherwise it shows the formatted
            // number and the short duration through a string resource.
            val name = if (item.userName == formattedMsisdn) {
                when (item.callType) {
                    CallHistoryModel.CallType.OUTGOING -> "Исходящий"
                    CallHistoryModel.CallType.INCOMING -> "Входящий"
                    CallHistoryModel.CallType.MISSED -> "Пропущенный"
                    CallHistoryModel.CallType.DECLINED -> "Отклоненный"
                }
            } else {
                itemView.context.getString(
                    R.string.call_history_call_name_duration, formattedMsisdn,
                    item.callEntry.durationDisplayShort

                )
            }
            itemView.findViewById<TextView>(R.id.name).text = item.userName
            itemView.findViewById<TextView>(R.id.call_data).text = name
            itemView.findViewById<TextView>(R.id.call_time).text = HelperCallHistory.getCallDateString(item.callDate)

            // Listeners are replaced on each bind and capture this item, so a recycled row reports
            // the entry it currently shows.
            itemView.findViewById<ImageView>(R.id.info_button).setOnClickListener { onInfoClick?.invoke(item) }

            itemView.setOnClickListener { onItemClick?.invoke(item) }
        }
    }
}
