package ru.telvolin.connect.screens.sms_chat_detailed

import android.content.Intent
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.resources.UtilResources
import ru.zenbeno.lib_utils.display.UtilsKeyboard
import ru.zenbeno.lib_utils.format.UtilsFormatDate
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockMessengerChatInput
import ru.telvolin.connect.blocks.BlockMessengerChatNavigationBar
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.dialogs.DialogChatMakeCall
import ru.telvolin.connect.dialogs.DialogChatOnContentClicked
import ru.telvolin.connect.dialogs.DialogChatOnPhoneClicked
import ru.telvolin.connect.dialogs.DialogContactPermission
import ru.telvolin.connect.dialogs.DialogNewContact
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.ScreenChatWebView
import ru.telvolin.connect.screens.group_chats.ScreenPhotoPreview
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedAdapter
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ClickableContentDuration
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ClickableContentType
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV
import ru.telvolin.connect.utils.isContentExists
import ru.telvolin.connect.utils.isDefault
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.canCopyContent
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show

// Chat screen: click handling on content and messages,
// multi-select mode, the empty-messages state and calendar event creation.
@Suppress("DEPRECATION")
class ScreenChatDetailed : ABaseScreen(), CoroutineScope {

    private lateinit var blockMessengerChatInput: BlockMessengerChatInput
    var chatInfo: ChatInfo? = null
    var isChatBot = false
    private val checkboxedItems = mutableListOf<AMessage>()
    private lateinit var chatAdapter: ChatDetailedAdapter
    private lateinit var navigationBar: BlockMessengerChatNavigationBar
    var contact: ContactData? = null
    var chatId = -1L

    internal fun onClickableContentClick(content: String, type: ClickableContentType, duration: ClickableContentDuration) {
        // Empty content is ignored. While messages are being selected, content taps do nothing.
        if (content.isNullOrEmpty() || chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) {
            return
        }

        if (duration == ClickableContentDuration.SHORT) { // Click
            when (type) {
                ClickableContentType.PHONE_NUMBER -> {
                    val phoneNumber = UtilFormatMsisdn.formatFullMsisdn(content)
                    // The formatter can give null or empty for text it cannot read as a number,
                    // and then no dialog opens.
                    if (phoneNumber.isNullOrEmpty()) return
                    DialogChatMakeCall(activity, phoneNumber) { actionContactNew(phoneNumber) }.show()
                }
                ClickableContentType.LINK -> {
                    Navigation.showScreen(ScreenChatWebView.createWebScreen(
                        content, UtilFormatLink.addHttpsPrefixIfNotExists(content)
                    ))
                }
                ClickableContentType.DATE -> {
                    openEventCalendar(content, ClickableContentType.DATE)
                }
                ClickableContentType.TIME -> {
                    openEventCalendar(content, ClickableContentType.TIME)
                }
                else -> {
                }
            }
        } else { // Long tap
            when (type) {
                ClickableContentType.PHONE_NUMBER -> {
                    val phoneNumber = UtilFormatMsisdn.formatFullMsisdn(content)
                    if (phoneNumber.isNullOrEmpty()) return
                    DialogChatOnPhoneClicked(activity, onContactDetailsClick = {
                        DialogChatMakeCall(activity, phoneNumber) {
                            actionContactNew(phoneNumber)
                        }.show()
                    }, onCopyContactClick = {
                        copyToClipboard(content, UtilResources.getString(R.string.contact_copied))
                    }, onNewContactClick = {
                        actionContactNew(phoneNumber)
                    }).show()
                }
                ClickableContentType.LINK -> {
                    DialogChatOnContentClicked(activity, onContentDetailsClick = {
                        Navigation.showScreen(ScreenChatWebView.createWebScreen(
                            content, UtilFormatLink.addHttpsPrefixIfNotExists(content)
                        ))
                    }, onCopyLinkClick = {
                        copyToClipboard(content, UtilResources.getString(R.string.content_copied))
                    }).show()
                }
                ClickableContentType.DATE -> {
                    DialogChatOnContentClicked(activity, onContentDetailsClick = {
                        openEventCalendar(content, ClickableContentType.DATE)
                    }, onCopyLinkClick = {
                        copyToClipboard(content, UtilResources.getString(R.string.content_copied))
                    }).show()
                }
                ClickableContentType.TIME -> {
                    DialogChatOnContentClicked(activity, onContentDetailsClick = {
                        openEventCalendar(content, ClickableContentType.TIME)
                    }, onCopyLinkClick = {
                        copyToClipboard(content, UtilResources.getString(R.string.content_copied))
                    }).show()
                }
                else -> {
                }
            }
        }
    }

