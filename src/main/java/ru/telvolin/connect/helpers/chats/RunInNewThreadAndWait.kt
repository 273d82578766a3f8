package ru.telvolin.connect.helpers.chats

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

// Runs func in a separate coroutine and suspends until it has finished
suspend fun runInNewThreadAndWait(func: () -> Unit) {
    // Runs on GlobalScope's default dispatcher, and await rethrows any exception from func.
    return GlobalScope.async { func() }.await()
}
