package ru.telvolin.connect.blocks

import android.content.res.ColorStateList
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import ru.tormevex.views.helpers.TextWatcherAdapter
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.telvolin.connect.R
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show

/**
 * Header of the rich chat: back, avatar, title with the user status (number or typing), call,
 * group, mute and actions icons; a selection header (count, copy, delete, cancel) in SELECTABLE
 * state, and a search header opened from the actions menu. Every setter stores its value and
 * rebinds the bar.
 */
class BlockMessengerChatNavigationBar(
    blockView: View,
    private val onActionListener: OnActionListener?
) : ABlock(blockView) {

    enum class State { DEFAULT, SELECTABLE }

    enum class NavButtonName {
        NAV_BUTTON_BACK,
        NAV_BUTTON_DIAL,
        NAV_BUTTON_DIAL_PHONE,
        NAV_BUTTON_MESSENGER_GROUP_SETTINGS,
        NAV_BUTTON_ACTIONS
    }

    /**
     * A listener overrides either the per-view callbacks or clicked(); each click calls both.
     */
    interface OnActionListener {
        fun onBackButtonClick(view: View) {}
        fun onProfileButtonClick(view: View) {}
        fun onDeleteButtonClick(view: View) {}
        fun onCopyButtonClick(view: View) {}
        fun onCancelButtonClick(view: View) {}
        fun onFunctionsBlockClick(view: View) {}
        fun onCallClick(view: View) {}
        fun onMenuClick(view: View) {}
        fun onGroupInfoClick(view: View) {}
        fun clicked(buttonName: NavButtonName?) {}
    }

    private val backButton = findView<View>(R.id.nav_back_button)
    val profileIconImageView = findView<CustomAvatarImageView>(R.id.nav_profile_button)
    private val titleTv = findView<TextView>(R.id.nav_title_tv)
    private val userStatus = BlockChatUserStatus(blockView)
    private val callIcon = findView<ImageView>(R.id.call_btn)
    private val dialPhoneIcon = findView<ImageView>(R.id.nav_dial_phone_button)
    private val groupIcon = findView<ImageView>(R.id.nav_group_button)
    private val muteIcon = findView<ImageView>(R.id.nav_mute_icon)
    private val menuButton = findView<ImageView>(R.id.menu)
    private val selectGroup = findView<Group>(R.id.select_group)
    private val selectedCountTv = findView<TextView>(R.id.selected_count)
    private val copyButton = findView<ImageView>(R.id.copy_all)
    private val deleteButton = findView<ImageView>(R.id.nav_delete_all_button)
    private val cancelButton = findView<ImageView>(R.id.nav_cancel_button)
    private val searchHeader = findView<View>(R.id.nav_search_header)
    private val searchEditText = findView<EditText>(R.id.nav_search_edit_text)
    private val searchCloseButton = findView<ImageView>(R.id.nav_search_close_button)

    private var navTitle: String? = null
    private var phoneNumber: String? = null
    private var hideProfile = false
    private var hideCall = false
    private var hideCallOnly = false
    private var hideGroup = true
    private var hideMute = true
    private var hidePhone = false
    private var hideCopy = false
    private var hideStatus = false
    private var searchMode = false
    private var onSearchTextChanged: ((String) -> Unit)? = null
    private var onSearchOpened: (() -> Unit)? = null
    private var onSearchClosed: (() -> Unit)? = null

    var state: State = State.DEFAULT
        set(value) {
            field = value
            bindViews()
        }

    /**
     * Shown in SELECTABLE state only; leaving it resets the count to 0.
     */
    var selectedCount: Int
        get() = count
        set(value) {
            count = value
            bindViews()
        }
    private var count = 0

    /**
     * True while the search header is open.
     */
    @get:JvmName("getModeSearchable")
    val isModeSearchable: Boolean
        get() = searchMode

    fun isModeSearchable(): Boolean = searchMode

    init {
        backButton.setOnClickListener { click(NavButtonName.NAV_BUTTON_BACK) { onBackButtonClick(it) } }
        profileIconImageView.setOnClickListener { click(null) { onProfileButtonClick(it) } }
        titleTv.setOnClickListener { click(null) { onFunctionsBlockClick(it) } }
        callIcon.setOnClickListener { click(NavButtonName.NAV_BUTTON_DIAL) { onCallClick(it) } }
        dialPhoneIcon.setOnClickListener { click(NavButtonName.NAV_BUTTON_DIAL_PHONE) { onCallClick(it) } }
        groupIcon.setOnClickListener { click(NavButtonName.NAV_BUTTON_MESSENGER_GROUP_SETTINGS) { onGroupInfoClick(it) } }
        menuButton.setOnClickListener { click(NavButtonName.NAV_BUTTON_ACTIONS) { onMenuClick(it) } }
        copyButton.setOnClickListener { click(null) { onCopyButtonClick(it) } }
        deleteButton.setOnClickListener { click(null) { onDeleteButtonClick(it) } }
        cancelButton.setOnClickListener { click(null) { onCancelButtonClick(it) } }
        searchCloseButton.setOnClickListener { hideSearchView() }
        searchEditText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (searchMode) onSearchTextChanged?.invoke(s?.toString() ?: "")
            }
        })
        bindViews()
    }

    private fun click(name: NavButtonName?, callback: OnActionListener.() -> Unit) {
        onActionListener?.callback()
        if (name != null) onActionListener?.clicked(name)
    }

    fun setNavTitle(title: String?) {
        navTitle = title
        bindViews()
    }

    fun setPhoneNumber(phoneNumber: String?) {
        this.phoneNumber = phoneNumber
        phoneNumber?.let { userStatus.setPhoneNumber(it) }
        bindViews()
    }

    /**
     * The contact's photo or initials in the profile icon; with no contact data, the contact is
     * looked up by the chat's number, and the default avatar is shown when none is found.
     */
    fun setChatIcon(chat: Chat, contactData: ContactData?) {
        ContactManager.displayAvatar(view.context, contactData ?: ContactManager.findByMsisdn(chat.msisdn), profileIconImageView)
    }

    /**
     * The stamp beside the title, for a chat whose extensions mark it (a chatbot's chat).
     */
    fun setChatStamp(stamped: Boolean) {
        titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (stamped) R.drawable.badge else 0, 0)
    }

    fun hideProfileIcon(hide: Boolean) {
        hideProfile = hide
        bindViews()
    }

    /**
     * Hides the call icon together with the actions menu.
     */
    fun hideCallIcon(hide: Boolean) {
        hideCall = hide
        bindViews()
    }

    /**
     * Hides the call icon only.
     */
    fun hideCallIconOnly(hide: Boolean) {
        hideCallOnly = hide
        bindViews()
    }

    fun hideGroupIcon(hide: Boolean) {
        hideGroup = hide
        bindViews()
    }

    fun hideMuteIcon(hide: Boolean) {
        hideMute = hide
        bindViews()
    }

    fun hidePhoneNumber(hidePhone: Boolean) {
        this.hidePhone = hidePhone
        bindViews()
    }

    fun hideCopyBtn(hide: Boolean) {
        hideCopy = hide
        bindViews()
    }

    fun hideUserStatus(hide: Boolean) {
        hideStatus = hide
        bindViews()
    }

    fun setUserStatusMode(mode: BlockChatUserStatus.Mode, text: String?) {
        userStatus.setUserStatusMode(mode, text)
    }

    /**
     * Tints every icon of the bar with the colour resource.
     */
    fun setIconColor(colorRes: Int) {
        val tint = ColorStateList.valueOf(ContextCompat.getColor(view.context, colorRes))
        listOf(backButton, callIcon, dialPhoneIcon, groupIcon, muteIcon, menuButton, copyButton,
            deleteButton, cancelButton, searchCloseButton)
            .forEach { if (it is ImageView) ImageViewCompat.setImageTintList(it, tint) }
    }

    /**
     * Tapping anchor opens a menu with one item, searchTitle, which opens the search header.
     * The callbacks get the search text as it changes, the opening and the closing of the search.
     */
    fun setSearchMenu(
        anchor: ImageView,
        searchTitle: String,
        onTextChanged: (String) -> Unit,
        onOpened: () -> Unit,
        onClosed: () -> Unit
    ) {
        onSearchTextChanged = onTextChanged
        onSearchOpened = onOpened
        onSearchClosed = onClosed
        anchor.setOnClickListener {
            PopupMenu(anchor.context, anchor).apply {
                menu.add(searchTitle).setOnMenuItemClickListener {
                    setVisibleSearchHeader()
                    true
                }
                show()
            }
        }
    }

    fun setVisibleSearchHeader() {
        if (searchMode) return
        searchMode = true
        searchEditText.setText("")
        bindViews()
        searchEditText.requestFocus()
        keyboardShow(searchEditText)
        onSearchOpened?.invoke()
    }

    fun hideSearchView() {
        if (!searchMode) return
        searchMode = false
        keyboardHide(searchEditText)
        bindViews()
        onSearchClosed?.invoke()
    }

    private fun bindViews() {
        val selectable = state == State.SELECTABLE
        if (!selectable) count = 0
        titleTv.text = navTitle.orEmpty()
        searchHeader.show(searchMode && !selectable)
        selectGroup.show(selectable)
        selectedCountTv.show(selectable && count > 0)
        selectedCountTv.text = count.toString()
        copyButton.show(selectable && !hideCopy)

        val header = !selectable && !searchMode
        backButton.show(header)
        titleTv.show(header)
        profileIconImageView.show(header && !hideProfile)
        userStatus.setVisible(header && !hideStatus && !(hidePhone || phoneNumber.isNullOrEmpty()))
        callIcon.show(header && !hideCall && !hideCallOnly)
        dialPhoneIcon.show(header && !hideCall && !hideCallOnly)
        menuButton.show(header && !hideCall)
        groupIcon.show(header && !hideGroup)
        muteIcon.show(header && !hideMute)
        if (selectable) searchHeader.setGone()
    }
}

/**
 * What the chat header marks of a chat: a chatbot's chat carries the stamp.
 */
val Chat.extensions: Boolean
    get() = is_bot_messaging == true
