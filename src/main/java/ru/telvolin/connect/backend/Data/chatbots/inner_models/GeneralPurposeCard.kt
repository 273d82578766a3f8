/*
 * Pairs a single-card layout with one Content; both parts are required.
 */
package ru.telvolin.connect.backend.Data.chatbots.inner_models

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class GeneralPurposeCard(
    val layout: LayoutCard,
    val content: Content
) : ApiSystemMethodData
