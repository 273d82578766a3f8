/*
 * A singleton of helpers for the chat feature. It stores mute flags, looks up or creates user and
 * chat rows, and opens the call, map, calendar and forward screens. It also sets the delivery
 * check marks on message views and builds bot-message data from the DAO. Mute state lives in two
 * stores: a boolean in a preferences section keyed by chat id, and a repository row that can hold
 * an end time; isChatMuted reads both. The database lookups here return their values directly on
 * the calling thread, and only some callers move that work to a new thread or to the IO
 * dispatcher.
 */
package ru.telvolin.connect.helpers.chats

import android.app.Activity
import android.content.Intent
import android.provider.CalendarContract
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedList
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.date.UtilDate
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.permission.UtilPermission
import ru.tormevex.utils.resources.UtilResources
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_async.interfaces.ITaskComplete
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.ChatsMuted
import ru.telvolin.connect.database.entity.User
import ru.telvolin.connect.database.entity.bot_message_info.BotMessage
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.database.entity.group_chat_info.UserGroupInfo
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.HelperSp
import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.helpers.chats.models.chat.MessageDataSource
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.groups_of_users.ControllerChatIcon
import ru.telvolin.connect.screens.map.ScreenUserMapPosition
import ru.telvolin.connect.screens.map.entity.PointOnMap
import ru.telvolin.connect.screens.map.entity.PositionOnMap
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base.BaseMessageVH
import ru.telvolin.connect.ui.dialogs.contacts_selector_dialog.ContactsSelectorDialogMTS
import ru.telvolin.connect.utils.addRightMargin16
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.toast

object HelperChat {

    /**
     * Name of the preferences section; each chat's mute flag is stored in it under the chat id
     * turned into a string.
     */
    const val SECTION_MUTED_VOLUME_CHAT_MESSAGE = "section_muted_volume_chat_message"

    /**
     * Saves the flag in preferences at once and writes flag and optional end time to the
     * repository on a new thread, so that write may finish after this returns; the model's muted
     * field is updated last.
     */
    fun mutedChat(muted: Boolean, chat: ChatModel, timeMutedEnd: Long?) {
        val sectionMutedVolumeChatMessage = HelperSp.getSpSection(SECTION_MUTED_VOLUME_CHAT_MESSAGE)
        sectionMutedVolumeChatMessage.saveBoolean(chat.id.toString(), muted)
        runInNewThread { MessengerRepository.get().setChatMuted(chat.id, muted, timeMutedEnd) }
        chat.muted = muted
    }

    /**
     * Id-only variant of the overload above: same two writes, but there is no ChatModel to update.
     */
    fun mutedChat(muted: Boolean, chatId: Long, timeMutedEnd: Long?) {
        val sectionMutedVolumeChatMessage = HelperSp.getSpSection(SECTION_MUTED_VOLUME_CHAT_MESSAGE)
        sectionMutedVolumeChatMessage.saveBoolean(chatId.toString(), muted)
        runInNewThread { MessengerRepository.get().setChatMuted(chatId, muted, timeMutedEnd) }
    }

    /**
     * No end time is passed here, so the two-argument setChatMuted is used.
     */
    fun mutedChat(muted: Boolean, chatId: Long) {
        val sectionMutedVolumeChatMessage = HelperSp.getSpSection(SECTION_MUTED_VOLUME_CHAT_MESSAGE)
        sectionMutedVolumeChatMessage.saveBoolean(chatId.toString(), muted)
        runInNewThread { MessengerRepository.get().setChatMuted(chatId, muted) }
    }

    /**
     * Model variant without an end time; like the first overload, it updates chat.muted after
     * starting the background write.
     */
    fun mutedChat(muted: Boolean, chat: ChatModel) {
        val sectionMutedVolumeChatMessage = HelperSp.getSpSection(SECTION_MUTED_VOLUME_CHAT_MESSAGE)
        sectionMutedVolumeChatMessage.saveBoolean(chat.id.toString(), muted)
        runInNewThread { MessengerRepository.get().setChatMuted(chat.id, muted) }
        chat.muted = muted
    }

