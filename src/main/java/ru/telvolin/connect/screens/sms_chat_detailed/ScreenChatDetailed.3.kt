package ru.telvolin.connect.screens.sms_chat_detailed

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import java.util.Date
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockMessengerChatInput
import ru.telvolin.connect.blocks.BlockMessengerChatNavigationBar
import ru.telvolin.connect.database.BlackListType
import ru.telvolin.connect.database.ComposingStatusEnum
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.helpers.NetworkLiveData
import ru.telvolin.connect.helpers.chats.models.chat.SearchChatMessageModel
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.blocked_people.BlackListHelper
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedAdapter
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.ui.customviews.CustomTextView
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.utils.isVisible
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show
import kotlinx.coroutines.CoroutineScope

class ScreenChatDetailed : ABaseScreen(), CoroutineScope {

    var chatId: Long = -1L
    private lateinit var dialogContainer: View
    var chatInfo: ChatInfo? = null
    var isChatBot: Boolean = false
    var contact: ContactData? = null
    private var currentSearchText = ""
    private lateinit var toastContainer: View
    private var capabilitiesLoaded = false
    lateinit var navigationBar: BlockMessengerChatNavigationBar
    lateinit var blockMessengerChatInput: BlockMessengerChatInput
    lateinit var chatAdapter: ChatDetailedAdapter

    private val onNavActionListener = object : BlockMessengerChatNavigationBar.OnActionListener {
        override fun clicked(buttonName: BlockMessengerChatNavigationBar.NavButtonName?) {
            when (buttonName) {
                BlockMessengerChatNavigationBar.NavButtonName.NAV_BUTTON_BACK -> parentFragmentManager.popBackStack()
                BlockMessengerChatNavigationBar.NavButtonName.NAV_BUTTON_DIAL -> {
                    val name = chatInfo?.name
                    // A one-to-one chat dials its id. A group chat or bot uses the string stored
                    // under CHAT_INFO_IMAGE_URI. The number is null when chatInfo is null.
                    val phoneNumber = chatInfo?.let {
                        if (!isGroupChat(it) && !isChatBot) {
                            it.id
                        } else {
                            it.getString(CHAT_INFO_IMAGE_URI)
                        }
                    }
                    clickPhoneIcon(name, phoneNumber)
                }

                BlockMessengerChatNavigationBar.NavButtonName.NAV_BUTTON_MESSENGER_GROUP_SETTINGS -> clickGroupChatIcon()
                BlockMessengerChatNavigationBar.NavButtonName.NAV_BUTTON_ACTIONS -> navigationBar.setVisibleSearchHeader()

                BlockMessengerChatNavigationBar.NavButtonName.NAV_BUTTON_DIAL_PHONE -> {
                    val name = chatInfo?.name
                    val phoneNumber = chatInfo?.let {
                        if (!isGroupChat(it) && !isChatBot) {
                            it.id
                        } else {
                            it.getString(CHAT_INFO_IMAGE_URI)
                        }
                    }

                    callToPhone(name, phoneNumber, true)
                }
                else -> Unit
            }
        }
    }

    private fun checkBlackListToastViewVisibility() {
        if (ControllerAuth.isRcsEnable()) {
            // The RCS-disabled notice takes priority over the unblock notice. The toast is hidden
            // only when no notice applies.
            if (isRcsDisabled) {
                showBottomToast(R.string.error_rcs_disabled_description_link)
            } else {
                if (userInBlackList()) {
                    showBottomToast(R.string.screen_messenger_chat_unblock)
                } else {
                    if (isBottomToastVisible()) {
                        hideBottomToast()
                    }
                    if (!capabilitiesLoaded) {
                        checkChatAbility()
                    }
                }
            }
        }
    }

    private fun isBottomToastVisible(): Boolean {
        return toastContainer.isVisible()
    }

    private fun hideBottomToast() {
        // Touches views on the UI thread. Callers include completion callbacks of BlackListHelper
        // and loadChatData.
        runOnUiThread {
            view.findViewById<View>(R.id.input_bottom_container).setVisible()
            toastContainer.setGone()
        }
    }

