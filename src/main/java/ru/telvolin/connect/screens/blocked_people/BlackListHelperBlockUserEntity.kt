package ru.telvolin.connect.screens.blocked_people

import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.database.BlackListType
import ru.telvolin.connect.database.entity.BlackListEntity
import ru.telvolin.connect.helpers.chats.BlackListRepository

/**
 * A passed entity takes precedence over the lookup by contact id.
 */
internal suspend fun blockUserEntity(entity: BlackListEntity?,
                                contactData: ContactData,
                                type: BlackListType,
                                listener: ITaskResult<Boolean>) {
    // Get current entity, for change status
    val currentEntity = entity ?: BlackListRepository.getByContactIdSuspend(contactData.contactId)

    // With no existing entry, the requested type is applied to a new block.
    if (currentEntity == null) {
        // Block contact by contactData if it not already in black list
        BlackListHelper.blockContact(contactData, type, listener)
    } else {
        // Prepare entity
        val preparedEntity = BlackListHelper.prepareEntity(currentEntity, type)

        // Only the chat and call flags decide removal here; all_blocked is not checked.
        if (!preparedEntity.chat_blocked && !preparedEntity.calls_blocked) {
            // No disabled types to block, remove from blacklist
            BlackListHelper.unblockContact(contactData, listener)
        } else {
            // Change blacklist status for entity
            BlackListHelper.blockContact(contactData, preparedEntity, listener)
        }
    }
}
