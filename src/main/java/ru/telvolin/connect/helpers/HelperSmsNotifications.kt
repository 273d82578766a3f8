/*
 * Turns incoming SMS and RCS push data, and changes in a contact's RCS capability, into Android
 * notifications. It also records which notification ids it posted for each chat so they can be
 * cancelled later. Each show method first returns when notifications are off in settings; the two
 * message methods also skip muted chats. They build a shared content PendingIntent and a
 * NotificationCompat builder, register channels, then post the child and, on API 23 and up, a
 * group summary under SUMMARY_ID. On API 24 and up, non-bot message notifications carry a
 * RemoteInput reply action aimed at QuickAnswerReciever. For one-to-one chats that action comes
 * through a capability-check callback, so posting happens inside it.
 * activeNotificationsIdsByChatId is filled by addToList and emptied by cancelChatNotifications,
 * which drops the summary once no chat is left.
 */
package ru.telvolin.connect.helpers

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import java.io.Serializable
import ru.tormevex.utils.date.UtilDate
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.resources.UtilResources
import ru.zenbeno.lib_async.interfaces.ITaskResult
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageSendRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageSendRequest
import ru.telvolin.connect.common_recievers.QuickAnswerReciever
import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.database.GroupChatEntryTypeEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities
import ru.telvolin.connect.models_common.NotificationData
import ru.telvolin.connect.utils.addNotificationChannel
import ru.telvolin.connect.utils.buildContentImage
import ru.telvolin.connect.utils.buildContentText
import ru.telvolin.connect.utils.buildTitle
import ru.telvolin.connect.utils.getChatBotDescription
import ru.telvolin.connect.utils.getChatBotRealName
import ru.telvolin.connect.utils.getMissedMsgIntent
import ru.telvolin.connect.utils.getNotificationId

/**
 * Notifications helper class for SMS message push notifications
 */
object HelperSmsNotifications {
    /** id summary notification */
    @JvmStatic
    val SUMMARY_ID = 0
    /** name group notifications mesaging */
    @JvmStatic
    private val MESAGING_GROUP = "MESAGING_GROUP"
    /** name group notifications became rcs capable */
    @JvmStatic
    private val BECAME_CAPABLE_GROUP = "BECAME_CAPABLE_GROUP"
    /** notification id */
    @JvmStatic
    val KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID"
    /** summary notification id */
    @JvmStatic
    val KEY_NOTIFICATION_SUMMARY_ID = "KEY_NOTIFICATION_SUMMARY_ID"
    /** chat id */
    @JvmStatic
    val KEY_CHAT_ID = "KEY_CHAT_ID"
    /** name group notifications */
    @JvmStatic
    val KEY_NOTIFICATION_GROUP = "KEY_NOTIFICATION_GROUP"
    /** key text reply */
    @JvmStatic
    val KEY_TEXT_REPLY = "KEY_TEXT_REPLY"
    /** key reply message by rcs */
    @JvmStatic
    val KEY_REPLY_BY_RCS = "KEY_REPLY_BY_RCS"
    /** key sender msisdn */
    @JvmStatic
    val KEY_MSISDN_TO = "KEY_MSISDN_TO"
    /** Request code */
    @JvmStatic
    val REQUEST_CODE = 1242

    /** Map of active notifications grouped by chat id */
    private val activeNotificationsIdsByChatId = HashMap<Long, ArrayList<NotificationData>>()

    /**
     * Displays message notification for SMS push data
     * @param smsMessage Message data from API push
     */
    fun showMessageNotification(smsMessage: ApiDataMessagingMessageSendRequest) {
        // The settings gate comes first, so nothing is looked up when notifications are disabled.
        if (!ControllerSettings.isNotificationsEnable())
            return

        val context = App.getContext()
        // Stops on invalid push data or a missing context; chat below may still be null, and only
        // the pre-API-24 branch posts in that case.
        if (!smsMessage.isValid() || context == null)
            return

        // A null chat means no reply action, and on API 24 and up it means nothing is posted at
        // all.
        val chat = getChat(smsMessage.instance_id, smsMessage.from)
        if (chat != null && HelperChat.isChatMuted(chat.chatId)) {
            return
        }

        // API 31 and up requires an explicit mutability flag. Every content intent here uses
        // request code 0, so FLAG_UPDATE_CURRENT refreshes the extras of a matching existing
        // PendingIntent instead of adding a new one.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, 0, getMissedMsgIntent(),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(context, 0, getMissedMsgIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT)
        }

        val title = smsMessage.buildTitle()

