package ru.telvolin.connect.helpers.contacts_information.models

import ru.telvolin.connect.screens.contacts_information.view_holder.IBaseChatMaterialsModel

/**
 * Month (or month and year) header between the chat's media items.
 *
 * @property name header text
 */
data class CaptionChatMaterialModel(
    val name: String
) : IBaseChatMaterialsModel
