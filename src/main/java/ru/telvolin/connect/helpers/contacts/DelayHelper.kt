/*
 * Rate-limits calls with one shared java.util.Timer and a separate busy flag for each of three
 * schemes. The first runs a call at once, then runs only the last call queued during the delay.
 * The second runs a call at once and drops calls made during the delay. The third waits out the
 * delay and runs the call only if no newer call came in. The first and third schemes share one
 * queue, and scheduled work runs on the timer thread while holding this object's lock.
 */
package ru.telvolin.connect.helpers.contacts

import java.util.Timer
import java.util.TimerTask

class DelayHelper() {

    companion object {
        val DELAY = 500L
    }

    var isOnProgress = false
    var isOnProgressTwo = false
        private set
    var isOnProgressThree = false

    private val timer = Timer()
    private var lastFunction: (() -> Unit)? = null
    private val functionsList = mutableListOf<() -> Unit>()
    private var isRunning = true

    @Synchronized
    fun cancel() {
        isRunning = false
    }

    @Synchronized
    fun invokeWaitThenInvokeLast(function: () -> (Unit), delay: Long = DELAY) {
        if (!isOnProgress) {
            isOnProgress = true
            function.invoke()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    synchronized(this@DelayHelper) {
                        isOnProgress = false
                        lastFunction = functionsList.lastOrNull()
                        if (lastFunction != null) {
                            functionsList.clear()
                            invokeWaitThenInvokeLast(lastFunction!!, delay)
                        }
                    }
                }
            }, delay)
        } else {
            functionsList.add(function)
        }
    }

    @Synchronized
    fun invokeWait(function: () -> (Unit), delay: Long = DELAY) {
        // Calls made while this flag is set are discarded, not queued.
        if (isOnProgressTwo.not()) {
            isOnProgressTwo = true
            function.invoke()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    synchronized(this@DelayHelper) {
                        isOnProgressTwo = false
                    }
                }
            }, delay)
        }
    }

    @Synchronized
    fun invokeWaitThenInvokeLastIfIdle(function: () -> (Unit), delay: Long = DELAY) {
        if (!isOnProgressThree) {
            isOnProgressThree = true
            val funcListSize = functionsList.size
            timer.schedule(object : TimerTask() {
                override fun run() {
                    synchronized(this@DelayHelper) {
                        isOnProgressThree = false
                        // A changed queue size means another call arrived during the wait, so the
                        // wait restarts with the latest function and this one never runs.
                        if (funcListSize != functionsList.size) {
                            lastFunction = functionsList.lastOrNull()
                            functionsList.clear()
                            invokeWaitThenInvokeLastIfIdle(lastFunction!!, delay)
                        } else if (isRunning) {
                            function.invoke()
                        }
                    }
                }
            }, delay)
        } else {
            functionsList.add(function)
        }
    }
}
