/*
 * No-argument callback that asks Engine to open the outgoing-call screen for its msisdn, using the
 * chat screen's activity.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.engine.Engine

class OpenCallAction(private val detailed: ScreenChatDetailed, private val msisdn: String) :
    () -> Unit {
    override fun invoke() {
        Engine.openScreenCallOutgoing(detailed.activity, msisdn)
    }

}
