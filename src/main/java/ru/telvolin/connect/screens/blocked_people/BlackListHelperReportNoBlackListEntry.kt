/*
 * Delivers false to the listener on the main dispatcher when no black list entry was found.
 */
package ru.telvolin.connect.screens.blocked_people

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.tormevex.utils.task.ITaskResult

internal suspend fun reportNoBlackListEntry(listener: ITaskResult<Boolean>) {
    withContext(Dispatchers.Main) {
        listener.result(false)
    }
}
