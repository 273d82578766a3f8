/*
 * Forwards analytics events to the static Event methods, binding each call to the Context given at
 * construction so callers pass only the event's own arguments. It holds no other state, and each
 * method makes exactly one Event call.
 */
package ru.telvolin.connect.utils

import android.content.Context

import ru.telvolin.connect.firebase.Event

class EventHolder(val context: Context) {

    fun addVirtualNumber() {
        Event.addVirtualNumber(context)
    }

    fun selectVirtualNumber(isFoundByMask: Boolean) {
        Event.selectVirtualNumber(isFoundByMask, context)
    }

    fun showVirtualNumberAgreement() {
        Event.showVirtualNumberAgreement(context)
    }

    fun signVirtualNumberAgreement() {
        Event.signVirtualNumberAgreement(context)
    }

    fun payVirtualNumber() {
        Event.payVirtualNumber(context)
    }

    fun finalizeVirtualNumber() {
        Event.finalizeVirtualNumber(context)
    }

    fun stopCallRecording(incoming: Boolean, duration: Float) {
        Event.stopCallRecording(context, incoming, duration)
    }

    fun authSuccess() {
        Event.authSuccess(context)
    }

    fun balancePopolnit(screenName: String) {
        Event.balancePopolnit(context, screenName)
    }

    fun balanceOplata(screen: String) {
        Event.balanceOplata(context, screen)
    }

    /**
     * Argument order differs between targets: openScreen and selectVirtualNumber take the context
     * last, while the other Event calls take it first.
     */
    fun openScreen(name: String, pageType: String) {
        Event.openScreen(name, pageType, context)
    }
}
