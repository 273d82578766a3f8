/*
 * Shows a contact card for one chat: the phone number, the avatar, buttons to call, return to the
 * chat or add the number as a new contact, a block dialog, and media tabs with a search box. The
 * caller passes the chat and icon through the chainable setChat and setChatIcon before the screen
 * starts. initViews binds buttons and labels, and it runs again on each show and after each block
 * change, so it must stay safe to repeat. A block choice flows from the dialog to blockContact,
 * which shows a loading overlay around the BlackListHelper call and rebinds the views when it
 * finishes.
 */
package ru.telvolin.connect.screens.contacts_information

import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.database.BlackListType
import ru.telvolin.connect.database.entity.BlackListEntity
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.dialogs.DialogBlockContact
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.helpers.HelperContact
import ru.telvolin.connect.helpers.chats.BlackListRepository
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.blocked_people.BlackListHelper
import ru.telvolin.connect.screens.sms_chat.ScreenChat
import ru.telvolin.connect.utils.setChatIcon
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show

class ScreenContactInformation : ABaseScreen() {
    private var blockNavbar: BlockNavigationBar? = null
    private lateinit var pager: ViewPager
    private lateinit var tabLayout: TabLayout
    private var tabMediaController: TabMediaController? = null
    private var currentSearchText: String? = null
    private var chat: Chat? = null
    private var chatIcon: ChatIcon? = null

    /**
     * Reads the black-list row for the chat's number on a worker thread and waits for it, so the
     * dialog opens with that row, or with null when the number is not listed; the chosen type is
     * then passed to blockContact with that same row.
     */
    private val moreCLickListener = View.OnClickListener {
        var blackListInfo: BlackListEntity? = null
        HelperChat.runInNewThreadAndWait { blackListInfo = BlackListRepository.getByMsisdn(chat!!.msisdn) }

        val contact = DialogBlockContact(activity)
        contact.setEntity(blackListInfo)
        contact.callback = { type, _ ->
            blockContact(blackListInfo, type)
        }
        contact.show(childFragmentManager)
    }

    override fun init() {
        // Without a chat there is nothing to show, so the screen leaves before any views or tabs
        // are touched.
        if (chat == null) {
            exit()
            return
        }
        initViews()
        initToolbar()
        initTabs()
    }

    override fun onScreenShow() {
        super.onScreenShow()
        // Views are bound again each time the screen comes back to the front, not only in init.
        initViews()
    }

    private fun initViews() {
        view!!.findViewById<LinearLayout>(R.id.call_container).setOnClickListener {
            if (chat?.msisdn != null) {
                Engine.openScreenCallOutgoing(activity, chat?.msisdn)
            } else {
                toast(R.string.error_contact_msisdn_absent)
            }
        }
        // Going to the chat is the same as leaving this screen.
        view!!.findViewById<LinearLayout>(R.id.chat_container).setOnClickListener { exit() }
        view!!.findViewById<LinearLayout>(R.id.add_container).setOnClickListener {
            chat?.let { chat ->
                val contact = chat.msisdn
                HelperContact.actionContactNew(contact, activity, this)
            }
        }

        initBlackListViews()

        chat?.msisdn?.let {
            view!!.findViewById<TextView>(R.id.phone_number)?.run {
                text = UtilFormatMsisdn.formatFullMsisdn(it)
            }
        }
        chatIcon?.let { icon ->
            val cui = view!!.findViewById<CustomAvatarImageView>(R.id.image)
            icon.setChatIcon(cui, "")
        }

        val descriptionText = view!!.findViewById<TextView>(R.id.description)
        descriptionText.setGone()
    }

    /**
     * With no existing row, the contact is blocked with the chosen type. With a row, prepareEntity
     * applies the type to it. If the chat, calls or all flag is still set after that, the block is
     * applied; if none is set, the number is unblocked. Each path hides the overlay and rebinds
     * the views in its completion callback. chat must be non-null here.
     */
    fun blockContact(entity: BlackListEntity?, type: BlackListType) {
        showLoading(true)

        if (entity != null) {
            val entity = BlackListHelper.prepareEntity(entity, type)

            if (entity.chat_blocked || entity.calls_blocked || entity.all_blocked) {
                BlackListHelper.blockContact(chat!!.msisdn, true, null, type) {
                    showLoading(false)
                    initViews()
                }
            } else {
                BlackListHelper.unblockContact(chat!!.msisdn, true) {
                    showLoading(false)
                    initViews()
                }
            }
        } else {
            BlackListHelper.blockContact(chat!!.msisdn, true, null, type) {
                showLoading(false)
                initViews()
            }
        }
    }

    private fun initToolbar() {
        blockNavbar = BlockNavigationBar(findView(com.mts.talker.R.id.navbar), getResString(R.string.information_title))
        blockNavbar!!.setBackgroundColor(R.color.bg_white)
        blockNavbar!!.setContentColor(R.color.immo_mts_black)
        blockNavbar!!.setTitleTextStyle(null, Typeface.BOLD)

        blockNavbar!!.setBackCallback {
            exit()
        }

        // Each change stores the text and checks again one second later, and it filters the media
        // tabs only if the stored text still matches. For example, typing "a" and then "ab" within
        // a second filters once, for "ab". The last callback clears the filter by passing null.
        blockNavbar!!.setSearchMenu({ text ->
            currentSearchText = text.toString()

            // Search only once the query has stayed unchanged for the delay
            Handler().postDelayed(Runnable {
                if (!currentSearchText.equals(text)) {
                    return@Runnable
                }
                tabMediaController?.updateData(text)
            }, 1000)
        }, {
        }, {
            tabMediaController?.updateData(null)
        }, getResString(R.string.search))

        blockNavbar!!.setTitlesToCenterOnScreen()
    }

    private fun initTabs() {
        pager = findView(com.mts.talker.R.id.pager)
        tabLayout = findView(com.mts.talker.R.id.tab_layout)

        chat?.run {
            // The media controller is built only when a chat is set, keyed by its chatId, and it
            // is first loaded with no filter.
            tabMediaController = TabMediaController(this@ScreenContactInformation, chatId, pager, tabLayout, false) {

            }
            tabMediaController!!.updateData(null)
        }
    }

    fun getChat(): Chat? = chat
    /**
     * Returns this so the call can be chained with setChatIcon when the screen is created.
     */
    fun setChat(chat: Chat?): ScreenContactInformation {
        this.chat = chat
        return this
    }

    fun setChatIcon(icon: ChatIcon?): ScreenContactInformation {
        this.chatIcon = icon
        return this
    }

    private fun showLoading(show: Boolean) {
        // Posted to the UI thread so the overlay can be toggled from completion callbacks that may
        // not run on the main thread.
        runOnUiThread {
            val layout = view!!.findViewById<ConstraintLayout>(R.id.loading_progress)
            layout.show(show)
        }
    }

    /**
     * Goes back when there is a previous screen; otherwise it replaces the whole stack with a new
     * chat screen.
     */
    private fun exit() {
        if (!Navigation.backScreen()) {
            Navigation.showScreen(ScreenChat(), ScreenShowMode.REPLACE_ALL)
        }
    }

    override fun getScreenLayoutId() = R.layout.screen_contact_information

    private fun initBlackListViews() {

    }
}
