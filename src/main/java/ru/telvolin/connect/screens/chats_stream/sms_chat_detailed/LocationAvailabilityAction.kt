/*
 * Wraps a Kotlin function for places that expect a zero-argument callback.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class LocationAvailabilityAction(private val action: () -> Unit) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        // Invoking just runs the wrapped action.
        action.invoke()
    }
}
