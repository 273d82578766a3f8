/*
 * Lists the card layouts a ChatbotTestModel can hold as its extension type.
 */
package ru.telvolin.connect.utils.testing

enum class ChatbotExtensionType {
    HORIZONTAL_CARD, HORIZONTAL_CARD_RIGHT, VERTICAL_CARD_MEDIUM_HEIGHT, VERTICAL_CARD_SHORT_HEIGHT, VERTICAL_CARD_TALL_HEIGHT
}
