/*
 * Callable that looks up the blacklist entry for a number and writes into the shared boolean ref
 * whether that chat is blocked.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import kotlin.jvm.internal.Ref
import ru.telvolin.connect.helpers.chats.BlackListRepository

internal class CheckBlackListAction(
    private val cleanMsisdn: String,
    private val chatBlocked: Ref.BooleanRef
) : () -> Unit {

    override fun invoke() {
        val contactBlacklist = BlackListRepository.getByMsisdn(cleanMsisdn)
        // No entry gives false.
        chatBlocked.element = contactBlacklist != null && contactBlacklist.chat_blocked
    }
}
