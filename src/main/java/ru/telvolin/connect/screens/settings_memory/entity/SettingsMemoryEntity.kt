/*
 * Base for memory-settings rows, holding an optional chat model.
 */
package ru.telvolin.connect.screens.settings_memory.entity

import ru.telvolin.connect.helpers.chats.models.chat.ChatModel

open class SettingsMemoryEntity(var chatItem: ChatModel?)