    /**
     * Gives true only when the preference flag is true and the repository row has no end time or
     * one not yet passed. A null section or missing flag skips the block and gives false. Example:
     * flag true, end 1000, current 1500 gives false, though the stored flag stays true.
     */
    fun isChatMuted(chatId: Long?): Boolean {
        if (chatId == null) return false

        val sectionMutedVolumeChatMessage = HelperSp.getSpSection(SECTION_MUTED_VOLUME_CHAT_MESSAGE)
        sectionMutedVolumeChatMessage?.loadBoolean(chatId.toString())?.also { isMuted ->
            var chatMuted: ChatsMuted? = null
            // Blocks the calling thread until the repository read finishes on the IO dispatcher;
            // chatMuted stays null if no row exists, and then the flag alone decides.
            runInNewThreadAndWait { chatMuted = MessengerRepository.get().getChatMuted(chatId) }
            // an expired mute period means the chat is no longer muted
            if (chatMuted?.timestampEndMuted != null) {
                // Compared with a strict greater-than, so at exactly the end timestamp the chat
                // still counts as muted.
                val currentTime = UtilDate.getTimestampByCurrentTimezone(App.getContext())
                if (currentTime > chatMuted!!.timestampEndMuted!!) {
                    return false
                }
            }
            return isMuted
        }
        return false
    }

    /**
     * An empty phone only shows a toast. Otherwise the call screen opens from the bluetooth
     * permission dialog's callback, with the number also used as the display name.
     */
    fun call(phone: String, screen: AScreen) {
        if (phone.isNotEmpty()) {
            HelperPermissions.showBluetoothPermissionDialogAndRun(screen.activity) {
                Engine.openScreenCallOutgoing(screen.activity, phone, phone)
            }
        } else {
            screen.toast(R.string.error_contact_msisdn_absent)
        }
    }

    /**
     * Unlike the overload above, this opens the call screen directly, without the bluetooth
     * permission dialog, and shows the given display name.
     */
    fun call(phone: String, displayName: String, screen: AScreen) {
        if (phone.isNotEmpty()) {
            Engine.openScreenCallOutgoing(screen.activity, phone, displayName)
        } else {
            screen.toast(R.string.error_contact_msisdn_absent)
        }
    }

    /**
     * A start point is set only when both coordinates are given; if either is null, the map opens
     * with no start point. The chosen position and address go to the caller's callback unchanged.
     */
    fun openGeoMap(startLatitude: Double? = null, startLongitude: Double? = null, onPointChooseBackCallback: (PositionOnMap?, String?) -> Unit) {
        val screenMap = ScreenUserMapPosition()
        if (startLatitude != null && startLongitude != null) {
            screenMap.startPoint = PointOnMap(startLatitude, startLongitude)
        }
        screenMap.onPointChooseBackCallback = { position, address -> onPointChooseBackCallback(position, address) }
        Navigation.showScreen(screenMap)
    }

