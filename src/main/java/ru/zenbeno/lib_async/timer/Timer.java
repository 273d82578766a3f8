/*
 * Schedules one-shot, repeating and countdown callbacks on one lazily created java.util.Timer
 * thread. Each timer is a TimerTaskEx that remembers whether it was created on the main thread. It
 * posts its callback there, or otherwise runs it on the timer thread. The core setTimer schedules
 * the task and returns an ITaskCancel that cancels it. The same handle is also added to an
 * optional TasksDisposer.
 */
package ru.zenbeno.lib_async.timer;

import java.util.TimerTask;

import ru.zenbeno.lib_async.interfaces.ITaskCancel;
import ru.zenbeno.lib_async.tasks.TasksDisposer;
import ru.zenbeno.lib_async.threading.MainThread;
import ru.zenbeno.lib_utils.logs.UtilsLog;

public class Timer {

    private static final String TAG = Timer.class.getSimpleName();

    /**
     * One Timer thread runs every scheduled task in turn, so a callback run inline delays the
     * timers behind it.
     */
    private static java.util.Timer timer;
    
    
    
    
    public interface ITimerEvent {

        void onTimerEvent();

    }

    public interface ITimerEventTime {

        void onTimerEvent(int timeMs);

    }





    private abstract static class TimerTaskEx extends TimerTask {

        /**
         * The object is built inside the public setter, so this reflects the caller's thread.
         */
        private final boolean fromMainThread = MainThread.isMainThread();

        /**
         * Kept separately because TimerTask exposes no cancelled state; volatile since cancel may
         * come from another thread.
         */
        private volatile boolean cancelled = false;

        @Override
        public boolean cancel() {
            cancelled = true;
            return super.cancel();
        }

        boolean isCancelled() {
            return cancelled;
        }
        
        void post(Runnable runnable) {
            if (!cancelled) {
                if (fromMainThread)
                    MainThread.getInstance().post(runnable);
                else
                    runnable.run();
            }
        }
    }
    
    
    
    
    public static ITaskCancel setWaitTimer(int msDelay, ITimerEvent timerEvent) {

        return setTimer(msDelay, null, null, timerEvent::onTimerEvent);

    }

    public static ITaskCancel setWaitTimer(int msDelay, TasksDisposer disposer, ITimerEvent timerEvent) {

        return setTimer(msDelay, null, disposer, timerEvent::onTimerEvent);

    }

    public static ITaskCancel setIntervalTimer(int msInterval, TasksDisposer disposer, ITimerEvent timerEvent) {

        return setTimer(msInterval, msInterval, disposer, timerEvent::onTimerEvent);

    }

    public static ITaskCancel setCountdownTimer(int msStartTime, int msInterval, TasksDisposer disposer, ITimerEventTime timerEvent) {

        // The first tick comes after msInterval. With msStartTime 3000 and msInterval 1000, the
        // callback receives 2000, 1000 and 0, and then the task cancels itself.
        return setTimer(msInterval, msInterval, disposer, new TimerTaskEx() {

            int time = msStartTime;

            @Override
            public void run() {
                time -= msInterval;
                // Copied to a final local because a posted lambda may run later on the main
                // thread, after time has changed again.
                final int timeMs = time;
                UtilsLog.i(TAG, "CountdownTimer(" + msStartTime + "): onTimerEvent(" + time + ")");
                try {
                    post(() -> timerEvent.onTimerEvent(timeMs));
                } catch (Exception inEx) {
                    UtilsLog.e(TAG, "Unhandled exception!", inEx);
                }
                // The last tick is delivered before cancelling. A start time that is not a
                // multiple of the interval ends below zero: 2500 with 1000 gives 1500, 500, -500.
                if (time <= 0)
                    cancel();
            }
        });

    }

    private static ITaskCancel setTimer(int msDelay, Integer msInterval, TasksDisposer disposer, Runnable runnable) {

        return setTimer(msDelay, msInterval, disposer, new TimerTaskEx() {
            @Override
            public void run() {
                UtilsLog.i(TAG, "Timer event (" + (msInterval != null ? msInterval : msDelay) + ")");
                try {
                    post(runnable);
                } catch (Exception inEx) {
                    UtilsLog.e(TAG, "Unhandled exception!", inEx);
                }
            }
        });
    }

    private static ITaskCancel setTimer(int msDelay, Integer msInterval, TasksDisposer disposer, TimerTaskEx task) {

        if (timer == null)
            timer = new java.util.Timer();

        String string = " timer (" + (msInterval != null ? msInterval : msDelay) + ")";

        UtilsLog.i(TAG, "Set" + string);

        // A null interval means one run after msDelay. Otherwise the first run comes after
        // msDelay, then one every msInterval milliseconds.
        if (msInterval != null)
            timer.schedule(task, msDelay, msInterval);
        else
            timer.schedule(task, msDelay);

        ITaskCancel cancel = () -> {
            // Keeps repeated cancel calls, from the returned handle and from a disposer, from
            // logging and cancelling twice.
            if (!task.isCancelled()) {
                UtilsLog.i(TAG, "Cancel" + string);
                task.cancel();
            }
        };
        if (disposer != null)
            disposer.addTask(cancel);
        return cancel;
    }
}