    internal fun onMessageClick(msgModel: AMessage, itemPosition: Int) {
        // The photo preview opens only outside selection and only when the message has content.
        if (isSelected(chatAdapter.mode) || !isContentExists(msgModel)) return

        showScreen(ScreenPhotoPreview()
                .setDispatchType(dispatchType)
                .setPhotoPath(msgModel.content)
                .setChatID(chatId)
                .setMessageID(msgModel.messageId))

    }

    private var recyclerEventClick: MotionEvent? = null
    internal fun onMessageLongClick(container: View?, itemPosition: Int, msgModel: AMessage) {
        if (container == null) return
        //для групп чатов
        getLongTapMessageMenu().showDetailedBtn(true)
        // Both buttons are switched back on first, so that the hiding below depends only on this
        // message and chat.
        getLongTapMessageMenu().showCopydBtn(true)


        // Details stays visible only for outgoing messages in a group chat or group mailing. It is
        // hidden when chatInfo is null, in one-to-one chats and for incoming group messages.
        if (chatInfo == null){
            getLongTapMessageMenu().showDetailedBtn(false)
        } else if(isGroupChat(chatInfo!!) || isGroupMailing(chatInfo!!)) {
            if(msgModel.direction == MessageDirectionEnum.INCOMING){
                getLongTapMessageMenu().showDetailedBtn(false)
            }
        } else {
            getLongTapMessageMenu().showDetailedBtn(false)
        }

        // Copy is offered only for text messages.
        if(msgModel !is TextMessageModel){
            getLongTapMessageMenu().showCopydBtn(false)
        }

        // The menu is placed at the last recorded touch point. If no touch event has been
        // recorded, the long tap shows nothing.
        recyclerEventClick?.let {
            UtilsKeyboard.hide(activity)
            getLongTapMessageMenu().showAtLocation(container, it.x.toInt(), it.y.toInt(), msgModel)
        }
    }


    /**
     * True only for a message that is outgoing and not DELIVERED, while the adapter is in default
     * mode.
     */
    private fun isOutItemErrorClickValid(messageItem: AMessage?) : Boolean {
        if ( messageItem != null
            && isDefault(chatAdapter.mode)
            && messageItem.status != SmsStatusEnum.DELIVERED
            && messageItem.direction == MessageDirectionEnum.OUTGOING ) {
            return true
        }
        return false
    }


    internal fun showSelectMode(show: Boolean) {
        // The selection is cleared only on leaving select mode. Entering it keeps whatever is in
        // the list.
        if (!show) {
            checkboxedItems.clear()
        }
        val toolbarState: BlockMessengerChatNavigationBar.State
        val mode: ChatDetailedMode
        if (show) {
            toolbarState = BlockMessengerChatNavigationBar.State.SELECTABLE
            mode = ChatDetailedMode.MULTI_SELECT
        } else {
            toolbarState = BlockMessengerChatNavigationBar.State.DEFAULT
            mode = ChatDetailedMode.DEFAULT
        }

        // On leaving multi-select the adapter mode is switched after a short delay
        if (mode == ChatDetailedMode.DEFAULT) {
            // The toolbar and input block below change at once, while the adapter keeps
            // MULTI_SELECT for 10 ms more.
            mainHandler.postDelayed({
                chatAdapter.mode = mode
            }, 10)
        } else {
            chatAdapter.mode = mode
        }
        navigationBar.state = toolbarState
        blockMessengerChatInput.showBlock = !show
    }

    internal fun chatSelectActionVisibility(count: Int, model: AMessage?) {
        if(model!= null){
            // Each call with a model toggles it in or out of the selection. A null model only
            // updates the count.
            if(checkboxedItems.contains(model)){
                checkboxedItems.remove(model)
            } else {
                checkboxedItems.add(model)
            }

            //check if all mas canCopy
            navigationBar.hideCopyBtn(!checkboxedItems.all { it.canCopyContent() })
        }

        navigationBar.selectedCount = count
        // Deselecting the last item leaves select mode, which also clears checkboxedItems.
        if (count == 0) {
            showSelectMode(false)
        }
    }