    /**
     * Builds an ACTION_INSERT intent on the calendar Events URI with begin and end times in
     * milliseconds; title and description extras are added only when they are non-null.
     */
    fun createCalendarEvent(beginTimeMillisec: Long, endTimeMillisec: Long, title: String?, description: String?, activity: Activity) {
        val intent = Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTimeMillisec)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTimeMillisec)
        if (title != null) {
            intent.putExtra(CalendarContract.Events.TITLE, title)
        }
        if (description != null) {
            intent.putExtra(CalendarContract.Events.DESCRIPTION,description)
        }
        activity.startActivity(intent)
    }

    /**
     * Starts a fresh plain thread on each call, with no pooling; the caller doesn't wait, and an
     * exception thrown in func does not reach it.
     */
    fun runInNewThread(func: () -> Unit) {
        thread { func() }
    }

    /**
     * Runs func on the IO dispatcher while runBlocking holds the calling thread until it returns;
     * an exception from func is rethrown to the caller.
     */
    fun runInNewThreadAndWait(func: () -> Unit) {
        runBlocking { withContext(Dispatchers.IO) { func() } }
    }

    /**
     * A null instance id gives null without calling ControllerAuth.
     */
    fun getMsisdnByInstanceId(instanceId: String?): String? {
        if (instanceId == null) return null
        return ControllerAuth.getMsisdnClear(instanceId)
    }

    /**
     * Returns -1 when no msisdn can be derived from the current instance; otherwise resolves or
     * creates that user's row.
     */
    fun getUserId(): Long {
        val msisdn = HelperChat.getMsisdnByInstanceId(ControllerAuth.getInstance()) ?: return -1
        return getUserId(msisdn)
    }

    /**
     * A missing user is created on demand, and the value returned by add is used as its id. One look-up and
     * insert at a time (MessengerRepository.getUserId takes the same lock), else two threads add the same user.
     */
    fun getUserId(msisdn: String): Long = synchronized(User::class.java) {
        var user = AppDatabase.get()!!.userDao()!!.get(msisdn)
        if (user == null) {
            user = User.createDefaultUser(msisdn)
            return AppDatabase.get()!!.userDao()!!.add(user)
        }
        return user.userId
    }

    /**
     * The msisdn is normalised with formatMsisdnForChatId before both lookup and insert, so each
     * spelling the formatter maps to one form finds one chat. A new chat gets the timezone-based
     * current time, and the value returned by add is used as its id.
     */
    fun getChatId(userId: Long, msisdn: String): Long {
        val newMsisdn = UtilFormatMsisdn.formatMsisdnForChatId(msisdn)
        var chat = AppDatabase.get()!!.chatDao()!!.getChat(userId, newMsisdn)
        if (chat == null) {
            val currentTime = UtilDate.getTimestampByCurrentTimezone(App.getContext())
            chat = Chat.createDefaultChat(userId, newMsisdn, currentTime)
            return AppDatabase.get()!!.chatDao()!!.add(chat)
        }
        return chat.chatId
    }

    /**
     * Both lookups run on a new thread, and the callback is called on that background thread, not
     * on the UI thread.
     */
    fun getChatIdByMsisdn(msisdn: String, callback: ITaskResult<Long>) {
        thread { callback.result(getChatId(getUserId(), msisdn)) }
    }

    /**
     * Returns the path <external files dir>/Media/image/<contactName>.jpeg, creating the
     * directories if missing; the file itself is not created. Example: contactName "abc" gives
     * .../Media/image/abc.jpeg.
     */
    fun getAvatarsDirectoryFile(contactName: String): File {
        val mainDirectory = File(App.getContext().getExternalFilesDir(null),
                "Media" + File.separator + "image" + File.separator)
        if (!mainDirectory.exists()) {
            mainDirectory.mkdirs()
        }
        return File(mainDirectory, "$contactName.jpeg")
    }

    /**
     * Stops with a toast when incoming messages are disabled and the account is not virtual.
     * Otherwise it builds the selector with all contacts, no new-number entry, and the dispatch
     * type and heavy-content flag passed on to the dialog.
     */
    fun openForvardMessageDialog(viewModel: MessagesViewModel, messageDispatchTypeEnum: MessageDispatchTypeEnum, items: List<AMessage>, isHeavyContent: Boolean) {
        if (!ControllerSettings.isIncomingMessageEnable() && !ControllerAuth.isVirtual()) {
            App.getContext().toast(UtilResources.getString(R.string.screen_messenger_chat_input_hint_rcs_disable))
            return
        }

        val builder = ContactsSelectorDialogMTS.Builder(App.getActivity(), R.string.popup_menu_item_forward,
            ForwardMessageDialogListener(viewModel, messageDispatchTypeEnum, items, isHeavyContent))
                .addContact(ContactManager.getContacts()).withNewNumber(false).setDispatchType(messageDispatchTypeEnum).setIsContainsHeavyContent(isHeavyContent)

        // OpenForwardMessageDialogAction runs on the IO dispatcher while this thread waits, so its
        // work is finished before the dialog is built and shown.
        runInNewThreadAndWait(OpenForwardMessageDialogAction(builder, viewModel))
        builder.build().show()
    }

    /**
     * An empty selection does nothing. Otherwise forwarding runs in a GlobalScope coroutine that
     * is not tied to any screen, and this returns before forwarding completes.
     */
    fun forwardMessages(viewModel: MessagesViewModel, msisdn: String, selectMessages: List<AMessage>, dispatchType: MessageDispatchTypeEnum) {
        if (selectMessages.isEmpty()) {
            return
        }
        GlobalScope.launch {
            HelperChatForwardMessages(msisdn, selectMessages, dispatchType).run()
        }
    }

    /**
     * Looks up the chat for the current user and the msisdn as given, without the formatting that
     * getChatId applies. A missing chat is inserted with System.currentTimeMillis and reloaded by
     * its new id. The callback gets true for a new chat and false for an existing one, and runs on
     * the calling thread before return.
     */
    fun createChatIfNotExistSync(
        msisdn: String,
        isChatBot: Boolean = false,
        isNewCallback: ((Boolean, Chat) -> Unit)? = null
    ): Chat {
        val repository = MessengerRepository.get()
        val userId = repository.getUserId(ControllerAuth.getMsisdn())
        var chat = AppDatabase.get()!!.chatDao()!!.getChat(userId, msisdn)
        if (chat == null) {
            val currentTimestamp = System.currentTimeMillis()
            val newChatId = repository.addChat(Chat.createDefaultChat(userId, msisdn, currentTimestamp, isChatBot))
            chat = AppDatabase.get()!!.chatDao()!!.getChat(newChatId)
            isNewCallback?.invoke(true, chat!!)
        } else {
            isNewCallback?.invoke(false, chat)
        }
        return chat!!
    }

    /**
     * The chatbot id is used as the chat's msisdn. Without a ChatInfo row, one is created from the
     * profile's instance_id, which needs a logged-in profile or the !! throws. With one, the chat
     * is marked as a bot and the bot name is written as subject to both chat and ChatInfo. In both
     * cases the icon is updated, with the avatar URL passed twice.
     */
    fun openOrCreateChatWithBot(chatBot: ChatbotItem): Chat {
        val chat = createChatIfNotExistSync(chatBot.chatbotId, isChatBot = true)
        val repository = MessengerRepository.get()
        var chatInfo = repository.getChatInfo(chat.chatId)
        val chatIcon = ChatIcon.createDefault(chat.chatId, chatBot.chatbotAvatarUrl, chatBot.chatbotAvatarUrl, null)
        if (chatInfo == null) {
            chatInfo = ChatInfo.createChatInfo(chat.chatId, ControllerAuth.getProfile()!!.instance_id, "", chatBot.chatbotName)
            AppDatabase.get()!!.chatInfoDao()!!.add(chatInfo)
        } else {
            AppDatabase.get()!!.chatDao()!!.updateBotField(chatId = chat.chatId, isChatBot = true)
            AppDatabase.get()!!.chatDao()!!.updateSubject(chatId = chat.chatId, subject = chatBot.chatbotName)
            AppDatabase.get()!!.chatInfoDao()!!.updateSubject(chatId = chat.chatId, subject = chatBot.chatbotName)
        }
        ControllerChatIcon(App.getContext()).updateChatIcon(chatInfo, chatIcon)
        return chat
    }

    /**
     * If all four permission groups are granted, only the open callback runs. Otherwise seven
     * permissions are requested, and the open callback is not called from this path; the result
     * decides only whether the reinit callback runs.
     */
    fun checkChatPermissions(activity: Activity, callbackOpenDialog: ITaskComplete, callbackReinitDialog: ITaskComplete) {
        if (HelperPermissions.hasStoragePermissions(activity) && HelperPermissions.hasCameraPermissions(activity)
                && HelperPermissions.hasContactsPermissions(activity) && HelperPermissions.hasLocationPermissions(activity)) {
            callbackOpenDialog.complete()
            return
        }

        UtilPermission.checkAndRequestPermissions(activity, arrayOf(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION), false) { array ->
            if (array.isNullOrEmpty()) {
                // A null or empty result array leads straight to the reinit callback.
                callbackReinitDialog.complete()
            } else {
                // reinit only when every checked denied permission is permanently blocked
                var blocked = true
                // Only storage read, camera and contacts read entries are checked; any other
                // permission in the array, such as location, leaves blocked unchanged. Example:
                // [CAMERA, ACCESS_FINE_LOCATION] with camera blocked gives reinit.
                array.forEach {
                    if (it == android.Manifest.permission.READ_EXTERNAL_STORAGE) {
                        blocked = blocked && HelperPermissions.storageReadPermissionsBlocked(activity)
                    }
                    if (it == android.Manifest.permission.CAMERA) {
                        blocked = blocked && HelperPermissions.cameraPermissionsBlocked(activity)
                    }
                    if (it == android.Manifest.permission.READ_CONTACTS) {
                        blocked = blocked && HelperPermissions.contactsPermissionsBlocked(activity)
                    }
                }
                if (blocked) {
                    callbackReinitDialog.complete()
                }
            }
        }
    }

    /**
     * Incoming messages hide all three check views. For outgoing DELIVERED or DISPLAYED, a check
     * is shown in the view that matches timePosition and the other two are hidden. Any other
     * status hides all three, and an unknown timePosition leaves the views as they are.
     */
    fun showDeliveryStatus(deliveryReportRight: ImageView?,
                           deliveryReportBottom: ImageView?,
                           deliveryReportSingleLine : ImageView?,
                           timeRight: TextView?,
                           timeBottom: TextView?,
                           msgModel: AMessage,
                           timePosition: String) {
        if (msgModel.direction != MessageDirectionEnum.OUTGOING) {
            if (deliveryReportRight != null) {
                setGone(deliveryReportRight)
            }
            if (deliveryReportBottom != null) {
                setGone(deliveryReportBottom)
            }
            if (deliveryReportSingleLine != null) {
                setGone(deliveryReportSingleLine)
            }
        } else if (msgModel.deliveryStatus == RcsDeliveryStatusEnum.DELIVERED) {
            // A 16 right margin is added to the time view only in the bottom and right layouts;
            // the single-line layout adds none.
            if (timePosition == BaseMessageVH.TIME_IN_BOTTOM) {
                deliveryReportBottom?.setImageResource(R.drawable.ic_check_1)
                deliveryReportBottom?.also { setVisible(it) }
                deliveryReportSingleLine?.also { setGone(it) }
                deliveryReportRight?.also { setGone(it) }
                timeBottom?.also { addRightMargin16(it) }
            } else if (timePosition == BaseMessageVH.TIME_IN_RIGHT_SINGLE_LINE) {
                deliveryReportSingleLine?.setImageResource(R.drawable.ic_check_1)
                deliveryReportSingleLine?.also { setVisible(it) }
                deliveryReportRight?.also { setGone(it) }
                deliveryReportBottom?.also { setGone(it) }
            } else if (timePosition == BaseMessageVH.TIME_IN_RIGHT) {
                deliveryReportRight?.setImageResource(R.drawable.ic_check_1)
                deliveryReportRight?.also { setVisible(it) }
                deliveryReportSingleLine?.also { setGone(it) }
                deliveryReportBottom?.also { setGone(it) }
                timeRight?.also { addRightMargin16(it) }
            }
        } else if (msgModel.deliveryStatus == RcsDeliveryStatusEnum.DISPLAYED) {
            // Same layout choice as DELIVERED, but with the second check drawable.
            if (timePosition == BaseMessageVH.TIME_IN_BOTTOM) {
                deliveryReportBottom?.setImageResource(R.drawable.ic_check_2)
                deliveryReportBottom?.also { setVisible(it) }
                deliveryReportSingleLine?.also { setGone(it) }
                deliveryReportRight?.also { setGone(it) }
                timeBottom?.also { addRightMargin16(it) }
            } else if (timePosition == BaseMessageVH.TIME_IN_RIGHT_SINGLE_LINE) {
                deliveryReportSingleLine?.setImageResource(R.drawable.ic_check_2)
                deliveryReportSingleLine?.also { setVisible(it) }
                deliveryReportRight?.also { setGone(it) }
                deliveryReportBottom?.also { setGone(it) }
            } else if (timePosition == BaseMessageVH.TIME_IN_RIGHT) {
                deliveryReportRight?.setImageResource(R.drawable.ic_check_2)
                deliveryReportRight?.also { setVisible(it) }
                deliveryReportSingleLine?.also { setGone(it) }
                deliveryReportBottom?.also { setGone(it) }
                timeRight?.also { addRightMargin16(it) }
            }
        } else {
            // Outgoing messages with any status other than delivered or displayed show no check.
            deliveryReportRight?.also { setGone(it) }
            deliveryReportBottom?.also { setGone(it) }
            deliveryReportSingleLine?.also { setGone(it) }
        }
    }

    /**
     * Created once with the object and shared by every list from buildSingleElementPageList, so
     * their notify and fetch work runs one task at a time.
     */
    private val singleElementNotifyExecutor = Executors.newSingleThreadExecutor()
    private val singleElementFetchExecutor = Executors.newSingleThreadExecutor()

    /**
     * Wraps one message in a MessageDataSource and returns a PagedList with page size 10.
     */
    fun buildSingleElementPageList(message: AMessage): PagedList<AMessage> {
        val source = MessageDataSource(message)
        // Placeholders are off, so the list holds only loaded items. All calls share the same two
        // single-thread executors.
        val config = PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPageSize(10).build()
        return PagedList.Builder(source, config)
                .setNotifyExecutor(singleElementNotifyExecutor)
                .setFetchExecutor(singleElementFetchExecutor).build()
    }

    /**
     * time is in seconds. Example: 125 gives minutes 2 and seconds 5, so "02:05". Any multiple of
     * 60, such as 120, gives "". Hours are not split: 3725 gives "62:05".
     */
    fun getVideoTime(time: Long): String {
        val seconds: Long = time % 60
        val minutes: Long = TimeUnit.SECONDS.toMinutes(time)
        if (seconds == 0L) {
            return ""
        }

        return StringBuilder().apply { append(if (minutes < 10) "0$minutes:" else "$minutes:") }.apply {
            append(if (seconds < 10) "0$seconds" else seconds)
        }.toString()
    }

    /**
     * Joins names with ", ", using the contact display name when member.name matches a contact.
     * The separator is chosen by whether the buffer is empty, so an empty first name means the
     * next name gets no separator. Example: names "a" and "b" with no contacts give "a, b".
     */
    fun getChatAutoCompleteName(members: List<UserGroupInfo>): String {
        val membersAutoCompleteName = StringBuffer()
        for (member in members) {
            var name = member.name
            val contactData = ContactManager.findByMsisdn(member.name)
            if (contactData != null) {
                name = ContactManager.getDisplayName(contactData)
            }
            val conator = if (membersAutoCompleteName.isEmpty()) "" else ", "
            membersAutoCompleteName.append("$conator$name")
        }
        return membersAutoCompleteName.toString()
    }

    /**
     * True only for outgoing messages that are DELIVERED or DISPLAYED, the same cases in which
     * showDeliveryStatus shows a check.
     */
    fun deliveryStatusVisible(msgModel: AMessage): Boolean {
        return (msgModel.direction == MessageDirectionEnum.OUTGOING &&
                msgModel.deliveryStatus == RcsDeliveryStatusEnum.DELIVERED) ||
                (msgModel.direction == MessageDirectionEnum.OUTGOING &&
                        msgModel.deliveryStatus == RcsDeliveryStatusEnum.DISPLAYED)
    }

    /**
     * Loads the bot message row, then fills its card and carousel parts with separate DAO queries
     * keyed by val_id. Once a card or carousel exists, its val_id must be non-null or the !!
     * throws. Card content and each carousel item get suggestions only when their own val_id is
     * non-null.
     */
    fun getBotMessage(mAppDatabase: AppDatabase, msg: AMessage): BotMessage? {
        var data = mAppDatabase.botMessageDao()!!.getBotMessage(msg.messageId)
        if (data != null) {
            data.generalPurposeCard = mAppDatabase.botMessageDao()!!.getGeneralPurposeCard(msg.messageId)
            if (data.generalPurposeCard != null) {
                data.generalPurposeCard!!.layout = mAppDatabase.botMessageDao()!!.getLayoutCard(
                    data.generalPurposeCard!!.val_id!!)
                data.generalPurposeCard!!.content = mAppDatabase.botMessageDao()!!.getGeneralCardCarouselContants(
                    data.generalPurposeCard!!.val_id!!)
                if (data.generalPurposeCard!!.content != null && data.generalPurposeCard!!.content!!.val_id != null) {
                    data.generalPurposeCard!!.content!!.suggestions = mAppDatabase.botMessageDao()!!.getContentSuggestions(
                        data.generalPurposeCard!!.content!!.val_id!!)
                }
            }
            data.generalPurposeCardCarousel = mAppDatabase.botMessageDao()!!.getGeneralPurposeCardCarousel(msg.messageId)
            if (data.generalPurposeCardCarousel != null) {
                data.generalPurposeCardCarousel!!.layout = mAppDatabase.botMessageDao()!!.getLayoutCardCarousel(
                    data.generalPurposeCardCarousel!!.val_id!!)
                data.generalPurposeCardCarousel!!.content = mAppDatabase.botMessageDao()!!.getGeneralPurposeCardCarouselContants(
                    data.generalPurposeCardCarousel!!.val_id!!)
                if (data.generalPurposeCardCarousel!!.content != null) {
                    for (content in data.generalPurposeCardCarousel!!.content!!) {
                        if (content.val_id != null) {
                            content.suggestions = mAppDatabase.botMessageDao()!!.getContentSuggestions(
                                content.val_id!!)
                        }
                    }
                }
            }
        }
        // Runs whether or not a bot message row was found. The type is set from msg.bot_message,
        // not from the returned data, which is not attached to msg here.
        msg.suggestions = mAppDatabase.botMessageDao()!!.getMessageSuggestions(msg.messageId)
        if (msg.bot_message != null) {
            msg.type = MessageTypeEnum.BOT_MESSAGE
        }
        return data
    }


}
