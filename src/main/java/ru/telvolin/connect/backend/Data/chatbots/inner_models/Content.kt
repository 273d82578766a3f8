/*
 * Card content: one media item, a title, a description and a list of suggestions, none of them
 * nullable.
 */
package ru.telvolin.connect.backend.Data.chatbots.inner_models

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class Content(
    val media: Media,
    val title: String,
    val description: String,
    val suggestions: List<Suggestion>
) : ApiSystemMethodData
