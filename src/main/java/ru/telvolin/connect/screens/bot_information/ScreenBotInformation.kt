/*
 * Shows a chatbot's profile screen built from an ApiDataBotInfoResponse: name, description,
 * contact rows, a header image or colour, category chips, a favourite toggle, and switches for
 * notifications and blacklisting. init runs the setup steps in a fixed order. initData must come
 * first because it fills botItem, which the toolbar's settings action uses, and it saves the
 * window status bar colour. The bot's colour then tints the status bar while this screen is shown.
 * onPause and the handlers that open other screens put the saved colour back, and onReturnToScreen
 * applies the bot colour again. Database reads go through HelperChat.runInNewThreadAndWait, and
 * their results are used right after that call returns; blacklist and spam calls report back
 * through callbacks that hide the loading overlay.
 */
package ru.telvolin.connect.screens.bot_information

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.utils.intent.UtilIntentMail
import ru.tormevex.utils.resources.UtilResources
import ru.tormevex.utils.text.UtilText
import ru.tormevex.views.widgets.CustomTextViewFont
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.Data.ApiSpamReportingResponse
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotInfoResponse
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.database.BlackListType
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.dialogs.DialogChatsMuted
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.helpers.chatbots.ChatbotCategoriesAdapter
import ru.telvolin.connect.helpers.chatbots.ChatbotCategoryItem
import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.helpers.chatbots.ChatbotManager
import ru.telvolin.connect.helpers.chats.BlackListRepository
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerMessenger
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.ScreenChatWebView
import ru.telvolin.connect.screens.blocked_people.BlackListHelper
import ru.telvolin.connect.screens.group_chats.ScreenPhotoPreview
import ru.telvolin.connect.screens.sms_chat.ScreenChat
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.ui.customviews.CircleImageView
import ru.telvolin.connect.ui.customviews.IosSwitchView
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show

import theme.ThemedImageView

/**
 * botInfo supplies everything shown. botItem may be passed in or is built in initData. setChat
 * should be called before the screen is shown, because the notification switch and the avatar
 * preview do nothing while chat is null.
 */
class ScreenBotInformation(var botInfo: ApiDataBotInfoResponse, var botItem: ChatbotItem? = null) : ABaseScreen() {

    private var botSettings: ThemedImageView? = null
    private var blockNavbar: BlockNavigationBar? = null
    private lateinit var chatbotCategoriesAdapter: ChatbotCategoriesAdapter
    /**
     * Set only through setChat; a null value makes the notification switch listener and the avatar
     * tap return without acting.
     */
    private var chat: Chat? = null
    /**
     * Window status bar colour captured in initData before coloredNavBar overwrites it. It is
     * written back only when botInfo.colour is not blank, since only then was it changed.
     */
    private var statusBarColor = 0

    override fun getScreenLayoutId(): Int {
        return R.layout.screen_bot_information
    }

    /**
     * The order matters: initViews sets the switches from stored state before initEvents attaches
     * their listeners, so the initial values do not trigger mute, block or unblock actions.
     */
    override fun init() {
        initData()
        initToolbar()
        initViews()
        initRecyclerChatbotCategories()
        initEvents()
        updateFavouriteUI()
    }

    /**
     * Builds botItem only when none was passed in. It uses botInfo.msisdn as the first argument, a
     * blank icon URL becomes an empty string, and null categories become an empty list.
     */
    private fun initData() {
        // Read here, before initViews calls coloredNavBar, so the value saved is the window's own
        // colour rather than the bot's.
        statusBarColor = activity.window.statusBarColor
        botItem?:run {
            botItem = ChatbotItem(
                botInfo.msisdn, botInfo.name,
                if (UtilText.isNotBlank(botInfo.iconUrl)) botInfo.iconUrl!! else "",
                false, botInfo.categories ?: ArrayList()
            )
        }
    }

