/*
 * Logger behind a global switch that maps numeric levels to Android Log calls.
 */
package com.ru.stream.mtsquestionnaire.common

import android.util.Log

class TnpsLogger {
    companion object {
        @JvmStatic
        var logging = false

        // type: 1 - error, 2 - debug, 3 - info, 4 - verbose, 5 - warning
        @JvmStatic
        @Synchronized
        fun log(type: Int, tag: String, msg: String) {
            // Nothing is written until logging is turned on, and it starts off.
            if (!logging) return
            // Type codes outside 1 to 5 are silently dropped, and only errors also record the
            // current thread.
            when (type) {
                1 -> Log.e(tag, "$msg \nthread -> ${Thread.currentThread()}")
                5 -> Log.w(tag, msg)
                3 -> Log.i(tag, msg)
                2 -> Log.d(tag, msg)
                4 -> Log.v(tag, msg)
            }
        }
    }
}