    private fun showBottomToast(toastTextRes: Int) {
        runOnUiThread {
            val toastText =
                toastContainer.findViewById<CustomTextView>(R.id.bottom_toast_message)
            val unblockText = toastContainer.findViewById<TextView>(R.id.tv_unblock)
            view.findViewById<View>(R.id.input_bottom_container).setGone()
            unblockText.setGone()
            toastText.setVisible()
            toastContainer.setVisible()
            // The text is set after this switch for every case. For the unblock case, the text
            // view is hidden and the whole container becomes the unblock button.
            when (toastTextRes) {
                R.string.error_rcs_disabled_description_link -> {
                    toastText.setClickLinkCallback {
                    }
                }

                R.string.screen_messenger_chat_unblock -> {
                    toastText.setGone()
                    unblockText.setVisible()
                    toastContainer.setOnClickListener {
                        unblockContact()
                    }
                }

            }
            toastText.text = UtilResources.getString(toastTextRes)
        }
    }


    private fun unblockContact() {
        showLoading(true)
        // A local copy lets the nullable property be smart-cast below.
        val contact = contact

        if (contact != null) {
            BlackListHelper.blockUser(contact, BlackListType.BLOCK_CHAT, null) {
                showLoading(false)
                checkBlackListToastViewVisibility()
                checkChatAbility()
            }
        } else {
            getViewModel().loadChatData(
                chatId
            ) { data ->
                if (data == null) {
                    showLoading(false)
                    return@loadChatData
                }

                val chat = data.first
                // With no contact, the chat's msisdn identifies the user. Its third argument is
                // false for bots.
                BlackListHelper.blockUser(chat.msisdn, BlackListType.BLOCK_CHAT, !isChatBot) {
                    showLoading(false)
                    checkBlackListToastViewVisibility()
                    checkChatAbility()
                }
            }
        }
    }

    private fun blockContact() {
        showLoading(true)
        val contact = contact
        if(contact != null) {
            BlackListHelper.blockUser(contact, BlackListType.BLOCK_CHAT, null) {
                showLoading(false)
                checkBlackListToastViewVisibility()
                checkChatAbility()
            }
        } else {
            getViewModel().loadChatData(
                chatId
            ) { data ->
                if (data == null) {
                    showLoading(false)
                    return@loadChatData
                }

                val chat = data.first
                BlackListHelper.blockContact(chat.msisdn, true, null,BlackListType.BLOCK_CHAT) {
                    showLoading(false)
                    checkBlackListToastViewVisibility()
                    checkChatAbility()
                }
               }
        }
    }

    /**
     * Returns true only when messages can be sent. The checks run in priority order (RCS disabled,
     * blacklisted, offline), and each shows its own bottom toast.
     */
    private fun checkChatAbility(): Boolean {
        when {
            isRcsDisabled -> {
                disableAllMessage(R.string.screen_messenger_chat_input_hint_rcs_disable)
                showBottomToast(R.string.error_rcs_disabled_description_link)
            }
            userInBlackList() -> showBottomToast(R.string.screen_messenger_chat_unblock)
            !NetworkLiveData.isNetworkAvaliable() -> showBottomToast(R.string.error_chat_offline)
            else -> {
                // Capabilities are requested on every allowed check while capabilitiesLoaded is
                // false.
                if (!capabilitiesLoaded) {
                    checkCapabilities()
                }
                return true
            }
        }
        return false
    }

    private fun initBarAndMessenger() {
        val toolbar = view.findViewById<View>(R.id.toolbar)
        navigationBar = BlockMessengerChatNavigationBar(
            toolbar,
            onNavActionListener
        )

        // A chatId of -1 means the chat does not exist yet (new chat or forward mode). With no
        // peer, the profile, call, group, number and mute icons are hidden.
        if (chatId == -1L) {
            val stringId = if (arguments?.getBoolean("share_forward_mode_arg") == true) {
                R.string.navbar_title_sms_resend
            } else {
                R.string.navbar_title_sms_new_chat
            }

            navigationBar.setNavTitle(getString(stringId))
            navigationBar.hideProfileIcon(true)
            navigationBar.hideCallIcon(true)
            navigationBar.hideGroupIcon(true)
            navigationBar.hidePhoneNumber(true)
            navigationBar.hideMuteIcon(true)

        } else {
            chatInfo?.run {
                // Group chats, bots and group mailings show the group icon instead of the call
                // icon.
                if (isGroupChat(this) || isChatBot) {
                    navigationBar.hideCallIcon(true)
                    navigationBar.hideGroupIcon(false)
                } else if (isGroupMailing(this)) {
                    navigationBar.hideCallIcon(true)
                    navigationBar.hideGroupIcon(false)
                }
            }
        }

        // Any other theme keeps the navigation bar's default icon color.
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> navigationBar.setIconColor(R.color.black)
            AppTheme.DARK_THEME -> navigationBar.setIconColor(R.color.white)
            else -> {
            }
        }

