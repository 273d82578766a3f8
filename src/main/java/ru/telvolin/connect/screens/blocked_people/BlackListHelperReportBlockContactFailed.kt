/*
 * Delivers false to the listener on the main dispatcher when a block attempt cannot proceed.
 */
package ru.telvolin.connect.screens.blocked_people

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.tormevex.utils.task.ITaskResult

internal suspend fun reportBlockContactFailed(listener: ITaskResult<Boolean>) {
    withContext(Dispatchers.Main) {
        listener.result(false)
    }
}
