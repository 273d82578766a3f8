/*
 * Marks a chat's incoming messages as read from a started service. Each start overload writes its
 * arguments into companion fields and then calls startService, so the service reads shared static
 * state instead of intent extras. onCreate waits, calls the view model for the stored chatId and
 * then stops the service, so this work runs once for each time the service is created.
 */
package ru.telvolin.connect.application.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.ViewModelProvider

import ru.tormevex.utils.thread.UtilThreading
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.utils.lazyUnsychronized

class ClearNotificationsService : Service() {

    /**
     * The view model comes straight from AndroidViewModelFactory with no ViewModelStore, so this
     * service alone holds it; it is built on its first use inside clearNotification.
     */
    private val viewModel: MessagesViewModel by lazyUnsychronized {
        ViewModelProvider.AndroidViewModelFactory
            .getInstance(App.getInstance())
            .create(MessagesViewModel::class.java)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        clearNotification()

        // Stops the service straight after the request is passed to the view model; the completion
        // callback is empty and is not awaited.
        stop(this)
    }

    private fun clearNotification() {
        // This blocks the thread running onCreate for 500 ms before chatId is read.
        UtilThreading.sleep(500)
        viewModel.setChatIncomingMessagesAsRead(chatId) {
        }
    }


    companion object {
        var notificationToClearId: Int? = null
        var notificationToClearSummaryId: Int? = null
        /**
         * Holds -1 until a start call stores a real chat id.
         */
        var chatId: Long = -1

        fun start(
            context: Context,
            chatId: Long
        ) {
            // For example, start(context, 42L) stores null for both notification ids and 42 as
            // chatId.
            start(context, null, null, chatId)
        }

        fun start(
            context: Context,
            notificationToClearId: Int?,
            chatId: Long
        ) {
            start(context, notificationToClearId, null, chatId)
        }

        fun start(
            context: Context,
            notificationToClearId: Int? = null,
            notificationToClearSummaryId: Int? = null,
            chatId: Long
        ) {
            // These fields must be set before startService so that onCreate can see them; a later
            // start call overwrites the earlier values.
            Companion.notificationToClearId = notificationToClearId
            Companion.notificationToClearSummaryId = notificationToClearSummaryId
            Companion.chatId = chatId
            val intent = Intent(context, ClearNotificationsService::class.java)
            context.startService(intent)
        }

        fun stop(context: Context) {
            val intent = Intent(context, ClearNotificationsService::class.java)
            context.stopService(intent);
        }

    }

}
