package ru.telvolin.connect.screens.notifications.tab_fragments.calls.model

import ru.telvolin.connect.helpers.history.CallHistoryModel
import ru.telvolin.connect.screens.notifications.tab_fragments.base.element.ElementModelInterface

/**
 * With the default isShowed of false, CallVH shows the iv_user_check mark for this call.
 */
data class CallModel(
    val callHistoryModel: CallHistoryModel,
    val isShowed: Boolean = false,
    override var showDivider: Boolean = true
) : ElementModelInterface
