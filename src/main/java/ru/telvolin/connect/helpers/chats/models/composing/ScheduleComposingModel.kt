/*
 * Binds a chat id and a coroutine Job to the composing state they belong to.
 */
package ru.telvolin.connect.helpers.chats.models.composing

import kotlinx.coroutines.Job

class ScheduleComposingModel(
    val chatId: Long,
    val job: Job,
    val composingModel: ComposingModel
)
