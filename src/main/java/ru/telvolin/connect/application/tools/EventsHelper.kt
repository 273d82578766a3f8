/*
 * Sends two subscribe events through AfEventsDispatcher, each at most once per stored preferences.
 * Each event keeps a boolean flag under BASE_SP_KEY that reads as true when missing and is set to
 * false after the check.
 */
package ru.telvolin.connect.application.tools

import ru.telvolin.connect.application.App
import ru.telvolin.connect.application.appsflyer.AfEventsDispatcher
import ru.telvolin.connect.application.appsflyer.SubscribeType
import ru.telvolin.connect.utils.SpController

internal object EventsHelper {

    fun sendFirstVirtNum(amount: String, vCategoryId: String) {
        val controller = SpController(
            App.getContext(),
            SpController.BASE_SP_KEY
        )

        // The first call finds no flag and dispatches; the put below runs either way, so later
        // calls skip dispatching.
        if (controller.getBoolean(EVENT_FIRST_VIRT_NUM, true)) {
            AfEventsDispatcher.dispatchEventSubscribe(
                App.getContext(),
                amount,
                vCategoryId,
                SubscribeType.VIRT_NUM
            )
        }
        controller.put(EVENT_FIRST_VIRT_NUM, false)
    }

    /**
     * With no arguments, amount and vCategoryId are both sent as "0".
     */
    fun sendFirstCall(amount: String = "0", vCategoryId: String = "0") {
        val controller = SpController(
            App.getContext(),
            SpController.BASE_SP_KEY
        )

        if (controller.getBoolean(EVENT_FIRST_CALL, true)) {
            AfEventsDispatcher.dispatchEventSubscribe(
                App.getContext(),
                amount,
                vCategoryId,
                SubscribeType.FIRST_CALL
            )
        }
        controller.put(EVENT_FIRST_CALL, false)
    }

    private const val EVENT_FIRST_VIRT_NUM = "event_first_virt_num"

    private const val EVENT_FIRST_CALL = "event_first_call"

}