        // The child joins MESAGING_GROUP so the summary built below can bundle it; unlike the RCS
        // child, no group alert behavior is set here.
        val builder =
            NotificationCompat.Builder(context, "mts_connect_channel")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setColor(UtilResources.getColor(R.color.immo_mts_red))
                .setContentTitle(title)
                .setContentText(smsMessage.content).setStyle(NotificationCompat.BigTextStyle())
                .setAutoCancel(true)
                .setLights(Color.CYAN, 500, 200)
                .setContentIntent(pendingIntent)
                .setGroup(MESAGING_GROUP)

        //---------------------------------------------- Summary notification
        val notiSummary =
            getNotificationBuilderSummary(
                context,
                pendingIntent
            )
        //----------------------------------------------------------------
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        //--- Notification channels
        var manager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Both builders go through the channel helper before any notify call, because on API 26
        // and up a notification for a channel that does not exist is not shown.
        manager.addNotificationChannel(context, builder)
        manager.addNotificationChannel(context, notiSummary)

        //---------------------------------------------- Show notification
        val notificationId = smsMessage.getNotificationId()
        // Inline replies need API 24, so older devices take the else branch and post without an
        // action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // If the chat, the sender or the recipient is missing, this branch posts nothing.
            if (chat != null && smsMessage.from != null && smsMessage.to != null) {
                // The argument order is deliberate: the message's to is our own line and its from
                // is the sender, matching quickReplyAction's from/to parameters, so the reply goes
                // back to the sender.
                quickReplyAction(context, notificationId, chat.chatId, smsMessage.to, smsMessage.from) {action ->
                    builder.addAction(action)
                    // Posting happens only inside the callback, after the capability result
                    // arrives, and only while the app is not active; the action is added to the
                    // builder in either case.
                    if (!App.isActive()) {
                        manager.notify(notificationId, builder.build())
                        // Records the id under this chat so that
                        // cancelChatNotifications(chat.chatId) can remove it.
                        addToList(chat.chatId, NotificationData(notificationId, smsMessage.content))
                        manager.notify(SUMMARY_ID, notiSummary.build())
                    }
                }
            }
        } else {
            if (!App.isActive()) {
                manager.notify(notificationId, builder.build())
                // Without a chat the id is filed under -1L, so only cancelChatNotifications(-1L)
                // clears it.
                addToList(chat?.chatId ?: -1L, NotificationData(notificationId, smsMessage.content))
                // The summary is posted only on API 23 and up; below that the child notification
                // stands alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    manager.notify(SUMMARY_ID, notiSummary.build())
                }
            }
        }
    }

    /**
     * Displays notification for capable RCS Status
     * @param contactName contact name
     * @param chatId chat id
     */
    fun showRcsCapableNotification(contactName: String, chatId: Long) {
        if (!ControllerSettings.isNotificationsEnable())
            return

        val context = App.getContext()

        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, 0, getMissedMsgIntent(),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(context, 0, getMissedMsgIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val title = App.getContext().resources.getString(R.string.became_rcs_capable_notification_text, contactName)
        val contentText = context.resources.getString(R.string.became_rcs_capable_notification_text, contactName)

        // Uses its own channel and BECAME_CAPABLE_GROUP with GROUP_ALERT_ALL, so every capability
        // notice alerts by itself and none is bundled under the messaging summary.
        val builder =
            NotificationCompat.Builder(context, "mts_connect_became_capable_channel")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setColor(UtilResources.getColor(R.color.immo_mts_red))
                .setContentTitle(title)
                .setContentText(contentText)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle())
                .setLights(Color.CYAN, 500, 200)
                .setContentIntent(pendingIntent)
                .setGroup(BECAME_CAPABLE_GROUP)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_ALL)

        val manager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The channel id is passed explicitly here, while the message paths call the two-argument
        // form.
        manager.addNotificationChannel(context, builder, "mts_connect_became_capable_channel")

        // Show notification
        val notificationId = UtilDate.getTimestampByCurrentTimezone(context).hashCode()
        // The id is the hash of the current timestamp, so two notices with the same timestamp
        // value share an id and the later one replaces the earlier. This notice is posted
        // regardless of App.isActive and has no summary.
        manager.notify(notificationId, builder.build())
        // Stored under the given chatId, so cancelling that chat's notifications also clears this
        // notice.
        addToList(chatId, NotificationData(notificationId, contentText))
    }

    /**
     * Displays message notification for RCS push data
     * @param dbMessage DB RCS message parsedc from push
     * @param pushMessage Original message push data
     */
    fun showRCSMessageNotification(
        dbMessage: AMessage,
        pushMessage: ApiDataMessagingMsrpMessageSendRequest
    ) {
        if (!ControllerSettings.isNotificationsEnable())
            return

        val context = App.getContext()
        // The recipient is required: it is the fallback own-line number and the reply source
        // passed to quickReplyAction.
        if (pushMessage.to == null || context == null)
            return
        //-------------------------------- Build title and message body
        var msisdnTo = HelperChat.getMsisdnByInstanceId(pushMessage.instance_id)

        // The number resolved from the instance id is kept only when it equals pushMessage.to
        // after UtilsFormatMsisdn.clearFormatting. A null lookup or any mismatch falls back to the
        // raw pushMessage.to.
        if (msisdnTo == null) {
            msisdnTo = pushMessage.to
        } else if (msisdnTo != UtilsFormatMsisdn.clearFormatting(pushMessage.to ?: "", true)) {
            msisdnTo = pushMessage.to
        }

        // This userId keys the group-chat lookup in the chat-info table.
        val userId = HelperChat.getUserId(msisdnTo)

        val isBotMessaging = pushMessage.is_bot_messaging == true
        // chatNow starts as the one-to-one chat and is replaced by the group chat when the
        // conversation_id matches stored chat info.
        var chat: Chat? = getChat(pushMessage.instance_id, pushMessage.from)
        var chatNow = chat
        //-------------------------------- Check for muted status
        val userGroupChatId = pushMessage.conversation_id
        // Only pushes with a conversation_id query chat info; a null database or DAO leaves
        // chatInfo null.
        val chatInfo = userGroupChatId?.let { AppDatabase.get()?.chatInfoDao()?.getChat(userId, it) }
        if (chatInfo != null) {
            chatNow = AppDatabase.get()?.chatDao()?.getChat(chatInfo.chat_id)
        }
        // Mute is checked on both the chat-info id and the resolved chat, so a mute on either one
        // suppresses the notification.
        if (chatInfo != null && HelperChat.isChatMuted(chatInfo.chat_id)) {
            return
        }
        if (chatNow != null && HelperChat.isChatMuted(chatNow.chatId)) {
            return
        }

        //-------------------------------- If the group chat invite is not accepted, not show notification
        if (chatInfo != null && chatInfo.conversation_id.isNotEmpty() && chatInfo.entry_type == GroupChatEntryTypeEnum.INVITED) {
            // Group chats whose invite has not been accepted stay silent.
            return
        }
        //-------------- Если нотифы для набора чат ботов, то сформировать уведомление не в Мой МТС, а приложения бота из запроса
        var botRealName: String? = null
        var chatbotDescription: String? = null
        // For bot messaging, the title uses the bot's real name and the body becomes the bot
        // description when one is returned. Bot pushes also never get a reply action.
        if (isBotMessaging) {
            botRealName = getChatBotRealName(chatNow?.chatId)
            chatbotDescription =
                pushMessage.getChatBotDescription()
        }

        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, 0, getMissedMsgIntent(),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(context, 0, getMissedMsgIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // The custom RemoteViews body lets an image show beside the text. The icon starts GONE and
        // becomes visible only when buildContentImage returns a resource.
        val notLayout = RemoteViews(context.packageName, R.layout.rcs_notification_content)

        val title = pushMessage.buildTitle(botRealName)
        // The body falls back to the message's own content text when there is no chatbot
        // description; the same body is stored in NotificationData.
        val body = chatbotDescription ?: dbMessage.buildContentText(context)

        notLayout.setTextViewText(R.id.notification_title, title)
        notLayout.setTextViewText(R.id.notification_text, body)
        notLayout.setViewVisibility(R.id.notification_icon, View.GONE)

        val image = dbMessage.buildContentImage()
        if (image != null) {
            notLayout.setImageViewResource(R.id.notification_icon, image)
            notLayout.setViewVisibility(R.id.notification_icon, View.VISIBLE)
        }

        // DecoratedCustomViewStyle keeps the system header around notLayout. GROUP_ALERT_SUMMARY
        // silences this child inside the group, so only the summary alerts.
        val builder =
            NotificationCompat.Builder(context, "mts_connect_channel")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setStyle(
                    NotificationCompat.DecoratedCustomViewStyle()
                )
                .setContentTitle(title)
                .setContentText(body)
                .setCustomContentView(notLayout)
                .setAutoCancel(true)
                .setLights(Color.CYAN, 500, 200)
                .setContentIntent(pendingIntent)
                .setGroup(MESAGING_GROUP)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)

        //---------------------------------------------- Summary notification
        val notiSummary =
            getNotificationBuilderSummary(
                context,
                pendingIntent
            )
        //----------------------------------------------------------------
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        //--- Notification channels
        var manager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        manager.addNotificationChannel(context, builder)
        manager.addNotificationChannel(context, notiSummary)

        //---------------------------------------------- Show notification
        val notificationId = pushMessage.getNotificationId()
        // Bot messages and devices below API 24 skip the reply action and take the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isBotMessaging) {
            // Without a resolved chat or a sender, nothing is posted on this branch.
            if (chatNow != null && pushMessage.from != null) {
                // A val copy of chatNow, which is a var, so the callback below can use it as
                // non-null.
                val finalChatNow = chatNow
                // For group chats the reply targets the conversation_id with hasCapabilities fixed
                // to true, so the action is built at once, without a capability check.
                if (pushMessage.conversation_id != null && pushMessage.conversation_id!!.isNotEmpty()) {
                    builder.addAction(
                        createQuickReplyNotification(
                            context,
                            notificationId,
                            chatNow.chatId,
                            true,
                            pushMessage.conversation_id!!
                        )
                    )
                    if (!App.isActive()) {
                        manager.notify(notificationId, builder.build())
                        addToList(finalChatNow.chatId, NotificationData(notificationId, body))
                        manager.notify(SUMMARY_ID, notiSummary.build())
                    }
                    // Returns so that the one-to-one path below neither adds a second action nor
                    // posts again.
                    return
                }
                // For one-to-one chats, posting waits for the capability result, as in
                // showMessageNotification.
                quickReplyAction(context, notificationId, chatNow.chatId, pushMessage.to, pushMessage.from) {action ->
                    builder.addAction(action)
                    if (!App.isActive()) {
                        manager.notify(notificationId, builder.build())
                        addToList(finalChatNow.chatId, NotificationData(notificationId, body))
                        manager.notify(SUMMARY_ID, notiSummary.build())
                    }
                }
            }
        } else {
            if (!App.isActive()) {
                manager.notify(notificationId, builder.build())
                // -1L is the bucket for notifications whose chat could not be resolved.
                addToList(chatNow?.chatId ?: -1L, NotificationData(notificationId, body))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    manager.notify(SUMMARY_ID, notiSummary.build())
                }
            }
        }
    }

    /**
     * Closes all previously shown notifications for a chat
     * @param chatId Chat id
     */
    fun cancelChatNotifications(chatId: Long) {
        val manager = App.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A chat with no tracked entry yields null, and the loop below is skipped.
        val notifications = activeNotificationsIdsByChatId[chatId]
        try {
            notifications?.forEach {
                manager.cancel(it.id)
            }
            // The entry is removed even when no list existed for this chat.
            activeNotificationsIdsByChatId.remove(chatId)
            // The summary is cancelled only when no chat has tracked notifications left, so a
            // summary that still covers other chats stays.
            if (activeNotificationsIdsByChatId.isEmpty()) {
                manager.cancel(SUMMARY_ID)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            UtilsLog.e(HelperSmsNotifications::class.java.simpleName, "ERROR: cancelChatNotifications $e")
        }
    }

    /**
     * Returns Chat data objet by instance id and implicit caller id
     * @param instanceId Line instance id
     * @param from Implicit caller id
     */
    private fun getChat(
        instanceId: String?,
        from: String?
    ): Chat? {
        // Three lookups in a chain: the own number from the instance id, the user id for that
        // number, then the chat by user id and the sender formatted with formatMsisdnForChatId.
        // Any missing link returns null.
        var chat: Chat? = null
        val msisdnTo = HelperChat.getMsisdnByInstanceId(instanceId)
        if (msisdnTo != null && from != null) {
            val userId = AppDatabase.get()?.userDao()?.get(msisdnTo)?.userId
            if (userId != null) {
                chat = AppDatabase.get()?.chatDao()?.getChat(userId, UtilFormatMsisdn.formatMsisdnForChatId(from))
            }
        }
        return chat
    }

    /**
     * Builds new summary notification with MTS data
     * @param context Context
     * @param pendingIntent Pending Intent for notifications
     */
    private fun getNotificationBuilderSummary(
        context: Context,
        pendingIntent: PendingIntent
    ): NotificationCompat.Builder {
        // The group summary for MESAGING_GROUP is titled with the app name and reuses the message
        // content intent. Its GROUP_ALERT_SUMMARY makes it the only member of the group that
        // alerts.
        return  NotificationCompat.Builder(context, "mts_connect_channel")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(android.R.drawable.ic_dialog_email)
            .setColor(UtilResources.getColor(R.color.immo_mts_red))
            .setContentTitle(context.getString(R.string.app_name))
            .setAutoCancel(true)
            .setLights(Color.CYAN, 500, 200)
            .setContentIntent(pendingIntent)
            .setGroup(MESAGING_GROUP)
            .setGroupSummary(true)
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
    }

    /**
     * Checks line capabilities and passes a new quick reply Action entity to the callback.
     *
     * @param context Context
     * @param noticeId Notification ID
     * @param chatId Chat ID
     * @param from MSISDN of own line
     * @param to MSISDN of message sender
     * @param callback Action callback
     */
    private fun quickReplyAction(
        context: Context,
        noticeId: Int,
        chatId: Long,
        from: String,
        to: String,
        callback: ITaskResult<NotificationCompat.Action>
    ){
        // The action exists only inside the callback's result, so callers add it and post from
        // there. The Boolean result may be null.
        ControllerCapabilities.checkCapabilities(
            from,
            to,
            object : ITaskResult<Boolean> {
                override fun result(result: Boolean?) {
                    // The reply recipient is the sender number passed in as to.
                    callback.result(createQuickReplyNotification(context, noticeId, chatId, result, to))
                }
            }
        )
    }

    /**
     * Builds new action label for quick reply notification.
     */
    private fun createQuickReplyLabelText(context: Context, hasCapabilities: Boolean?): String {
        // Null and false both choose the stream hint; only an explicit true selects the RCS hint.
        return if (hasCapabilities != null && hasCapabilities)
            context.getString(R.string.screen_messenger_chat_input_hint_rcs)
        else context.getString(R.string.screen_messenger_chat_input_hint_stream)
    }

    /**
     * Builds new quick reply Action entity for notification.
     *
     * @param context Context
     * @param noticeId Notification ID
     * @param chatId Chat ID
     * @param hasCapabilities Line capabilities status
     * @param to Reply recipient
     */
    fun createQuickReplyNotification(
        context: Context,
        noticeId: Int,
        chatId: Long,
        hasCapabilities: Boolean?,
        to: String?
    ): NotificationCompat.Action {
        // The typed text is placed in the RemoteInput results bundle under KEY_TEXT_REPLY.
        val remoteInputBuilder = RemoteInput.Builder(KEY_TEXT_REPLY)
        remoteInputBuilder.setLabel(createQuickReplyLabelText(context, hasCapabilities))
        val remoteInput = remoteInputBuilder.build()

        val i = Intent(context, QuickAnswerReciever::class.java)
        // The extras give the receiver this notification's id, the summary id, the chat id, the
        // reply recipient and the group name.
        i.putExtra(KEY_NOTIFICATION_ID, noticeId)
        i.putExtra(KEY_NOTIFICATION_SUMMARY_ID, SUMMARY_ID)
        i.putExtra(KEY_CHAT_ID, chatId)
        i.putExtra(KEY_MSISDN_TO, to)
        i.putExtra(KEY_NOTIFICATION_GROUP, MESAGING_GROUP)
        // The cast selects the Serializable overload of putExtra, which accepts a null Boolean, so
        // an unknown capability arrives as null rather than false.
        i.putExtra(KEY_REPLY_BY_RCS, hasCapabilities as Serializable?)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // FLAG_MUTABLE is needed so the system can write the RemoteInput text into the intent.
        // The notification id is the request code, so FLAG_CANCEL_CURRENT only replaces the reply
        // intent of the same notification.
        val pi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context,
                noticeId, i,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                noticeId, i,
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        }

        // The action is labelled with the quick_reply_title string and carries the RemoteInput, so
        // the system shows an inline text field.
        val title = context.getString(R.string.quick_reply_title)
        val replyAction = NotificationCompat.Action.Builder(
            android.R.drawable.ic_dialog_alert, title, pi)
            .addRemoteInput(remoteInput)
            .build()

        return replyAction
    }

    /**
     * Adds notification data to map of active notifications.
     * @param mapKey Chat ID
     * @param item a single notification data
     */
    private fun addToList(mapKey: Long, item: NotificationData){
        // A chat seen for the first time gets a fresh list holding the item. For an existing list
        // the item is appended only when no equal NotificationData, by its equals, is already
        // there, so a repeated push is recorded once.
        var notifications = activeNotificationsIdsByChatId[mapKey]
        if (notifications == null) {
            notifications = arrayListOf()
            notifications.add(item)
        } else if (!notifications.contains(item)){
            notifications.add(item)
            // The remove is followed by the put below, so the entry still ends up pointing at the
            // same list.
            activeNotificationsIdsByChatId.remove(mapKey)
        }
        // This put also stores a newly created list, which is why the null case needs no put of
        // its own.
        activeNotificationsIdsByChatId[mapKey] = notifications
    }
}
