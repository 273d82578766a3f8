package ru.telvolin.connect.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.github.abdularis.civ.CircleImageView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import java.util.Date
import ru.tormevex.utils.date.DateFormats
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.zenbeno.lib_utils.date.UtilsDate
import ru.zenbeno.lib_utils.format.UtilsFormatDate
import ru.zenbeno.lib_utils.meta.UtilsMetaRetriever
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageStatusReadEnum
import ru.telvolin.connect.extensions.getFileName
import ru.telvolin.connect.extensions.getSubTitle
import ru.telvolin.connect.extensions.getTypeImage
import ru.telvolin.connect.helpers.HelperCallHistory
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.model.CallModel
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.ui.customviews.CustomCircleAvatarImageView

private const val LAST_PHONE_DIGITS_COUNT = 4

/**
 * Получить 4 последние цифры номера телефона (MSISDN)
 *
 * @return 4 последних цифры в формате String
 */
fun String.getPhoneLastFourDigits(): String {
    // The check is strictly greater than four, so a string of four or fewer characters yields ""
    // rather than itself. For example, "79161234567" gives "4567" and "1234" gives "".
    return if (length > LAST_PHONE_DIGITS_COUNT) {
        substring(length - LAST_PHONE_DIGITS_COUNT)
    } else {
        ""
    }
}

/**
 * Получить номер получателя аудио звонка (последние цифры нашего номера)
 *
 * @param context
 * @return Данные получателя звонка в виде String
 */
fun CallModel.getCallInfo(context: Context): String {
    val ourMsisdn = callHistoryModel.ourMsisdn
    // A null or empty own number shows a fixed string resource instead of digits.
    return if (ourMsisdn.isNullOrEmpty()) {
        context.getString(R.string.passport_user_citizen_russia)
    } else {
        context.getString(R.string.to_number_format, ourMsisdn.getPhoneLastFourDigits())
    }
}

/**
 * Получить дату аудиозвонка
 *
 * @return Дата аудио звонка в String
 */
fun CallModel.getDate(): String {
    return HelperCallHistory.getCallDateToTime(this)
}

/**
 * Установить иконка/аватар контакта
 *
 * @param context
 */
fun ChatModel.setChatIcon(context: Context, imageView: CustomAvatarImageView) {
    if (chatInfo != null && chatInfo!!.chatIcon != null) {
        chatInfo!!.setChatIcon(imageView)
    } else {
        // The cast throws ClassCastException if the view is not a
        // com.github.abdularis.civ.CircleImageView.
        ContactManager.displayAvatar(context, contact, imageView as CircleImageView)
    }
}

/**
 * Установить иконка/аватар контакта
 *
 * @param context
 */
fun ChatModel.setChatIcon(context: Context, imageView: CustomCircleAvatarImageView) {
    if (chatInfo != null && chatInfo!!.chatIcon != null) {
        chatInfo!!.setChatIcon(imageView)
    } else {
        // This casts to the app's own CircleImageView, not the library class used by the other
        // overload.
        ContactManager.displayAvatar(context, contact, imageView as ru.telvolin.connect.ui.customviews.CircleImageView)
    }
}

/**
 * Установить иконка/аватар контакта
 *
 * @param context
 */
fun ChatModel.setChatIconStream(context: Context, imageView: CircleImageView) {
    ContactManager.displayAvatarOrInitialOrDefault(
        context,
        contact,
        R.drawable.ghost_ic,
        R.drawable.no_avatar_bg,
        imageView
    )
}

/**
 * Получить заголовок канала
 *
 * @return Имя канала
 */
fun ChatModel.getChatTitle(): String? {
    if (!chatName.isNullOrEmpty()) {
        return chatName
    }
    if (chatInfo != null && chatInfo!!.subject.isNotEmpty()) {
        return chatInfo!!.subject
    }
    // The lookup order is chat name, then a non-empty subject, then the contact name or formatted
    // number. This last step throws if msisdn is null.
    return contact.getSenderContact(msisdn!!)
}

/**
 * Получить заголовок контакта
 * Для имеющихся контактов показываем имя, для отсутствующих номер в формате +7 XXX XXX-XX-XX
 *
 * @return Заголовок контакта
 */
fun ContactData?.getSenderContact(senderRawMsisdn: String): String {
    return if (this == null) {
        UtilFormatMsisdn.formatFullMsisdn(senderRawMsisdn)
    } else {
        ContactManager.getDisplayName(this)
    }
}

/**
 * Получить подзаголовок канала
 *
 * @param context
 * @return Текст подзаголовка канала
 */
fun ChatModel.getChatSubtitle(context: Context): String {
    // A description always wins over the message-based subtitle. Without either, group chats and
    // group mailings get an empty subtitle, and any other chat gets the file title.
    description?.let { return it }
    val subTitle = displayMessage?.let { it.getSubTitle(context) }
    if (subTitle != null) return subTitle
    return if (chatInfo != null) {
        if (chatInfo!!.isGroupMailing() || chatInfo!!.isGroupChat()) {
            ""
        } else {
            context.getString(R.string.file_message_title)
        }
    } else context.getString(R.string.file_message_title)
}

/**
 * Получить название аудиофайла
 *
 * @param filepath путь расположения файла в хранилище
 * @param context
 * @return Наименование аудиофайла в String
 */
fun getAudioFileName(filepath: String?, context: Context): String {
    // A null path, or a length the retriever cannot read, falls back to the generic audio title.
    return filepath?.let {
        val playingLength = UtilsMetaRetriever.getPlayingLength(filepath)
        playingLength?.toLong()?.let { it.formatRecordAudioTime() }
    } ?: context.getString(R.string.audio_record_message_title)
}

