package ru.telvolin.connect.logic.controllers

import ru.tormevex.utils.thread.UtilThreading
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.application.App
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.helpers.HelperReserveContract
import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.helpers.virt.HelperMasterProfileVnLocalSlaves
import ru.telvolin.connect.helpers.vn.HelperVnRedirect

/**
 * Алгоритм окончания процесса авторизации.
 */
internal class UserAuthFinish(private val callback: ITaskCompleteEx?) : () -> Unit {
    override fun invoke() {

        /*
        Если для главного профиля ожидать новых локальных подконтрольных номеров больше не требуется,
        то очищается локальный список номеров подконтрольных пользователей.
        Если ожидается обновление подконтрольных, то после паузы запускается UPDATE.
        */
        when (ControllerAuth.getMasterProfile()?.isSlaveUpdateExpect()) {
            AuthProfile.SlaveUpdateExpectStatus.NEED_UPDATE_SLAVE -> {
                // Blocks the calling thread for 40 seconds, so invoke must not run on the main
                // thread.
                UtilThreading.sleep(40000)
                ControllerApi.userUpdateInfo(UserAuthCompleteListener())
            }
            AuthProfile.SlaveUpdateExpectStatus.UPDATED_NEED_CLEAR_LOCAL ->
                HelperMasterProfileVnLocalSlaves.removeVnLocalSlaveMsisdns()
            else ->
                {}
        }

        // Проверка что перед авторизацией еще не закончен оплатой процесс бронирования контракта
        val savedPurchaseId = HelperReserveContract.loadPurchaseId()
        // Finalization needs both the payment flag and a saved purchase id.
        if (HelperReserveContract.loadPaymentInProcess() && savedPurchaseId != null) {
            ControllerApi.virtualFinalizeOrder(savedPurchaseId, UserAuthFinalizeOrderListener(savedPurchaseId))
        }

        // Переинициализация информации VN
        HelperVnRedirect.onMasterProfileUpdate(ControllerAuth.getMasterProfile())
        // Сохранение и чтение настроек
        HelperSettings.saveProfileSettings(App.context)
        // The profile settings are saved first and then read back.
        HelperSettings.loadProfileSettings(App.context)
        HelperSettings.loadSettings(App.context)
        // The API is marked open before the caller is told that auth has finished.
        ControllerApi.api.completeOpen()

        // The callback may be null. Nothing here calls its error method.
        callback?.complete()
    }
}