    /**
     * Blank name or description leaves the layout's default text. A blank phone, email, website or
     * address hides that whole row instead of showing an empty value.
     */
    private fun initViews() {
        UtilText.isNotBlank(botInfo.name).let {
            if (it) {
                findView<TextView>(R.id.bot_name).text = botInfo.name
            }
        }

        UtilText.isNotBlank(botInfo.description).let {
            if (it) {
                findView<TextView>(R.id.description).text = botInfo.description
            }
        }

        UtilText.isNotBlank(botInfo.msisdn).let {
            if (it) {
                findView<CustomTextViewFont>(R.id.phone_number).text =
                    UtilFormatMsisdn.formatFullMsisdn(botInfo.msisdn)
            } else {
                findView<ConstraintLayout>(R.id.phone_number_layout).show(false)
            }
        }

        UtilText.isNotBlank(botInfo.email).let {
            if (it) {
                findView<CustomTextViewFont>(R.id.email_number).text = botInfo.email
            } else {
                findView<ConstraintLayout>(R.id.email_layout).show(false)
            }
        }

        UtilText.isNotBlank(botInfo.website).let {
            if (it) {
                findView<CustomTextViewFont>(R.id.site).text = botInfo.website
            } else {
                findView<ConstraintLayout>(R.id.site_layout).show(false)
            }
        }

        UtilText.isNotBlank(botInfo.address).let {
            if (it) {
                findView<CustomTextViewFont>(R.id.address).text = botInfo.address
            } else {
                findView<ConstraintLayout>(R.id.address_layout).show(false)
            }
        }

        coloredNavBar()

        val bgImage: ImageView = findView(R.id.image)

        // Header choice: a background URL is loaded into the image. With no URL and no colour, the
        // image is hidden and the layout is re-anchored. With no URL but a colour, the image stays
        // visible as a block painted by coloredNavBar.
        UtilText.isNotBlank(botInfo.background_image_url).let {
            if (it) {
                UtilImgLoader.displayImage(botInfo.background_image_url, bgImage)
            } else {
                UtilText.isBlank(botInfo.colour).let {
                    if (it) {
                        bgImage.show(false)
                        updateHeaderImagePosition()
                    }
                }
            }
        }

        UtilImgLoader.displayImage(
            botInfo.iconUrl,
            findView<CircleImageView>(R.id.bot_avatar)
        )

        // Bots from the critical list cannot be blocked, so the blacklist controls are hidden
        ControllerSettings.getChatBotCriticalList().forEach {
            // Matches when the id equals an entry or merely contains it, so an entry "123" also
            // hides the controls for id "x1234".
            if (botInfo.id == it || botInfo.id.contains(it)) {
                findView<Group>(R.id.blacklist_group).setGone()
            }
        }

        // Both flags default to false and are overwritten by the background read. The switches
        // below get their values only after runInNewThreadAndWait returns.
        var notMuted = false
        var inBlackList = false
        HelperChat.runInNewThreadAndWait {
            notMuted =
                !(HelperChat.isChatMuted(HelperChat.getChatId(HelperChat.getUserId(), botInfo.id)))

            inBlackList =
                BlackListRepository.getByMsisdn(botInfo.id) != null
            }
        findView<IosSwitchView>(R.id.switch_notify_enable).isChecked = notMuted
        // This switch is checked when the bot is in the blacklist, so checked means blocked.
        findView<IosSwitchView>(R.id.bot_enable).isChecked = inBlackList
    }

