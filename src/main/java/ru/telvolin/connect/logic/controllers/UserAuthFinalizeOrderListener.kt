/*
 * Runs once the server finalizes a reserved-number order: it clears the saved payment state, marks
 * reservation data stale, links the reserved number to the purchase ID, then refreshes user info.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualFinalizeOrderResponse
import ru.telvolin.connect.helpers.HelperReserveContract
import ru.telvolin.connect.helpers.HelperReserveNumberData
import ru.telvolin.connect.helpers.virt.HelperMasterProfileVnLocalSlaves

/**
 * Для оповещения контроллера об окончании процесса заказа финального номера.
 */
internal class UserAuthFinalizeOrderListener(private val purchaseId : String) : ITaskResultEx<ApiDataVirtualFinalizeOrderResponse?> {
    /**
     * The response data is not read, so any result, even null, is treated as a finished order.
     */
    override fun result(responseData: ApiDataVirtualFinalizeOrderResponse?) {
        // Погашение признака присутствующего бронирования
        HelperReserveContract.savePaymentInProcess(false)
        HelperReserveContract.savePurchaseId(null)

        HelperReserveNumberData.setDataActual(false)

        // Nothing is recorded when no reserved number is stored.
        HelperReserveContract.loadReservedMsisdn()?.let {
            HelperMasterProfileVnLocalSlaves.addVnLocalSlaveMsisdn(purchaseId, it)
        }
        // Обновление данных пользователя
        ControllerApi.userUpdateInfo(UserAuthUpdateCompleteListener())
    }

    /**
     * On error the saved payment state is left untouched.
     */
    override fun error(errorCode: String?, errorText: String?) {
    }
}
