/*
 * Carousel form of GeneralPurposeCard: one LayoutCarousel together with a list of Content items.
 */
package ru.telvolin.connect.backend.Data.chatbots.inner_models

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class GeneralPurposeCardCarousel(
    val layout: LayoutCarousel,
    val content: List<Content>
) : ApiSystemMethodData
