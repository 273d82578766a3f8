/*
 * Lazily created singleton that wraps a Handler on the main Looper. It posts runnables to the main
 * thread and tests whether the caller is already on it.
 */
package ru.zenbeno.lib_async.threading;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    private static MainThread thread;
    private Handler handler;

    private MainThread() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static MainThread getInstance() {
        if (thread == null)
            thread = new MainThread();
        return thread;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
