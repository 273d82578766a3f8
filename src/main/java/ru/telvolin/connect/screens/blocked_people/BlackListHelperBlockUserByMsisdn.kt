/*
 * Re-applies a block type to a number that is already in the black list, and chooses between
 * unblocking and blocking based on the prepared entity.
 */
package ru.telvolin.connect.screens.blocked_people

import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.database.BlackListType
import ru.telvolin.connect.helpers.chats.BlackListRepository

internal suspend fun blockUserByMsisdn(msisdn: String,
                                 type: BlackListType,
                                 clearNumber: Boolean,
                                 listener: ITaskResult<Boolean>) {
    // Get current entity, for change status
    val currentEntity = BlackListRepository.getByMsisdn(msisdn)

    if (currentEntity != null) {
        val preparedEntity = BlackListHelper.prepareEntity(currentEntity, type)

        // When chat, calls and all are all false after preparation, the number is unblocked rather
        // than re-blocked.
        if (!preparedEntity.chat_blocked && !preparedEntity.calls_blocked && !preparedEntity.all_blocked) {
            // No disabled types to block, remove from blacklist
            BlackListHelper.unblockContact(msisdn, clearNumber, listener)
        } else {
            // Change blacklist status for entity
            BlackListHelper.blockContact(msisdn, clearNumber, null, type, listener)
        }
    } else {
        // A number with no stored entry is not added here, so the listener gets false.
        reportNoBlackListEntry(listener)
    }
}
