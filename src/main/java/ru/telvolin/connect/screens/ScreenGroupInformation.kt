/*
 * Shows one group chat or mailing: its name, avatar, member count and mute state, a tabbed media
 * area, and a popup menu to edit, mute or leave. Callers set it up through chained setters before
 * it is shown, and init leaves at once if no chat was set. init builds the popup first because
 * initViews and initToolbar find and wire views inside popupView. updateViews then loads the
 * conference state that initTabs reads for the member count. TabMediaController owns the tabs, the
 * search filtering and the group members controller that editing and leaving use.
 */
package ru.telvolin.connect.screens

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.resources.UtilResources
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.database.GroupChatEntryTypeEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState
import ru.telvolin.connect.dialogs.DialogChatsMuted
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.helpers.contacts.DelayHelper
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.contacts_information.TabMediaController
import ru.telvolin.connect.screens.group_edit_member.ScreenEditGroup
import ru.telvolin.connect.screens.sms_chat.ScreenChat
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.ui.customviews.CustomTextView
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.utils.setChatIcon
import ru.telvolin.connect.utils.show

import theme.ThemedImageView

/**
 * Экран информации о группе
 */
class ScreenGroupInformation : ABaseScreen() {

    /**
     * Required: init exits when it is null, and the mute menu item reads its chatId.
     */
    private var chat: Chat? = null
    /**
     * Source of the chat id, name, avatar, type and entry type; when null, most of the view setup
     * is skipped.
     */
    private var chatInfo: ChatInfo? = null
    private var messageController: MessagesViewModel? = null
    /**
     * Filled by updateViews and read later by initTabs, so updateViews must run before initTabs.
     */
    private var conferenceStateInfo: ConferenceState? = null
    /**
     * Debounces search input from the navbar; cancelled when the user goes back.
     */
    private val delayHelper = DelayHelper()
    /**
     * Receives the new icon when the edit screen changes the group photo.
     */
    private var photoLoadListener: ((chatIcon: ChatIcon) -> Unit)? = null

    private lateinit var blockNavbar: BlockNavigationBar

    private var tabMediaController: TabMediaController? = null

    private lateinit var pager: ViewPager
    private lateinit var tabLayout: TabLayout

    /**
     * These popup fields are assigned in setPopUpWindow and initViews, so they must not be touched
     * before init has run.
     */
    private lateinit var popupMenu: PopupWindow
    private lateinit var popupView: View
    private lateinit var edit_group: TextView
    private lateinit var group_btn: View
    private lateinit var mute_group: TextView
    private lateinit var image_muted: ImageView

    private lateinit var leave_group: TextView
    private lateinit var image_leave: ImageView

    /**
     * Order matters: the popup views must exist before they are wired, and conference state must
     * be loaded before the tabs decide on read-only mode.
     */
    override fun init() {
        if (chat == null) {
            exit()
            return
        }
        setPopUpWindow()
        initViews()
        updateViews()
        initToolbar()
        initTabs()
    }

    /**
     * Hides the member button and leave item for mailings, and hides leave whenever RCS is
     * disabled.
     */
    private fun initViews() {
        edit_group = popupView.findViewById(R.id.edit_group)
        mute_group = popupView.findViewById(R.id.mute_group)
        image_muted = popupView.findViewById(R.id.image_muted)

        leave_group = popupView.findViewById(R.id.leave_group)
        image_leave = popupView.findViewById(R.id.image_leave)

        group_btn = popupView.findViewById(R.id.group_btn)
        chatInfo?.let {
            if (it.isGroupMailing()) {
                group_btn.show(false)
                showLeaveBtn(false)
            }
        }

        if (!ControllerAuth.isRcsEnable()) {
            showLeaveBtn(false)
        }
    }

    /**
     * Called again from showLoading and after a photo change, so each call re-queries conference
     * state and members rather than caching them.
     */
    internal fun updateViews() {
        messageController?.let { controller ->
            HelperChat.runInNewThreadAndWait {
                conferenceStateInfo = controller.getChatConferenceStateInfo(chatInfo?.chat_id)
            }
            conferenceStateInfo?.let {
                view!!.findViewById<TextView>(R.id.description).text = it.getUserCountCaption()
            }
        }

        chatInfo?.let { chat ->
            if (chat.subject_auto_complete) {
                // The auto-complete name is built from the member list; if the query gives null,
                // the buffer stays empty and the name is cleared.
                val strBf = StringBuffer()
                HelperChat.runInNewThreadAndWait {
                    messageController?.getChatMembers(chat)?.toList()?.let { HelperChat.getChatAutoCompleteName(it) }?.let { strBf.append(it) }
                }

                view!!.findViewById<CustomTextView>(R.id.group_name).text = strBf.toString()
            } else {
                view!!.findViewById<CustomTextView>(R.id.group_name).text = chat.subject
            }
        }

        chatInfo?.let { chatInfo ->
            val imageView = view!!.findViewById<CustomAvatarImageView>(R.id.group_avatar)
            chatInfo.setChatIcon(imageView)
        }
    }

