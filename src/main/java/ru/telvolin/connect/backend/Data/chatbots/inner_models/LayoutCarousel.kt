/*
 * Carousel layout settings, like LayoutCard but with cardWidth in place of orientation and image
 * alignment.
 */
package ru.telvolin.connect.backend.Data.chatbots.inner_models

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class LayoutCarousel(
    val cardWidth: String,
    val titleFontStyle: List<String>,
    val descriptionFontStyle: List<String>,
    val style: String
) : ApiSystemMethodData
