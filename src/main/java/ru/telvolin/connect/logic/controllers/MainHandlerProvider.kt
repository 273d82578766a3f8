/*
 * Returns a new Handler bound to the main looper on each call, so work posted to it runs on the
 * main thread.
 */
package ru.telvolin.connect.logic.controllers

import android.os.Handler
import android.os.Looper

object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
