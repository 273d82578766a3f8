/*
 * Handles the reply typed into an SMS notification. onReceive reads the chat id; when it is
 * absent, it first creates a chat for the recipient number and goes on only if the callback
 * returns a new id. processQuickAnswer sends the text over RCS or SMS through a MessagesViewModel
 * created from the application. It then replaces the original notification with a "replied" notice
 * under the same id and starts ClearNotificationsService with the notification, summary and chat
 * ids.
 */
package ru.telvolin.connect.common_recievers

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.lifecycle.ViewModelProvider
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.application.services.ClearNotificationsService
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.helpers.HelperSmsNotifications
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.utils.addNotificationChannel
import ru.telvolin.connect.utils.lazyUnsychronized

class QuickAnswerReciever : BroadcastReceiver() {

    /**
     * Default for the chat id extra, meaning no chat exists yet for this reply.
     */
    private val NEW_CHAT_ID = -1L

    /**
     * The view model is built on first use from the App instance through AndroidViewModelFactory
     * rather than from a lifecycle owner, and each receiver instance gets its own.
     */
    private val viewModel: MessagesViewModel by lazyUnsychronized {
        ViewModelProvider.AndroidViewModelFactory.getInstance(App.getInstance())
            .create(MessagesViewModel::class.java)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val chatId = intent.getLongExtra(HelperSmsNotifications.KEY_CHAT_ID, NEW_CHAT_ID)
        if (chatId == NEW_CHAT_ID) {
            // If the recipient number is missing or empty, nothing is sent and the notification
            // stays as it is.
            intent.getStringExtra(HelperSmsNotifications.KEY_MSISDN_TO)?.takeIf { it.isNotEmpty() }?.let { safeMsisdnTo ->
                viewModel.createNewChat(safeMsisdnTo) { newChatId ->
                    if (newChatId != null) {
                        // If chat creation returns null, the reply is not sent.
                        processQuickAnswer(context, intent, newChatId)
                    }
                }
            }
        } else {
            processQuickAnswer(context, intent, chatId)
        }
    }

    private fun processQuickAnswer(context: Context, intent: Intent, chatId: Long) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Without RemoteInput results or reply text the whole method does nothing.
        val results = RemoteInput.getResultsFromIntent(intent)
        val messageText = results?.getCharSequence(HelperSmsNotifications.KEY_TEXT_REPLY)
        if (messageText != null) {
            val extraId = intent.getIntExtra(HelperSmsNotifications.KEY_NOTIFICATION_ID, 0)
            val notificationGroup =
                intent.getStringExtra(HelperSmsNotifications.KEY_NOTIFICATION_GROUP)
            val summaryId =
                intent.getIntExtra(HelperSmsNotifications.KEY_NOTIFICATION_SUMMARY_ID, 0)
            // When the flag is missing the reply goes out as SMS.
            val isRcsEnabled = intent.getBooleanExtra(HelperSmsNotifications.KEY_REPLY_BY_RCS, false)

            if (isRcsEnabled) {
                viewModel.sendMessage(MessageDispatchTypeEnum.RCS, ChatDetailedViewType.OUTCOMING_TEXT, chatId, messageText.toString())
            } else {
                viewModel.sendMessage(MessageDispatchTypeEnum.SMS, ChatDetailedViewType.OUTCOMING_TEXT, chatId, messageText.toString())
            }

            // Cancelling and then notifying with the same extraId swaps the original notification
            // for the confirmation.
            notificationManager.cancel(extraId)

            // GROUP_ALERT_SUMMARY lets only the group summary alert, so this child notice does not
            // sound on its own.
            val notification = NotificationCompat
                .Builder(context, "mts_connect_channel")
                .setContentText(context.getString(R.string.quick_reply_replied_content_text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setGroup(notificationGroup)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)

            notificationManager.addNotificationChannel(
                context, notification)

            notificationManager.notify(extraId, notification.build())

            // The service receives the notification, summary and chat ids together.
            ClearNotificationsService.start(context, extraId, summaryId, chatId)
        }
    }
}