    private fun initToolbar() {
        blockNavbar = BlockNavigationBar(findView(com.mts.talker.R.id.navbar), getResString(R.string.information_title))
        blockNavbar.setBackgroundColor(R.color.bg_white)
        blockNavbar.setContentColor(R.color.immo_mts_black)
        blockNavbar.setTitleTextStyle(null, Typeface.BOLD)
        blockNavbar.setBackCallback { exit() }
        // The first lambda passes its argument to updateData through the debouncer; the third
        // resets the filter by passing null.
        blockNavbar.setSearchMenu(
            {
                delayHelper.invokeWaitThenInvokeLastIfIdle({
                    tabMediaController?.updateData(it)
                })
            },
            {
            },
            {
                tabMediaController?.updateData(null)
            },
            getResString(R.string.search)
        )

        val imageMenu = ThemedImageView(App.getContext(), null, 0)
        imageMenu.setImageResource(R.drawable.ic_menu)
        imageMenu.tag = App.getContext().getString(R.string.tag_tinned_img)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(0, 0, UtilDisplay.dpToPx(16), 0)
        imageMenu.layoutParams = lp
        blockNavbar.addMenuView(imageMenu) {
            // Opens the popup under the menu icon, raised by 30dp.
            popupMenu.showAsDropDown(it, 0, -UtilDisplay.dpToPx(30))
        }
        imageMenu.onThemeSwitched(ThemeSwitcher.appTheme)

        // Group chats and mailings get different edit labels; any other type keeps the label from
        // the layout.
        chatInfo?.let {
            if (it.isGroupChat()) {
                edit_group.text = UtilResources.getString(R.string.edit_group)
            } else if (it.isGroupMailing()) {
                edit_group.text = UtilResources.getString(R.string.edit_mailing)
            }
        }

        edit_group.setOnClickListener {
            val screenEditGroup = ScreenEditGroup()
            // The edit screen shares this screen's members controller, so edits made there reach
            // the same data.
            screenEditGroup.setControllerGroupMembers(tabMediaController!!.controllerGroupsOfUsers)
            // Stores the new icon, redraws the header, then forwards the icon to this screen's own
            // listener.
            screenEditGroup.setPhotoLoadListener {
                chatInfo!!.chatIcon = it
                updateViews()
                photoLoadListener?.invoke(it)
            }
            chatInfo?.let { info ->
                info.chat_type?.let { chat_type ->
                    screenEditGroup.groupType = chat_type
                }
            }
            Navigation.showScreen(screenEditGroup)
            popupMenu.dismiss()
        }

        updatePopupText()
        // Toggles muting: an unmuted chat opens a dialog that picks the mute end, while a muted
        // chat is unmuted at once; both paths refresh the popup label.
        mute_group.setOnClickListener {
            chat?.let { chat ->
                if (!HelperChat.isChatMuted(chat.chatId)) {
                    val dialogChatsMuted = DialogChatsMuted(
                        activity = activity!!,
                        onMuted = { mutedUntil ->
                            HelperChat.mutedChat(true, chat.chatId, mutedUntil)
                            updatePopupText()
                        }
                    )
                    dialogChatsMuted.show(childFragmentManager)
                } else {
                    HelperChat.mutedChat(false, chat.chatId)
                    updatePopupText()
                }
            }
            popupMenu.dismiss()
        }

        // Leaving is tried only when the engine is registered and the internet check passes;
        // otherwise showAlert stays true and a server-unavailable toast is shown.
        leave_group.setOnClickListener {
            var showAlert = true

            if (Engine.isRegistered()) {
                if (UtilsDeviceNetwork.checkInternet(activity!!)) {
                    showAlert = false
                    showLoading(true)
                    tabMediaController!!.controllerGroupsOfUsers?.let {
                        // The callback is switched to the UI thread; on success the whole stack is
                        // replaced by ScreenChat, and on failure an error toast appears.
                        it.leaveGroup(it.chatInfo!!) { success ->
                            runOnUiThread {
                                showLoading(false)

                                if (success!!) {
                                    Navigation.showScreen(ScreenChat(), ScreenShowMode.REPLACE_ALL)
                                } else {
                                    toast(UtilResources.getString(R.string.error_leave_group))
                                }
                            }
                        }
                    }
                }
            }
            popupMenu.dismiss()
            if (showAlert) {
                toast(R.string.error_server_unavailable)
            }
        }

        blockNavbar.setTitlesToCenterOnScreen()
    }

