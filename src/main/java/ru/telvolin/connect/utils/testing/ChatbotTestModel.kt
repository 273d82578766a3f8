package ru.telvolin.connect.utils.testing

/**
 * Not a data class, so equality compares identity, not fields.
 */
class ChatbotTestModel(
    val name: String,
    val chatbotExtensionType: ChatbotExtensionType,
    val chatbotExtensionActionType: ChatbotExtensionActionType
)
