/*
 * Debounces text edits: each afterTextChanged cancels the pending task and schedules a new one, so
 * only the last edit in a burst reaches the abstract onTextChanged(Editable), which runs on the UI
 * thread after the delay.
 */
package ru.telvolin.connect.ui.customviews.base.edittext

import android.text.Editable
import android.text.TextWatcher

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import ru.tormevex.utils.thread.UtilExecutors

abstract class DebounceTextWatcher(
    private val delay: Long = DEFAULT_DELAY,
    private val timeUnit: TimeUnit = DEFAULT_TIME_UNIT
) : TextWatcher {

    companion object {
        private const val DEFAULT_DELAY = 200L
        private val DEFAULT_TIME_UNIT = TimeUnit.MILLISECONDS
        /**
         * Shared by all instances; it only times the delay.
         */
        private val EXECUTOR = Executors.newSingleThreadScheduledExecutor()
        private val UI_EXECUTOR = UtilExecutors.createUiThreadExecutor()
    }

    private var scheduledFuture: ScheduledFuture<*>? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // cancel(false) does not interrupt a task already running, so a callback already passed to
        // the UI executor still fires. With the 200 ms default, keys typed 50 ms apart give one
        // callback 200 ms after the last.
        scheduledFuture?.cancel(false)
        scheduledFuture = EXECUTOR.schedule(
            {
                /**
                 *  Выполнение колбека должно быть на главном потоке,
                 *  так при изменении позиции курсора на стороне колбека,
                 *  свойство [EditText.isFocused] будет иметь актуальное значение.
                 */
                UI_EXECUTOR.execute {
                    onTextChanged(s)
                }
            },
            delay, timeUnit
        )
    }

    /**
     * Исполняется с задержкой [delay] на главном потоке.
     */
    abstract fun onTextChanged(text: Editable?)
}
