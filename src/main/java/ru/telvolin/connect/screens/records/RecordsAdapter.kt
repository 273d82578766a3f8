/*
 * Shows call recordings in a RecyclerView, one row per CallRecord, with a date header above the
 * first row of each day. Each bound holder registers a highlight callback in itemActions, keyed by
 * a number kept as the tag of its R.id.key view. Setting selectedItem runs every callback, so
 * visible rows repaint their highlight without a rebind. Touches on a row go through a gesture
 * detector: a single tap calls onItemClick and a long press calls onItemLongClick. A row's header
 * is chosen by comparing its date label with the row above, using the today, tomorrow and curYear
 * values fixed at construction.
 */
package ru.telvolin.connect.screens.records

import android.content.res.ColorStateList
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.util.Calendar
import java.util.Locale
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.database.entity.CallRecord
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

class RecordsAdapter : RecyclerView.Adapter<RecordsAdapter.Holder>() {

    /**
     * Only assigning a new list redraws the rows. Changing the current list in place does not
     * notify the adapter. A day gets a single header only if its records sit next to each other in
     * this list.
     */
    var items: MutableList<CallRecord> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onItemClick: ((data: CallRecord) -> Unit)? = null
    var onItemLongClick: ((view: View, e: MotionEvent, data: CallRecord) -> Unit)? = null

    /**
     * Each registered action receives the new value. An action highlights its row only if that row
     * currently shows an equal record, and clears the highlight otherwise. Setting null clears
     * every visible row.
     */
    var selectedItem: CallRecord? = null
        set(value) {
            field = value
            itemActions.forEach { (_, action) ->
                action.invoke(selectedItem)
            }
        }

    /**
     * One instance is shared by all holders for getInfoString, and its time is overwritten on each
     * call.
     */
    private val calendar: Calendar = Calendar.getInstance()
    val hCalendar: Calendar
    var today: String
    var tomorrow: String
    var curYear: Int

    /**
     * These labels are computed once, so a list left open past midnight keeps labelling rows by
     * the earlier day. Each label has the form "day month-name year", for example "5 <month>
     * <year>".
     */
    init {
        val now = Calendar.getInstance()
        today = "${now.get(Calendar.DATE)} ${now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())} ${now.get(Calendar.YEAR)}"
        curYear = now.get(Calendar.YEAR)
        // Calendar.add rolls over month and year, so on day 1 this label becomes the last day of
        // the previous month.
        now.add(Calendar.DATE, -1)
        tomorrow = "${now.get(Calendar.DATE)} ${now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())} ${now.get(Calendar.YEAR)}"
        // The same instance is reused as hCalendar, and getHeaderForPosition resets its time
        // before every use.
        hCalendar = now
    }

    /**
     * There is one entry per holder instance, not per row, because each key comes from the
     * R.id.key tag that a holder keeps across rebinds. A rebind replaces the holder's entry.
     */
    val itemActions: MutableMap<Int, ((CallRecord?) -> Unit)> = mutableMapOf()

    /**
     * Counter for the next holder key. It advances only when a key view has no tag yet.
     */
    var itemViewKey = 0

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var event: MotionEvent? = null
        var runnable: Runnable? = null