    private fun initEvents() {
        // Replaces the whole navigation stack with the chat list, then asks the messenger to open
        // this bot's chat on top of it.
        findView<ImageView>(R.id.chat_open).setOnClickListener {
            showScreen(ScreenChat(), ScreenShowMode.REPLACE_ALL)
            ControllerMessenger.get().openChatWithStack(botInfo.id, true)
        }

        findView<LinearLayout>(R.id.favourite_container).let {
            it.setOnClickListener {
                // Each check builds a fresh ChatbotItem from botInfo, so the favourite lookup must
                // match by content, not by the same instance. The UI is refreshed after either
                // branch.
                if (ChatbotManager.isFavourite(getFavChatbotItem(botInfo))) {
                    ChatbotManager.deleteFavourite(getFavChatbotItem(botInfo))
                } else {
                    ChatbotManager.addFavourite(getFavChatbotItem(botInfo).apply {
                        isFavourite = true
                    })
                }
                updateFavouriteUI()
            }
        }

        findView<LinearLayout>(R.id.call_linearLayout).let {
            it.setOnClickListener {
                // A null or empty msisdn shows an error toast instead of starting a call.
                if (botInfo.msisdn != null
                    && botInfo.msisdn.isNotEmpty()
                ) {
                    Engine.openScreenCallOutgoing(activity, botInfo.msisdn)
                } else {
                    toast(R.string.error_contact_msisdn_absent)
                }
            }
        }

        findView<LinearLayout>(R.id.email_linearLayout).let {
            it.setOnClickListener {
                // Sends to the bot's email with an empty subject and body. A toast appears only
                // when no mail client is found; other results are ignored.
                UtilIntentMail.sendMail(
                    arrayOf(botInfo.email),
                    "", ""
                ).let {
                    if (it == UtilIntentMail.RESULT_CLIENT_NOT_FOUND) {
                        toast("На устройстве отсутствует почтовый клиент!")
                    }
                }
            }
        }

        findView<LinearLayout>(R.id.site_linearLayout).let {
            it.setOnClickListener {
                // Opens the site in an in-app web screen titled with the bot name, adding an https
                // prefix when the link has none.
                if (UtilText.isNotBlank(botInfo.website)) {
                    Navigation.showScreen(
                        ScreenChatWebView.Builder.createWebScreen(
                            botInfo.name,
                            UtilFormatLink.addHttpsPrefixIfNotExists(botInfo.website)
                        ))
                }
            }
        }

        findView<LinearLayout>(R.id.address_linearLayout).let {
            it.setOnClickListener {

            }
        }

        findView<IosSwitchView>(R.id.switch_notify_enable).let {
            // Checked means notifications on. Example: the chat is not muted and the user switches
            // off. isChecked false equals isMuted false, so the handler goes on and opens the
            // timeout dialog. The first callback mutes for the chosen time. The second flips the
            // switch back; that re-enters this listener with true != false and returns early.
            it.setOnCheckedChangeListener { v, isChecked ->
                chat?.let { chat ->
                    var chatId = 0L

                    // The chat id is looked up again on each toggle rather than cached from
                    // initViews.
                    HelperChat.runInNewThreadAndWait {
                        chatId = HelperChat.getChatId(HelperChat.getUserId(), botInfo.id)
                    }

                    // A switch that already matches the stored state needs nothing.
                    if (isChecked != HelperChat.isChatMuted(chatId)) return@let

                    // Muting asks for a duration through the dialog, while unmuting happens at
                    // once with no dialog.
                    if (!HelperChat.isChatMuted(chatId)) {
                        DialogChatsMuted(
                            this@ScreenBotInformation.activity,
                            { toutInMillis ->
                                HelperChat.runInNewThreadAndWait {
                                    HelperChat.mutedChat(true, chatId, toutInMillis)
                                }
                            },
                            {
                                findView<IosSwitchView>(R.id.switch_notify_enable).isChecked =
                                    !findView<IosSwitchView>(R.id.switch_notify_enable).isChecked
                            }
                        ).also {
                            it.show(childFragmentManager)
                        }
                    } else {
                        HelperChat.runInNewThreadAndWait {
                            HelperChat.mutedChat(false, chatId)
                        }
                    }
                }
            }
        }

        // Same guard pattern as the notification switch. If the block or unblock callback reports
        // false, the switch is flipped back. That re-entry finds the switch equal to the stored
        // state and returns early. A null or true result leaves the switch as it is.
        findView<IosSwitchView>(R.id.bot_enable).setOnCheckedChangeListener { _, isChecked ->
            var inBlackList = false
            HelperChat.runInNewThreadAndWait {
                inBlackList = BlackListRepository.getByMsisdn(botInfo.id) != null
            }
            // A switch that already matches the stored state needs nothing.
            if (isChecked == inBlackList) return@setOnCheckedChangeListener
            // The overlay is hidden in every callback path below, whatever the result.
            showLoading(true)

            if (inBlackList) {
                BlackListHelper.unblockContact(
                    botInfo.id,
                    false
                ) { contact ->
                    if (contact != null) {
                        if (!contact) {
                            findView<IosSwitchView>(R.id.bot_enable).isChecked =
                                !findView<IosSwitchView>(R.id.bot_enable).isChecked
                        }
                    }
                    showLoading(false)
                }
            } else {
                // Blocking passes the bot name and BlackListType.BLOCK_ALL; unblocking needs only
                // the id.
                BlackListHelper.blockContact(
                    botInfo.id,
                    false,
                    botInfo.name,
                    BlackListType.BLOCK_ALL
                ) { contact ->
                    if (contact != null) {
                        if (!contact) {
                            findView<IosSwitchView>(R.id.bot_enable).isChecked =
                                !findView<IosSwitchView>(R.id.bot_enable).isChecked
                        }
                    }
                    showLoading(false)
                }
            }
        }

        findView<TextView>(R.id.spam_report).setOnClickListener {
            showLoading(true)
            // Reports the bot with reason "spam", empty text and an empty list. Both outcomes show
            // a toast on the UI thread and hide the overlay.
            ControllerApi.spam(botInfo.id, "spam",
                "", ArrayList(),
                object : ITaskResultEx<ApiSpamReportingResponse?> {
                    override fun result(result: ApiSpamReportingResponse?) {
                        runOnUiThread {
                            toast("Ваше сообщение отправлено")
                        }
                        showLoading(false)
                    }

                    override fun error(code: String?, text: String?) {
                        runOnUiThread {
                            toast("Не удалось пометить как спам")
                        }
                        showLoading(false)
                    }
                })
        }

        // Opens a photo preview of the bot icon tied to the current chat id, reusing the
        // detailed-chat dispatch type.
        findView<CircleImageView>(R.id.bot_avatar).setOnClickListener {
            // The preview opens only when botInfo.iconUrl and chat are both set.
            val iconUrl = botInfo.iconUrl
            val currentChat = chat
            if (iconUrl == null || currentChat == null) return@setOnClickListener
            showScreen(
                ScreenPhotoPreview()
                    .setDispatchType(ScreenChatDetailed.dispatchType)
                    .setPhotoPath(iconUrl, true)
                    .showMenu(false)
                    .centerTitilePosition(true)
                    .setTitle(UtilResources.getString(R.string.screen_group_photo_title))
                    .staticTitleMenu(true)
                    .setChatID(currentChat.chatId))
            // Puts back the saved window colour when leaving for the preview; onReturnToScreen
            // paints the bot colour again on return.
            if (UtilText.isNotBlank(botInfo.colour)) {
                activity.window.statusBarColor = statusBarColor }
        }
    }