/**
 * Получить картинку в зависимости от типо меседжа (голосовое или файл)
 *
 * @return id ресурса дравабля или null
 */
fun ChatModel.getChatSubtitleImage(): Int? {
    return displayMessage?.let { it.getTypeImage() }
}

/**
 * Получить дату последнего сообщения
 *
 * @param context
 * @return Дата последнего отправки/получения последнего сообщения в формате String
 */
fun ChatModel.getChatDate(context: Context): String {
    return displayMessageDate?.let { date ->
        if (UtilsDate.isToday(UtilsDate.getCalendar(date))) {
            val dateModified = UtilsDate.getCalendar(date).time
            UtilsFormatDate
                .parseDateToString(dateModified, DateFormats.PATTERN_3.getPattern())
                ?.let {
                    // Only one leading "0" is removed from today's formatted value, so "09:05"
                    // would become "9:05". A null result from parsing becomes "".
                    if (it.startsWith("0")) {
                        it.substring(1, it.length)
                    } else it
                }
                .orEmpty()
        } else {
            val dateModified = UtilsDate.getCalendar(date).time
            // Yesterday is only tested for dates that are not today. Every older date is formatted
            // with PATTERN_1.
            if (UtilsDate.isYesterday(dateModified)) {
                context.getString(R.string.screen_messenger_chat_header_yesterday)
            } else {
                UtilsFormatDate
                    .parseDateToString(dateModified, DateFormats.PATTERN_1.getPattern())
                    .orEmpty()
            }
        }
    }.orEmpty()
}

/**
 * Получить иконку SMS для последнего сообщения
 *
 * @return id ресурса дравабля или null
 */
fun ChatModel.getChatIcon(): Int? {
    // Only SMS messages get an icon. A chat without a display message returns null.
    return if (displayMessage?.dispatchType == MessageDispatchTypeEnum.SMS) {
        R.drawable.ic_notification_sms
    } else {
        null
    }
}

/**
 * Получить время последнего сообщения
 *
 * @return Время в формате String
 */
fun ChatModel.getChatTime(context: Context): String {
    return displayMessageDate?.let {
        UtilsFormatDate
            .parseDateToString(UtilsDate.getCalendar(it).time, DateFormats.PATTERN_HH_MM.getPattern())
            .orEmpty()
    }.orEmpty()
}

/**
 * Получить значение новых сообщений для мессенджера
 *
 * @return количество не прочитанных сообщений
 */
fun ChatModel.getChatNewMessageCount(): String {
    // A zero count gives "" so that no number is shown. Any other value, including a negative one,
    // is printed as is.
    return if (count == 0) "" else count.toString()
}

/**
 * Проверить непрочитанность сообщения для мессенджера
 *
 * @return признак прочитанности сообщений
 */
fun ChatModel.isChatMessageUnread(): Boolean {
    // A chat without a display message counts as read.
    return displayMessage?.status_read == MessageStatusReadEnum.UNREAD
}

/**
 * Конвертировать дату канала в дату
 *
 * @return дата последнего сообщения
 */
fun ChatModel.chatDateToDate(): Date {
    // This throws NullPointerException when displayMessageDate is null. Callers need a chat that
    // has a message date.
    return Date(displayMessageDate!!)
}

fun ChatModel.getLastPoneDigits(): String {
    val ourNumber = getOutNumberNoFormat()
    if (!ourNumber.isNullOrEmpty()) {
        val fourDigits = ourNumber.getPhoneLastFourDigits()
        // A number of four characters or fewer gives "" here, so no arrow is shown. "79161234567"
        // gives "→…4567".
        if (fourDigits.isNotEmpty()) {
            return String.format("→…%s", fourDigits)
        }
    }
    return ""
}

fun ChatModel.getLastMessageBg(): Drawable? {
    val displayMessage = this.displayMessage
    // Any theme other than LIGHT_THEME takes the dark drawables.
    if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
        // A message that is not sent or delivered shows the error icon before the RCS check runs.
        // The same order applies in the dark branch.
        return if (displayMessage != null && displayMessage.notSentOrDelivered()) {
            ContextCompat.getDrawable(
                App.getContext(),
                R.drawable.ic_error
            )
        } else {
            if (displayMessage?.dispatchType === MessageDispatchTypeEnum.RCS) {
                // RCS
                ContextCompat.getDrawable(
                    App.getContext(),
                    R.drawable.round_corner_12_grey
                )
            } else {
                ContextCompat.getDrawable(
                    App.getContext(),
                    R.drawable.round_corner_12_black
                )
            }
        }
    } else {
        return if (displayMessage != null && displayMessage.notSentOrDelivered()) {
            ContextCompat.getDrawable(
                App.getContext(),
                R.drawable.ic_error_dark
            )
        } else {
            if (displayMessage?.dispatchType === MessageDispatchTypeEnum.RCS) {
                // RCS
                ContextCompat.getDrawable(
                    App.getContext(),
                    R.drawable.round_corner_12_white
                )
            } else {
                ContextCompat.getDrawable(
                    App.getContext(),
                    R.drawable.round_corner_12_grey_slate
                )
            }
        }
    }
}

fun ChatModel.getLastMessageCounterColor(): Int {
    // The counter colour is the inverse of the theme: white in the light theme and black in every
    // other theme.
    return if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
        ContextCompat.getColor(
            App.getContext(),
            R.color.white
        );
    } else {
        ContextCompat.getColor(
            App.getContext(),
            R.color.black
        );
    }
}

private fun getFileName(displayMessage: AMessage?, context: Context) =
    displayMessage?.let { it.getFileName() } ?: context.getString(R.string.file_message_title)
