/*
 * Waits out a delivery deadline for a message sent over the messenger and, if the message can
 * still be revoked, asks the server to revoke it and resends it as SMS. addMessage records the id
 * in messages and launches a coroutine on scope that sets a one-shot Timer in revokeMessage. The
 * timer callback goes from message to chat info, chat and owning user in AppDatabase, requires a
 * virtual instance and consults the SEND_SMS_WHEN_RCS_OFF setting. It then either calls
 * revokeAndSend or marks the message NOT_DELIVERED. startRevokeWorker schedules
 * RevokeMessageWorker, which feeds overdue revoked messages back into addMessage.
 */
package ru.telvolin.connect.logic.controllers.send_message

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import org.linphone.mediastream.Log
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.zenbeno.lib_async.timer.Timer
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH
import ru.telvolin.connect.utils.canRevoke
import ru.telvolin.connect.utils.getOurInstanceId

/**
 * Контроллер отправки удаления смс сообщения, если не удалось доставить через мессенджер
 */
object RevokeController: CoroutineScope {

    val TAG: String = javaClass.name

    /**
     * A SupervisorJob, so a failure in one launched coroutine does not cancel the others.
     */
    val parentJob: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + parentJob

    /**
     * Built once at object initialisation from coroutineContext, so it carries the same parentJob
     * and cancelling it cancels that job.
     */
    val scope = CoroutineScope(coroutineContext)

    /**
     * Read once when the object initialises; the !! throws if AppDatabase.get() returns null at
     * that moment.
     */
    private var database = AppDatabase.get()!!

    /**
     * Ids whose revoke check is pending, from addMessage until the timer callback finishes or
     * fails.
     */
    private var messages = mutableListOf<Long>()

    /**
     * Добавляем сообщение в очередь на удаление
     */
    fun addMessage(messageId: Long, delaySecond: Long? = null) {
        // Each id is queued at most once. It leaves the list when its timer has run or when no
        // timer is scheduled, so repeated calls before then are ignored.
        if (messages.indexOf(messageId) >= 0) return

        Log.e(TAG, " Revoke message added " + messageId)

        messages.add(messageId)
        scope.launch {
            // An explicit delay takes precedence; RevokeMessageWorker passes 0 so the check runs
            // right after the timer is set.
            if (delaySecond != null) {
                revokeMessage(messageId, delaySecond)
            } else {
                // Without an explicit delay the configured wait is used; if none is configured the
                // id is removed again and nothing is scheduled, so a later call can queue it.
                revokeMessage(messageId, ControllerSettings.getMessageWaitDelivery() ?: run {
                    messages.remove(messageId)
                    return@launch
                })
            }
        }
    }

