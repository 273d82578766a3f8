/*
 * Wraps a DatePickerDialog so a date can be picked in a dialog or stepped one day at a time, and
 * reports each new date to the ITaskResult listener. The constructor's calendar only sets the
 * dialog's starting date. The chosen date lives in calendarDate, which stays null until onDateSet,
 * upDay or downDay first creates it from the current time. show() opens the dialog on the chosen
 * date if there is one, otherwise on the constructor's calendar.
 */
package ru.telvolin.connect.ui.customviews

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import java.util.Calendar
import java.util.Date
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.R

@Suppress("DEPRECATION")
class CalendarPicker(context: Context, var calendar: Calendar, var onDateSetListener: ITaskResult<Date>) :
    DatePickerDialog.OnDateSetListener {
    private var calendarDate: Calendar? = null
    /**
     * Built once at construction with this object as its listener; the month passed is the
     * zero-based Calendar.MONTH, which the dialog expects.
     */
    var calendarDialog: DatePickerDialog = DatePickerDialog(
        context, R.style.DatePickerDialogStyle,
        this, calendar[Calendar.YEAR], calendar[Calendar.MONTH],
        calendar[Calendar.DAY_OF_MONTH]
    )

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        if (calendarDate == null) {
            calendarDate = Calendar.getInstance()
        }
        // Kotlin indexed assignment calls Calendar.set(year, month, dayOfMonth), so the time of
        // day taken from getInstance stays as it was.
        calendarDate!![year, month] = dayOfMonth
        onDateSetListener.result(calendarDate!!.time)
    }

    val date: Date?
        get() = if (calendarDate == null) {
            null
        } else calendarDate!!.time

    fun show() {
        val calendarDate = this.calendarDate
        // init returns Unit, so this holds Unit when a date was already chosen and null otherwise,
        // and a null value selects the fallback below.
        val date: Unit? = calendarDate?.let {
            calendarDialog.datePicker.init(
                it.get(Calendar.YEAR), it.get(Calendar.MONTH),
                it.get(Calendar.DAY_OF_MONTH), null
            )
        }
        date ?: run {
            calendarDialog.datePicker.init(
                calendar[Calendar.YEAR], calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH], null
            )
        }
        calendarDialog.show()
    }

    fun hide() {
        calendarDialog.hide()
    }

    fun upDay() {
        // Stepping with no chosen date starts from today, not from the constructor's calendar.
        if (calendarDate == null) {
            calendarDate = Calendar.getInstance()
        }
        calendarDate?.let {
            // Relies on the calendar's leniency: day 32 of January rolls over to February 1, and
            // in downDay day 0 becomes the last day of the previous month.
            it.set(Calendar.DAY_OF_MONTH, it.get(Calendar.DAY_OF_MONTH) + 1)
            onDateSetListener.result(it.time)
        }
    }

    fun downDay() {
        if (calendarDate == null) {
            calendarDate = Calendar.getInstance()
        }
        calendarDate?.let {
            it.set(Calendar.DAY_OF_MONTH, it.get(Calendar.DAY_OF_MONTH) - 1)
            onDateSetListener.result(it.time)
        }
    }
}
