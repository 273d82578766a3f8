/*
 * Bundles a title with one card layout and one action kind, all as read-only values.
 */
package ru.telvolin.connect.utils.testing

class ChatbotTestModel(
    title: String,
    type: ChatbotExtensionType,
    actionType: ChatbotExtensionActionType
) {
    /**
     * The title parameter is exposed under the name property, since title itself is only a
     * constructor parameter.
     */
    val name: String = title
    val chatbotExtensionType: ChatbotExtensionType = type
    val chatbotExtensionActionType: ChatbotExtensionActionType = actionType
}