    /**
     * Not a favourite: icons_fav on a light background with blueberry label text. Favourite:
     * icons_not_fav on an orange background with orange text. The state is read from
     * ChatbotManager on each call.
     */
    private fun updateFavouriteUI() {
        if (!ChatbotManager.isFavourite(getFavChatbotItem(botInfo))) {
            UtilImgLoader.displayImage(
                R.drawable.icons_fav,
                findView<ImageView>(R.id.favourite)
            )
            findView<ImageView>(R.id.favourite).setBackgroundResource(R.drawable.new_contact_button_bg_light)

            findView<TextView>(R.id.textView11).setTextColor(
                ContextCompat.getColor(
                    findView<TextView>(R.id.textView11).context,
                    R.color.blueberry_dark
                )
            )
        } else {
            UtilImgLoader.displayImage(
                R.drawable.icons_not_fav,
                findView<ImageView>(R.id.favourite)
            )
            findView<ImageView>(R.id.favourite).setBackgroundResource(R.drawable.round_button_bg_orange_normal)

            findView<TextView>(R.id.textView11).setTextColor(
                ContextCompat.getColor(
                    findView<TextView>(R.id.textView11).context,
                    R.color.orange_normal
                )
            )
        }
    }

    /**
     * Builds a white gear icon with a 16dp right margin and adds it to a navigation bar whose
     * content, icons and title are white.
     */
    private fun initToolbar() {
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, UtilDisplay.dpToPx(16), 0)
        botSettings = ThemedImageView(App.getContext())
        botSettings?.setImageResource(R.drawable.icons_gear)
        botSettings?.setTag(App.getContext().getString(R.string.tag_not_touch_me))
        ContextCompat.getColor(activity, R.color.white).let {
            botSettings?.setColorFilter(it)
        }
        botSettings?.layoutParams = params
        blockNavbar = BlockNavigationBar(findView(com.mts.talker.R.id.toolbar), "")
        blockNavbar?.setContentColor(R.color.white)
        blockNavbar?.setIconColor(R.color.white)
        blockNavbar?.setTitleColor(R.color.white)
        // Back goes through exit, so a screen opened with no history falls back to the chat list.
        blockNavbar?.setBackCallback {
            exit()
        }
        blockNavbar?.setTitlesToCenterOnScreen()
        // botItem!! relies on initData having run first in init. The saved status bar colour is
        // restored after the settings screen is shown.
        blockNavbar?.addMenuView(botSettings) {
            showScreen(ScreenBotSettings(botItem!!))
            if (UtilText.isNotBlank(botInfo.colour)) {
                activity.window.statusBarColor = statusBarColor }
        }
        findView<View>(R.id.navbar).setBackground(null)
    }

    /**
     * Used only when there is neither a header image nor a colour. The scroll view is re-anchored
     * below the toolbar instead of the parent top, and the avatar container margins are cleared.
     * The layout is then requested again so these take effect.
     */
    private fun updateHeaderImagePosition() {
        var layoutParams = findView<ScrollView>(R.id.scrollView).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
        layoutParams.topToBottom = findView<FrameLayout>(R.id.toolbar).id

        var layoutParamsAvatarContainer = findView<FrameLayout>(R.id.bot_avatar_container).layoutParams as RelativeLayout.LayoutParams
        layoutParamsAvatarContainer.setMargins(0, 0, 0, 0)

        findView<ConstraintLayout>(R.id.container).requestLayout()

        // With no header behind it, the toolbar icons take the theme colour: black on light, white
        // on dark. Any other theme keeps the white set in initToolbar.
        when(ThemeSwitcher.appTheme){
            AppTheme.LIGHT_THEME -> blockNavbar?.setIconColor(R.color.black)
            AppTheme.DARK_THEME -> blockNavbar?.setIconColor(R.color.white)
            else -> {}
        }
    }

    private fun initRecyclerChatbotCategories() {
        (findView<RecyclerView>(com.mts.talker.R.id.chatbots_categories_recycler)).let { recycler ->
            val layoutManager = LinearLayoutManager(context,
                RecyclerView.HORIZONTAL, false)
            recycler.layoutManager = layoutManager
            botInfo.categories?.let {
                if (it.size > 0) {
                    chatbotCategoriesAdapter = ChatbotCategoriesAdapter { _, _ -> }.apply {
                        this.setItems(
                            it.map { category ->
                                ChatbotCategoryItem(category)
                            }
                        )
                        clickable = false
                    }
                    recycler.adapter = chatbotCategoriesAdapter
                } else {
                    showCategory(false)
                }
            } ?: showCategory(false)

        }
    }

    /**
     * Paints the header image background and the status bar with the bot colour. A blank colour
     * leaves both as they are. Called on first setup and again on each return to this screen.
     */
    private fun coloredNavBar()
    {
        if (UtilText.isNotBlank(botInfo.colour)) {
            findView<ImageView>(R.id.image).setBackgroundColor(Color.parseColor(botInfo.colour))
            activity.window.statusBarColor = Color.parseColor(botInfo.colour)
            }
    }

    private fun showCategory(show: Boolean) {
        findView<View>(R.id.divider9).show(show)
        findView<RecyclerView>(R.id.chatbots_categories_recycler).show(show)
    }

    /**
     * Returns this so the call can be chained when the screen is created.
     */
    fun setChat(chat: Chat): ScreenBotInformation {
        this.chat = chat
        return this
    }

    /**
     * Goes back when there is history; otherwise it replaces the stack with the chat list. It
     * always reports the back action as handled.
     */
    private fun exit(): Boolean {
        if (!Navigation.backScreen()) {
            Navigation.showScreen(ScreenChat(), ScreenShowMode.REPLACE_ALL)
        }
        return true
    }

    /**
     * Restores the window colour only when coloredNavBar could have changed it.
     */
    override fun onPause() {
        super.onPause()
        if (UtilText.isNotBlank(botInfo.colour)) {
            activity.window.statusBarColor = statusBarColor }
    }

    override fun onReturnToScreen() {
        super.onReturnToScreen()
        coloredNavBar()
    }

    /**
     * Posts to the UI thread, so the API and blacklist callbacks can call it from any thread.
     */
    fun showLoading(show: Boolean) {
        runOnUiThread {
            findView<ConstraintLayout>(R.id.loading_progress).show(show)
        }
    }

    /**
     * Unlike initData, this uses botInfo.id as the first argument. All favourite checks, adds and
     * deletes go through this item.
     */
    private fun getFavChatbotItem(botInfo: ApiDataBotInfoResponse): ChatbotItem {
        return ChatbotItem(
            botInfo.id, botInfo.name,
            if (UtilText.isNotBlank(botInfo.iconUrl)) botInfo.iconUrl!! else "",
            false, botInfo.categories ?: ArrayList()
        )
    }
}