    /**
     * Stops any pending debounced search before leaving the screen.
     */
    override fun onActivityBack(): Boolean {
        delayHelper.cancel()
        return super.onActivityBack()
    }

    private fun setPopUpWindow() {
        val layoutInflater = App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, so the popup is sized by its own WRAP_CONTENT content.
        popupView = layoutInflater.inflate(R.layout.popup_group_info, null)
        popupMenu = PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
    }

    /**
     * Creates the tab controller only when chatInfo exists; its loading callback drives the
     * progress overlay.
     */
    private fun initTabs() {
        pager = findView(com.mts.talker.R.id.pager)
        tabLayout = findView(com.mts.talker.R.id.tab_layout)
        chatInfo?.let { chatInfo ->
            this.tabMediaController = TabMediaController(this, chatInfo.chat_id, pager, tabLayout, false, ITaskResult<Boolean> { p -> showLoading(p!!) })
            // Without conference state the count defaults to 2, which keeps the group editable; a
            // count of 1 makes it read-only.
            val userCount = if (conferenceStateInfo != null) conferenceStateInfo?.user_count!! else 2
            // Invited or left members, or groups with fewer than 2 users, get read-only tabs and
            // no leave item.
            if (chatInfo.entry_type == GroupChatEntryTypeEnum.INVITED ||
                chatInfo.entry_type == GroupChatEntryTypeEnum.LEAVED ||
                userCount < 2) {
                showLeaveBtn(false)
                tabMediaController?.readOnly = true
            }
            tabMediaController?.updateData(null)
        }
    }

    /**
     * A muted chat shows ic_bell with the unmute label, and an unmuted one shows the crossed bell
     * with the mute label; the header icon notify_image is visible only while muted.
     */
    internal fun updatePopupText() {
        chat?.let { chat ->
            val isChatMuted = HelperChat.isChatMuted(chat.chatId)
            val drawable = ContextCompat.getDrawable(
                App.getContext(), if (isChatMuted) R.drawable.ic_bell else R.drawable.ic_bell_crossed
            )
            image_muted.setImageDrawable(drawable)
            mute_group.text = if (isChatMuted) {
                getString(R.string.swipe_menu_btn_unmute_full)
            } else {
                getString(R.string.swipe_menu_btn_mute)
            }
            view!!.findViewById<ImageView>(R.id.notify_image).show(isChatMuted)
        }
    }

    private fun showLeaveBtn(show: Boolean) {
        image_leave.show(show)
        leave_group.show(show)
    }

    /**
     * The setters return this, so a caller can chain them before showing the screen.
     */
    fun getChat(): Chat? {
        return chat
    }

    fun setChat(chat: Chat?): ScreenGroupInformation {
        this.chat = chat
        return this
    }

    fun setChatInfo(chatInfo: ChatInfo?): ScreenGroupInformation {
        this.chatInfo = chatInfo
        return this
    }

    fun setMessageController(messageController: MessagesViewModel?): ScreenGroupInformation {
        this.messageController = messageController
        return this
    }

    override fun getScreenLayoutId(): Int {
        return R.layout.screen_group_information
    }

    /**
     * Goes back when there is a previous screen; otherwise replaces the whole stack with
     * ScreenChat.
     */
    private fun exit() {
        if (!Navigation.backScreen()) {
            Navigation.showScreen(ScreenChat(), ScreenShowMode.REPLACE_ALL)
        }
    }

    /**
     * Refreshes the header on each toggle, so the name and member count are re-read when tab
     * loading starts or ends.
     */
    private fun showLoading(show: Boolean) {
        updateViews()
        view!!.findViewById<ConstraintLayout>(R.id.loading_progress).show(show)
    }

    fun setPhotoLoadListener(photoLoadListener: (chatIcon: ChatIcon) -> Unit): ScreenGroupInformation {
        this.photoLoadListener = photoLoadListener
        return this
    }
}
