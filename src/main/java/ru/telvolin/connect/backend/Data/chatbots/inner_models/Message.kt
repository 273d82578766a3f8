/*
 * Wraps a card message and a carousel message; both fields are non-null, so every Message needs
 * both.
 */
package ru.telvolin.connect.backend.Data.chatbots.inner_models

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class Message(
    val generalPurposeCardMessage: GeneralPurposeCard,
    val generalPurposeCardCarouselMessage: GeneralPurposeCardCarousel
) : ApiSystemMethodData
