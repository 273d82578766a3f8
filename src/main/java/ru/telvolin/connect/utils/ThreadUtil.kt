/*
 * Hands the block to a new executor from createUiThreadExecutor on each call.
 */
package ru.telvolin.connect.utils

import ru.tormevex.utils.thread.UtilExecutors

fun runOnUiThread(code: () -> Unit) {
	UtilExecutors.createUiThreadExecutor().execute {
		code.invoke()
	}
}