        navigationBar.setSearchMenu(
            view.findViewById<ImageView>(R.id.functions_arrow),
            UtilResources.getString(R.string.search),
            { searchText ->
                currentSearchText = searchText?.toString() ?: ""

                // Run the search only if the text has not changed during the delay
                Handler().postDelayed(delay@{
                    // Every keystroke stores the latest text, and this task runs 1000 ms later. It
                    // returns unless the text it captured is still the latest, so only the last
                    // edit in a burst starts a search.
                    if (currentSearchText != searchText) {
                        return@delay
                    }
                    // Search mode is checked again here because the search can be closed during
                    // the delay.
                    if (navigationBar.isModeSearchable) {
                        val chatRV =
                            view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
                        chatRV.updateItemSearchPositionInFocuse()
                        showLoading(true)
                        if (searchText.isEmpty()) {
                            // A position of -1 means no result is focused. Reset the focus and
                            // redraw the old row so its highlight goes away before the query is
                            // replaced.
                            if (chatAdapter.searchQuery.position != -1) {
                                val position = chatAdapter.searchQuery.position
                                chatAdapter.searchQuery.setFocusedAdapterPosition(-1)
                                chatAdapter.notifyItemChanged(position)
                            }
                        }

                        // The old query state is cleared and the new text set before findData, so
                        // new results are matched against the current query.
                        chatAdapter.searchQuery.clear()
                        chatAdapter.searchQuery.query = searchText
                        getSearchMessageViewModel().findData(
                            SearchChatMessageModel(
                                SearchChatMessageModel
                                    .createFakeMessage(chatId, searchText, null)
                            )
                        )
                    }
                }, 1000L)
            },
            {
                // On opening search, the previously focused row is redrawn before the query is
                // cleared, so its highlight is removed.
                blockMessengerChatInput.showCalendar(true)

                val chatRV = view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
                chatRV.initSearchScroller()
                chatAdapter.notifyItemChanged(chatAdapter.searchQuery.position)
                chatAdapter.searchQuery.clear()
                dialogContainer.setGone()
                hideBottomToast()
            },
            {
                onSearchClosed()
            }
        )

        // Only the ability check is wired here. All other input callbacks are no-ops.
        blockMessengerChatInput = BlockMessengerChatInput(
            view.findViewById(R.id.input_bottom_container),
            { _: String, _: Boolean -> },
            { _: String -> },
            { _: String, _: BaseChatMediaVH.MediaType -> },
            { _: ComposingStatusEnum -> },
            { checkChatAbility() },
            { },
            { _: Boolean, _: String -> },
            { _: Date -> },
            { _: Boolean -> },
            { _: String -> }
        )

        // With no contact, about_contact shows the settings title instead.
        if (contact == null) {
            view.findViewById<TextView>(R.id.about_contact)
                .text = UtilResources.getString(R.string.settings_navbar_title)
        }

        chatInfo?.run {
            view.findViewById<ImageView>(R.id.imageView7)
                .show(!isGroupChat(this) && !isGroupMailing(this))
            view.findViewById<TextView>(R.id.about_contact)
                .show(!isGroupChat(this) && !isGroupMailing(this))
            view.findViewById<TextView>(R.id.disable_notifications)
                .show(!isGroupMailing(this))
            // This follows the visibility just set on disable_notifications, so it must come after
            // that line.
            view.findViewById<ImageView>(R.id.disable_imageView)
                .show(view.findViewById<TextView>(R.id.disable_notifications).isVisible())
        }
        // Runs after the chatInfo block so it overrides the visibility set there for bots.
        if (isChatBot) {
            view.findViewById<ImageView>(R.id.imageView7).show(false)
            view.findViewById<TextView>(R.id.about_contact).show(false)
        }
    }

}