    internal fun showEmptyMessagesView(show: Boolean) {
        requireView().findViewById<ChatDetailedRV>(R.id.chat_recycler_view)?.show(!show)
        // In search mode both empty views stay hidden whatever show is.
        if(navigationBar.isModeSearchable){
            requireView()?.apply {
                findViewById<View>(R.id.empty_chat_container)?.setGone()
                findViewById<View>(R.id.empty_messages_chat_container_sms)?.setGone()
            }
        }
        else if(dispatchType == MessageDispatchTypeEnum.RCS){
            requireView()?.apply {
                findViewById<View>(R.id.empty_messages_chat_container_sms)?.setGone()
                findViewById<View>(R.id.empty_messages_chat_container_rcs)?.show(show)
                if (show) {
                    val chatInfo = chatInfo
                    if (chatInfo != null) {
                        // A group chat hides the RCS empty view even when show is true.
                        if (isGroupChat(chatInfo)) { //isGroupChat
                            findViewById<View>(R.id.empty_messages_chat_container_rcs)?.setGone()
                        } else if (isGroupMailing(chatInfo)) {//isGroupMailing
                            findViewById<TextView>(R.id.write_message_title).text = UtilResources.getString(R.string.chats_mailing_empty_rcs)
                            findViewById<TextView>(R.id.write_message_btn_rcs).show(false)
                        } else if (isChatBot) {//isChatBot
                            findViewById<TextView>(R.id.write_message_btn_rcs).show(false)
                        } else {//chatBaloon
                            findViewById<TextView>(R.id.write_message_title).text = UtilResources.getString(R.string.chats_list_empty_rcs)
                            findViewById<TextView>(R.id.write_message_btn_rcs).show(true)
                        }
                    }

                    // The listener is set again each time the empty view is shown; setting it
                    // replaces the previous one.
                    findViewById<TextView>(R.id.write_message_btn_rcs).setOnClickListener {
                        Navigation.showScreen(ScreenChatWebView
                                .createWebScreen("",
                                        UtilFormatLink.addHttpsPrefixIfNotExists(this@ScreenChatDetailed.resources.getString(R.string.setting_rcs_mts_link))
                                )
                        )
                        Event.openAboutRcs()
                    }
                }
            }
        }
        else{
            requireView().findViewById<View>(R.id.empty_messages_chat_container_sms)?.show(show)
            requireView().findViewById<View>(R.id.empty_messages_chat_container_rcs)?.setGone()
        }
    }

    // Asks for the contacts permission first, then offers to create a new contact or add the number to an existing one
    internal fun actionContactNew(msisdn: String) {
        // Without the contacts permission this only asks for it or explains it and returns, so the
        // user has to tap again after granting.
        if (!HelperPermissions.hasContactsPermissions(activity)) {
            if (HelperPermissions.needAskContactsPermission(activity)) {
                HelperPermissions.requestReadWriteContactsPermission(activity)
            } else {
                DialogContactPermission(activity).show()
            }
            return
        }

        // The number is formatted again here, so callers may pass raw text. Both intents carry it
        // as the PHONE extra.
        val contactNumber = UtilFormatMsisdn.formatFullMsisdn(msisdn)
        val dialogNewContact = DialogNewContact(activity).apply {
            onNewContactClick = {
                this@ScreenChatDetailed.startActivity(
                    Intent(ContactsContract.Intents.Insert.ACTION)
                        .setType(ContactsContract.RawContacts.CONTENT_TYPE)
                        .putExtra(ContactsContract.Intents.Insert.PHONE, contactNumber)
                )
            }
            onAddToOldContactClick = {
                this@ScreenChatDetailed.startActivity(
                    Intent(Intent.ACTION_INSERT_OR_EDIT)
                        .setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE)
                        .putExtra(ContactsContract.Intents.Insert.PHONE, contactNumber)
                )
            }
        }
        dialogNewContact.show(childFragmentManager)
    }

    internal fun openEventCalendar(content: String, type: ClickableContentType){
        when(type){
            ClickableContentType.DATE -> {
                // A null parse result means no known pattern matched, and then no calendar screen
                // opens.
                val dateList = UtilsFormatDate.getEventCalendarDateByPatterns(content)?: return
                val contentUri = CalendarContract.Events.CONTENT_URI
                val cal = Calendar.getInstance()
                // Calendar months are zero-based, so the middle value is decremented: a parsed
                // month of 5 becomes index 4. This sets year, month and day only, so the hour and
                // minute keep the current time.
                cal[dateList[0].toInt(), dateList[1].toInt() - 1] = dateList[2].toInt()
                val beginTime = cal.timeInMillis
                val intent = Intent(Intent.ACTION_INSERT)
                        .setData(contentUri)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
                startActivity(intent)
            }
            ClickableContentType.TIME -> {
                // A null parse result means no known pattern matched, and then no calendar screen
                // opens.
                val timeList = UtilsFormatDate.getEventCalendarTimeByPatterns(content)?: return
                val contentUri = CalendarContract.Events.CONTENT_URI
                val cal = Calendar.getInstance()
                // Sets year, month, day, hour and minute in that order. Seconds and milliseconds
                // stay as taken from getInstance().
                cal.set(timeList[0].toInt(), timeList[1].toInt(), timeList[2].toInt(), timeList[3].toInt(), timeList[4].toInt())

                val beginTime = cal.timeInMillis
                val intent = Intent(Intent.ACTION_INSERT)
                        .setData(contentUri)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
                startActivity(intent)
            }
            else -> {}
        }
    }

    companion object {

        /**
         * Kept in the companion, so every instance of this screen shares one value. It decides
         * which empty view is used and is passed to the photo preview.
         */
        var dispatchType: MessageDispatchTypeEnum = MessageDispatchTypeEnum.SMS
    }
}