    /**
     * Ожидаем когда сообщение будет доставлено не прошедшее проверку скс функции
     * и отправляем в смс
     */
    private suspend fun revokeMessage(msgId: Long, time: Long = 300) {
        // revokeMessage returns once the timer is set; the checks run later in onTimerEvent.
        // Seconds become milliseconds, e.g. 300 gives 300000.
        Timer.setWaitTimer((time * 1000).toInt(), object: Timer.ITimerEvent {
            override fun onTimerEvent() {
                try {
                    // A message that is gone (getMessage returns null) or fails canRevoke is
                    // skipped with no status change.
                    database.messageDao()!!.getMessage(msgId)?.let { message ->
                        if (message.canRevoke()){
                            val chatInfo = database.chatInfoDao()!!.getChat(message.chatId)
                            // Only one-to-one chats are handled; a missing chat-info row counts as
                            // one-to-one, and group chats just fall through to freeing the id.
                            if (chatInfo == null || chatInfo.chat_type == GroupChatTypeEnum.ONE_TO_ONE){
                                Log.e(TAG, " Revoke message starting " + message.uid + " (" + message.messageId + ") content " + message.content)
                                database.chatDao()!!.getChat(message.chatId)?.let { chat ->
                                    val userDao = database.userDao()!!.get(chat.ownerUserId)!!
                                    userDao.msisdn.getOurInstanceId()?.let { instanceId ->
                                        if (ControllerAuth.isVirtual(instanceId)){
                                            val setting = HelperSettings.getSetting(
                                                App.getContext(),
                                                userDao.msisdn,
                                                SettingsMemoryCheckboxDialogVH.SettingsName.SEND_SMS_WHEN_RCS_OFF)

                                            // With no stored setting the default is to revoke and
                                            // resend. REVOKE_AUTO_SEND keeps that,
                                            // REVOKE_NOT_AUTO_SEND leaves at once without touching
                                            // the message, and any other type marks it
                                            // NOT_DELIVERED instead.
                                            var isAllow = true
                                            if (setting != null) {
                                                if (setting.type == SettingsMemoryCheckboxDialogVH.SettingsType.REVOKE_AUTO_SEND){
                                                    isAllow = true
                                                } else if (setting.type == SettingsMemoryCheckboxDialogVH.SettingsType.REVOKE_NOT_AUTO_SEND) {
                                                    // The enclosing let blocks are inline, so this
                                                    // return leaves onTimerEvent itself and the id stays
                                                    // in messages.
                                                    return
                                                } else {
                                                    isAllow = false
                                                }
                                            }
                                            Log.e(TAG, " Revoke message  " + message.uid + " настройка отправки установлена в " + setting?.name + " делаем ревоке = " + isAllow)
                                            if (isAllow) {
                                                revokeAndSend(
                                                    instanceId,
                                                    userDao.msisdn,
                                                    message,
                                                    chat
                                                )
                                            } else {
                                                database.messageDao()!!.setMessageStatus(
                                                    message.messageId,
                                                    SmsStatusEnum.NOT_DELIVERED
                                                )
                                            }
                                        } else {
                                            Log.e(TAG, " Revoke message  " + message.uid + " номер физический, не делаем revoke")
                                        }
                                    }?: let {
                                        // Covers the case where no instance id is derived from the
                                        // owner's msisdn; the message is only logged.
                                        Log.e(TAG, " Revoke message  " + message.uid + " не найден  instanceId")
                                    }
                                }
                            }
                        }
                    }

                    // This frees the id for a later addMessage. It is skipped when the
                    // REVOKE_NOT_AUTO_SEND branch returns early; on an exception the id is freed
                    // in the catch below.
                    messages.remove(msgId)
                } catch (t: Exception) {
                    Log.e(TAG, " Revoke message error " + msgId + " " + t.message)
                    messages.remove(msgId)
                }
            }
        })
    }

    /**
     * The revoke request goes to the server first, and the SMS resend through
     * ControllerSendMediaMessage starts only after that request completes; on error the failure is
     * only logged and the message keeps its status.
     */
    fun revokeAndSend(instanceId: String,
                      ourMsisdn: String,
                      msg: AMessage,
                      chat: Chat) {
        ControllerApi.sendRevokeMessage(instanceId, msg, ourMsisdn, chat.msisdn, object: ITaskCompleteEx {
            override fun complete() {
                ControllerSendMediaMessage.retrySMSSendMessage(
                    instanceId,
                    msg,
                    chat)
            }

            override fun error(code: String?, text: String?) {
                Log.e(TAG, " Revoke send error " + msg.uid + " code " + code + " text " + text)
            }
        })
    }

    /**
     * Запускаем одноразовую работу проверки отозванных сообщений при наличии сети
     */
    fun startRevokeWorker() {
        val request: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(RevokeMessageWorker::class.java)
                .setConstraints(Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build())
                .addTag(RevokeMessageWorker.WORKER_TAG)
                .build()
        // Earlier revoke work under this tag is cancelled first, so KEEP below finds no unfinished
        // work under that name and the new request is enqueued.
        WorkManager
            .getInstance(App.getContext())
            .cancelAllWorkByTag(RevokeMessageWorker.WORKER_TAG)

        WorkManager
            .getInstance(App.getContext())
            .beginUniqueWork(RevokeMessageWorker.WORKER_TAG, ExistingWorkPolicy.KEEP, request)
            .enqueue()
    }

    /**
     * Отмена всех jobs
     */
    fun cancelAll(){
        // Cancels parentJob through scope; coroutines launched on scope afterwards are cancelled
        // too.
        scope.cancel()
    }
}
