/*
 * Delivers false to the listener on the main dispatcher, which suspends the caller until it is
 * delivered.
 */
package ru.telvolin.connect.screens.blocked_people

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.tormevex.utils.task.ITaskResult

internal suspend fun reportUnblockRefused(listener: ITaskResult<Boolean>) {
    withContext(Dispatchers.Main) {
        listener.result(false)
    }
}
