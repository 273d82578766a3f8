package ru.telvolin.connect.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import org.json.JSONObject
import ru.telvolin.connect.R
import ru.telvolin.connect.activities.ActivityMain
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageSendRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageSendRequest
import ru.telvolin.connect.database.entity.bot_message_info.BotMessage
import ru.telvolin.connect.extensions.getSubTitle
import ru.telvolin.connect.extensions.getTypeImage
import ru.telvolin.connect.helpers.HelperNotifications
import ru.telvolin.connect.helpers.chatbots.ChatbotRepository
import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.screens.notifications.tab_fragments.view_pager.NotifyTypeEnum

private const val MESSAGES_CHANNEL_ID = "mts_connect_channel"

/**
 * Creates the builder's channel when it does not exist yet (Android 8 and later); the channel id
 * is [channelId], which must be the one the builder was made with.
 */
fun NotificationManager.addNotificationChannel(
    context: Context,
    builder: NotificationCompat.Builder,
    channelId: String = MESSAGES_CHANNEL_ID
) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    if (getNotificationChannel(channelId) != null) return
    val channel = NotificationChannel(channelId, context.getString(R.string.service_name), NotificationManager.IMPORTANCE_HIGH)
    channel.enableLights(true)
    channel.lightColor = Color.CYAN
    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    createNotificationChannel(channel)
}

/**
 * Opens the message tab of the notifications screen in ActivityMain, as the missed calls' intent
 * opens the call tab (onNewIntent acts on OPEN_SCREEN_EXTRA).
 */
fun getMissedMsgIntent(): Intent =
    Intent(App.getContext(), ActivityMain::class.java).apply {
        putExtra(HelperNotifications.OPEN_SCREEN_EXTRA, HelperNotifications.OpenScreenExtraEnum.TO_SCREEN_CALLS.name)
        putExtra(NotifyTypeEnum.MESSAGE.name, true)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

/**
 * The sender's contact name, or the sender's formatted number.
 */
fun ApiDataMessagingMessageSendRequest.buildTitle(): String =
    ContactManager.findByMsisdn(from).getSenderContact(from.orEmpty())

/**
 * The chatbot's name when given, otherwise the sender's contact name or formatted number.
 */
fun ApiDataMessagingMsrpMessageSendRequest.buildTitle(botRealName: String?): String =
    botRealName ?: ContactManager.findByMsisdn(from).getSenderContact(from.orEmpty())

fun ApiDataMessagingMessageSendRequest.getNotificationId(): Int = message_id.hashCode()

fun ApiDataMessagingMsrpMessageSendRequest.getNotificationId(): Int = message_id.hashCode()

fun AMessage.buildContentText(context: Context): String = getSubTitle(context)

fun AMessage.buildContentImage(): Int? = getTypeImage()

/**
 * Text of a chatbot card: its description, else its title, else the first carousel title; null
 * when the content is no bot card.
 */
fun ApiDataMessagingMsrpMessageSendRequest.getChatBotDescription(): String? =
    try {
        val botMessage = Gson().fromJson(JSONObject(content).getJSONObject("message").toString(), BotMessage::class.java)
        botMessage?.generalPurposeCard?.content?.description
            ?: botMessage?.generalPurposeCard?.content?.title
            ?: botMessage?.generalPurposeCardCarousel?.content?.firstOrNull()?.title
    } catch (e: Exception) {
        null
    }

/**
 * Name of the chatbot the chat talks to, or null for an unknown chat or a chat with no chatbot.
 */
fun getChatBotRealName(chatId: Long?): String? {
    if (chatId == null) return null
    val msisdn = MessengerRepository.get().getChatMsisdn(chatId) ?: return null
    return ChatbotRepository.getChatbotByMsisdn(msisdn)?.chatbotName
}
