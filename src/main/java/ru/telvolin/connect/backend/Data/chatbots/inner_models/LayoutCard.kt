/*
 * Layout settings for a single card, all kept as strings; the two font style fields hold lists of
 * strings rather than one value.
 */
package ru.telvolin.connect.backend.Data.chatbots.inner_models

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class LayoutCard(
    val cardOrientation: String,
    val imageAlignment: String,
    val titleFontStyle: List<String>,
    val descriptionFontStyle: List<String>,
    val style: String
) : ApiSystemMethodData