        var gestureListener: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent?) {
                super.onLongPress(e)
                // adapterPosition is RecyclerView.NO_POSITION (-1) after the row is removed.
                // getOrNull then returns null, and the callback is skipped.
                val data = items.getOrNull(adapterPosition)
                if (data != null) {
                    e?.let {
                        onItemLongClick?.invoke(this@Holder.itemView, e, data)
                    }
                }
            }
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                val data = items.getOrNull(adapterPosition)
                if (data != null) {
                    onItemClick?.invoke(data)
                }
                return super.onSingleTapUp(e)
            }

        }

        private val gestureDetector =  GestureDetectorCompat(itemView.context, gestureListener)

        /**
         * Called from onBindViewHolder. It fills the row from items at adapterPosition and
         * re-registers this holder's highlight action.
         */
        fun bindView() {
            val data = items[adapterPosition]

            // The tag stays on the view through recycling, so a holder keeps its first key for its
            // whole life.
            if (itemView.findViewById<View>(R.id.key).tag == null) {
                itemView.findViewById<View>(R.id.key).tag = itemViewKey++
            }

            println(itemView.findViewById<View>(R.id.key).tag)
            // The action checks the record at the holder's current position, not the record
            // captured at bind time. A row that now shows another record is therefore
            // un-highlighted.
            itemActions[itemView.findViewById<View>(R.id.key).tag as Int] = { data ->
                if (adapterPosition != RecyclerView.NO_POSITION && items[adapterPosition] == data) {
                    if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
                        itemView.findViewById<ConstraintLayout>(R.id.root).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white_smoke))
                        ImageViewCompat.setImageTintList(itemView.findViewById<ImageView>(R.id.rec_ico), ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.mts_red)))
                        ImageViewCompat.setImageTintList(itemView.findViewById<ImageView>(R.id.call_direction_ico), ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.grey_steel)))
                    } else {
                        itemView.findViewById<ConstraintLayout>(R.id.root).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.black_smoke))
                        ImageViewCompat.setImageTintList(itemView.findViewById<ImageView>(R.id.rec_ico), ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.white)))
                    }
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.root).background = null
                    if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
                        ImageViewCompat.setImageTintList(itemView.findViewById<ImageView>(R.id.rec_ico), ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.grey_slate)))
                        ImageViewCompat.setImageTintList(itemView.findViewById<ImageView>(R.id.call_direction_ico), ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.grey_slate)))
                    } else {
                        ImageViewCompat.setImageTintList(itemView.findViewById<ImageView>(R.id.rec_ico), ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.grey_steel)))
                        ImageViewCompat.setImageTintList(itemView.findViewById<ImageView>(R.id.call_direction_ico), ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.grey_steel)))
                    }
                }
            }

            // Title order: fileName if it is not empty, otherwise the contact's compositeName,
            // otherwise the raw msisdn.
            itemView.findViewById<TextView>(R.id.number).text =  if (data.fileName.isNullOrEmpty()) {
                if (ContactManager.findByMsisdn(data.msisdn)?.compositeName.isNullOrEmpty()) {
                    data.msisdn
                } else {
                    ContactManager.findByMsisdn(data.msisdn)?.compositeName
                }
            } else {
                data.fileName
            }

            itemView.findViewById<TextView>(R.id.info).text = getInfoString(data)
            itemView.findViewById<TextView>(R.id.duration).text = getDuration(data)

            itemView.findViewById<TextView>(R.id.weight).text = getWeight(data)

            // Out-of-range positions give "", so row 0, compared with position -1, always shows a
            // header.
            val headerText = getHeaderForPosition(adapterPosition)
            // Example: rows at 10:00 and 09:00 today both give "Сегодня", so only the first of
            // them shows the header.
            val emptyType = headerText == getHeaderForPosition(adapterPosition - 1)

            if (!emptyType) {
                itemView.findViewById<TextView>(R.id.header_text).text = headerText
                itemView.findViewById<View>(R.id.header).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.header).visibility = View.GONE
            }

            // Returning true consumes every event, so the detector sees whole gestures. Clicks
            // reach the callbacks only through it.
            this.itemView.setOnTouchListener { _, motionEvent ->
                gestureDetector.onTouchEvent(motionEvent)
                return@setOnTouchListener true
            }

            if (data.incoming) {
                itemView.findViewById<ImageView>(R.id.call_direction_ico).setImageResource(R.drawable.call_in_ico)
            } else {
                itemView.findViewById<ImageView>(R.id.call_direction_ico).setImageResource(R.drawable.call_out_ico)
            }

            // Same highlight rule as the item action, applied at bind time, because the actions
            // run only when selectedItem changes.
            if (selectedItem == data) {
                if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
                    itemView.findViewById<ConstraintLayout>(R.id.root).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white_smoke))
                    ImageViewCompat.setImageTintList(itemView.findViewById<ImageView>(R.id.rec_ico), ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.mts_red)))
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.root).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.black_smoke))
                    ImageViewCompat.setImageTintList(itemView.findViewById<ImageView>(R.id.rec_ico), ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.white)))
                }
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.root).background = null
                if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
                    ImageViewCompat.setImageTintList(itemView.findViewById<ImageView>(R.id.rec_ico), ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.grey_slate)))
                    ImageViewCompat.setImageTintList(itemView.findViewById<ImageView>(R.id.call_direction_ico), ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.grey_slate)))
                } else {
                    ImageViewCompat.setImageTintList(itemView.findViewById<ImageView>(R.id.rec_ico), ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.grey_steel)))
                    ImageViewCompat.setImageTintList(itemView.findViewById<ImageView>(R.id.call_direction_ico), ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.grey_steel)))
                }
            }
        }

        /**
         * Gives "На ..XXXXX в HH:MM" for incoming calls and "С ..XXXXX в HH:MM" for outgoing ones.
         * XXXXX is the last five characters of the formatted ourMsisdn.
         */
        fun getInfoString(record: CallRecord): String {
            val builder = StringBuilder()
            var h = ""
            var m = ""

            calendar.timeInMillis = record.time
            h = calendar[Calendar.HOUR_OF_DAY].toString()
            m = calendar[Calendar.MINUTE].toString()
            // Zero-padding to two digits: 9 hours and 5 minutes becomes "09:05".
            m = if (m.length < 2) "0$m" else m
            h = if (h.length < 2) "0$h" else h

            return builder.append(if (record.incoming) "На " else "С ")
                .append("..").append(UtilsFormatMsisdn.formatFullMsisdn(record.ourMsisdn).takeLast(5))
                .append(" в ").append("$h:$m")
                .toString()
        }

        /**
         * Duration is read as seconds. For example, 125 gives "02:05". Minutes are not capped, so
         * 3725 gives "62:05".
         */
        fun getDuration(record: CallRecord): String {
            var min = (record.duration / 60).toString()
            var sec = (record.duration % 60).toString()
            min = if (min.length < 2) "0$min" else min
            sec = if (sec.length < 2) "0$sec" else sec

            return "$min:$sec"
        }

        fun getWeight(record: CallRecord): String {
            // File.length() returns 0 for a missing file, which gives "0 KB". Both divisions are
            // integer divisions, so 1023 bytes also shows "0 KB".
            val sizeKB = File(record.name).length() / 1024
            val sizeMB = sizeKB / 1024
            val builder = StringBuilder().append(if (sizeMB > 0) sizeMB else sizeKB)
            if (sizeMB > 0) {
                // first decimal digit of the megabyte count
                val fourth = sizeKB % 1024 * 10 / 1024
                // Example: sizeKB 2560 gives sizeMB 2 and 512*10/1024 = 5, so the result is "2.5
                // MB". With sizeKB 2100, 52*10/1024 = 0, so the result is "2 MB" with no decimal.
                // Under 1024 KB the size is whole KB, such as "900 KB".
                if (fourth > 0) builder.append(".").append(fourth.toString().take(1)) }
            return builder.append(if (sizeMB > 0) " MB" else " KB").toString()
        }
    }

    /**
     * Removes the first equal record. A full redraw also refreshes the headers, whose visibility
     * depends on the row above. The adapter still notifies if the record was absent.
     */
    fun remove(item: CallRecord) {
        val position = items.indexOf(item)
        items.remove(item)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.record_item, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bindView()
    }

    /**
     * Returns "" for any position outside the list, so bindView can probe position - 1 without a
     * bounds check.
     */
    fun getHeaderForPosition(position: Int): String {
        return if (position >= 0 && position < itemCount) {
            val data = items[position]
            hCalendar.timeInMillis = data.time
            var headerDate = "${hCalendar.get(Calendar.DATE)} ${hCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())} ${hCalendar.get(Calendar.YEAR)}"
            // The today and tomorrow labels are checked before the year rule, so those rows show
            // "Сегодня" or "Вчера" instead of a date.
            headerDate = when {
                headerDate == today -> "Сегодня"
                headerDate == tomorrow -> "Вчера"
                // For the current year, the text is cut at the last space, dropping the year: "day
                // month year" becomes "day month".
                hCalendar.get(Calendar.YEAR) == curYear -> headerDate.substring(0, headerDate.lastIndexOf(" "))
                else -> headerDate

            }
            headerDate
        } else {
            ""
        }
    }
}
