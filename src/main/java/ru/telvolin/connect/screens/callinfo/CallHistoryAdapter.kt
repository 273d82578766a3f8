/*
 * Renders a list of call history entries. Each row shows time, direction and duration, and only
 * the first row of each calendar day carries a date header. bindView decides on the header by
 * comparing a row's date with the previous item's date. It then labels the header as today,
 * yesterday or a full date, measured against the current clock. The two adapter-level Calendar
 * instances are shared by every holder as scratch space, and each helper sets their time before
 * reading them.
 */
package ru.telvolin.connect.screens.callinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import java.util.Calendar
import java.util.Locale
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.history.CallHistoryModel
import ru.telvolin.connect.utils.concatString

class CallHistoryAdapter : RecyclerView.Adapter<CallHistoryAdapter.Holder>() {
    var items: List<CallHistoryModel> = ArrayList()
        set(value) {
            field = value
            // Every row is rebound, because a row's header depends on the row before it and a
            // partial refresh could leave stale headers.
            notifyDataSetChanged()
        }
    
    
    var onItemsMove: ((contacts: List<ContactData>) -> Unit)? = null
    var onItemDelete: ((index: Int) -> Unit)? = null
    var onDragStart: ((viewHolder: RecyclerView.ViewHolder) -> Unit)? = null
    
    /**
     * Only needDate uses prevCalendar. The other calendar is reused by needDate, getDate and
     * getTime.
     */
    private val prevCalendar = Calendar.getInstance()
    private val calendar = Calendar.getInstance()
    
    
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.call_history_item, parent, false)
        
        return Holder(view)
    }
    
    
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bindView()
    }
    
    
    override fun getItemCount() = items.size
    
    
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView() {
            val item = items[adapterPosition]
            
            val date = itemView.findViewById<TextView>(R.id.date)
            val info = itemView.findViewById<TextView>(R.id.info)
            
            if (needDate(adapterPosition)) {
                date.text = getDate(item)
                date.visibility = View.VISIBLE
            } else {
                date.visibility = View.GONE
            }

            // time • type (duration)
            info.text = concatString(
                getTime(item), " • ",
                when (item.callType) {
                    // Only OUTGOING gets the outgoing label; every other call type is shown as
                    // incoming.
                    CallHistoryModel.CallType.OUTGOING -> "Исходящий"
                    else -> "Входящий"
                },
                " (",
                item.callEntry.durationDisplay,
                ")"
            )
        }
        
        
        /**
         * Returns true at position 0 and whenever year, month or day of month differs from the
         * previous item; hours and minutes are ignored. For example, calls at 23:50 and 00:10 on
         * consecutive days give true, while two calls hours apart on the same day give false.
         */
        private fun needDate(position: Int): Boolean {
            if (position > 0) {
                val prevItem = items[position - 1]
                val item = items[position]
                
                prevCalendar.time = prevItem.callDate
                calendar.time = item.callDate
                
                if (prevCalendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                    return true
                } else if (prevCalendar.get(Calendar.MONTH) != calendar.get(Calendar.MONTH)) {
                    return true
                } else if (prevCalendar.get(Calendar.DAY_OF_MONTH) != calendar.get(Calendar.DAY_OF_MONTH)) {
                    return true
                }
                return false
            }
            
            return true
        }
        
        
        private fun getDate(item: CallHistoryModel): String {
            // This overwrites what needDate left in calendar, which is harmless because each
            // helper sets the time before reading it.
            calendar.time = item.callDate
            
            val now = Calendar.getInstance()
            
            
            if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                if (calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                    if (calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                        return "Сегодня"
                    }
                }
            }
            
            // yesterday may fall into the previous month or year
            now.add(Calendar.DAY_OF_MONTH, -1)
            if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                return "Вчера"
            }
            
            // Any older date is written as the day number, the full month name in the device's
            // default locale and the four-digit year, joined by spaces.
            return concatString(
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
                calendar.get(Calendar.YEAR),
                divider = " "
            )
        }
        
        
        private fun getTime(item: CallHistoryModel): String {
            calendar.time = item.callDate
            
            // HOUR_OF_DAY runs from 0 to 23, so the time is in 24-hour form.
            var hours = calendar.get(Calendar.HOUR_OF_DAY).toString()
            var minutes = calendar.get(Calendar.MINUTE).toString()
            
            // A single-digit value gets a leading 0, so 9 hours and 5 minutes give 09:05.
            if (hours.length == 1) {
                hours = concatString(0, hours)
            }
            
            if (minutes.length == 1) {
                minutes = concatString(0, minutes)
            }
            
            return concatString(hours, ":", minutes)
        }
    }
}
