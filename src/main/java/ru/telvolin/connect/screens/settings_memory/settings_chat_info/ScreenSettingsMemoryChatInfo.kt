/*
 * Shows how much storage one chat's media takes and lets the user clear it, either by media type
 * or all at once. setChatInfo must supply the chat before init runs, because every step reads
 * chatInfo and does nothing without a chat. initRV builds the rows and hands them to
 * initStorageSizes, which fills in counts and sizes on a worker thread and then pushes the rows to
 * the adapter on the UI thread. After a clear, the click handler reruns one of these two methods.
 */
package ru.telvolin.connect.screens.settings_memory.settings_chat_info

import androidx.recyclerview.widget.SimpleItemAnimator
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.screen_settings_memory_chat_info.view.*
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.zenbeno.lib_utils.resources.UtilsResources
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.dialogs.DialogClearChatMedia
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.settings.SettingsFragment
import ru.telvolin.connect.screens.settings_memory.SettingsMemoryController
import ru.telvolin.connect.screens.settings_memory.adapter.SettingMemoryChatInfoAdapter
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatInfoEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingsMemoryEntity
import ru.telvolin.connect.utils.getChatTitle
import ru.telvolin.connect.utils.setChatIcon
import ru.telvolin.connect.utils.show

class ScreenSettingsMemoryChatInfo : ABaseScreen() {

    /**
     * Holds the chat being inspected. It stays null until setChatInfo is called, and every
     * chat-dependent step is then skipped.
     */
    private var chatInfo: SettingsMemoryEntity? = null

    internal val controller = SettingsMemoryController(App.getContext())
    /**
     * Holds the current rows: one row per heavy media type, then one total row at the end. The
     * clear handlers reuse this list, so it must match what the adapter shows.
     */
    val menuList = mutableListOf<SettingsMemoryEntity>()

    private val chatInfoAdapter: SettingMemoryChatInfoAdapter = SettingMemoryChatInfoAdapter { item, position ->
        onChatItemClicked(item, position)
    }

    /**
     * Builds the toolbar and the list before the avatar. The list build also starts the async size
     * load.
     */
    override fun init() {
        initToolbar()
        initRV()
        initViews()
    }

    private fun initViews() {
        chatInfo?.chatItem?.let {
            it.setChatIcon(App.getContext(), view.avatar_icon_circle_image_view)
        }
    }

    internal fun initRV() {
        val menuItems = ArrayList<SettingsMemoryEntity>()

        // Rows are shown at once with empty sizes, and the worker thread fills them in afterwards.
        view.rv_storage_media.apply {
            menuItems.addAll(getStorageSizes())
            chatInfoAdapter.setItems(menuItems)
            adapter = chatInfoAdapter
        }

        // Turns off change animations so that replacing the rows with filled-in values doesn't
        // cross-fade each row.
        setSupportsChangeAnimations(false)
        initStorageSizes(menuItems)
    }

    /**
     * Returns the shared menuList. With no chat it returns the list unchanged, which may be empty
     * or hold old rows.
     */
    private fun getStorageSizes(): List<SettingsMemoryEntity> {
        chatInfo?.chatItem?.let { chat ->
            menuList.clear()
            menuList.addAll(HelperMediaContent.getHeavyChatMediaTypeList(chat))
            menuList.add(SettingMemoryChatEntity(chat))
        }
        return menuList
    }

    /**
     * The list holds the same entity objects as menuList, so the sizes written here also show up
     * in menuList.
     */
    internal fun initStorageSizes(list: ArrayList<SettingsMemoryEntity>) {
        chatInfo?.chatItem?.let { chat ->
            showLoading(true)

            // Counts and sizes are read off the UI thread, then shown on it
            thread {
                val messageCount = controller.getChatMessageCount(chat.id)
                var summ = 0L

                // The message count goes into the TEXT row first. If stored sizes include TEXT,
                // the next step overwrites that itemCount.
                list.firstOrNull { it is SettingMemoryChatInfoEntity && it.mediaType == BaseChatMediaVH.MediaType.TEXT }?.let {
                    (it as SettingMemoryChatInfoEntity).itemCount = messageCount
                }

                // Each row takes the stored entry with the same mediaType. Rows without a match
                // keep their old values and add nothing to the total.
                controller.getChatStorageSizes(chat.id)?.let {
                    list.filterIsInstance<SettingMemoryChatInfoEntity>().forEach { row ->
                        val data = it.firstOrNull { stored -> stored.mediaType == row.mediaType }
                        data?.let {
                            row.itemCount = data.itemCount
                            row.byteSize = data.byteSize
                            // Adds up the matched rows' bytes. For example, rows of 1000 and 500
                            // bytes give a total of 1500.
                            summ += row.byteSize
                        }
                    }
                }

                // The total goes into the first row that isn't a per-type row, which is the total
                // row appended last.
                list.firstOrNull { it !is SettingMemoryChatInfoEntity }?.let {
                    (it as SettingMemoryChatEntity).byteSize = summ
                }

                runOnUiThread {
                    view.tv_nav_memory.text = HelperMediaContent.formatFileSize(summ)
                    view.tv_nav_message.text = "$messageCount ${
                        UtilsResources.getString(R.string.messages, App.getContext())?.toLowerCase()
                    }"
                    chatInfoAdapter.setItems(list)
                    showLoading(false)
                }
            }
        }

        // Without a chat no worker thread starts, so the spinner is hidden here instead.
        if (chatInfo == null || chatInfo!!.chatItem == null) showLoading(false)
    }

    internal fun onChatItemClicked(model: SettingsMemoryEntity, position: Int) {
        chatInfo?.chatItem?.let { chat ->
            if (model is SettingMemoryChatInfoEntity) {
                // Opens a dialog only for a row that has content, so empty rows do nothing when
                // clicked.
                if (model.itemCount > 0 || model.byteSize > 0) {
                    val dialogClearChatMedia = DialogClearChatMedia(activity, model as SettingMemoryChatEntity)
                    dialogClearChatMedia.onDeleteClick = {
                        showLoading(true)
                        thread {
                            controller.clearChatMedia(chat.id, model.mediaType)
                            model.itemCount = 0L
                            model.byteSize = 0L
                            // Recomputes sizes on a copy of menuList with the rows already zeroed,
                            // so the shown values drop before the reload finishes.
                            runOnUiThread { initStorageSizes(ArrayList(menuList)) }
                        }
                    }
                    dialogClearChatMedia.show(childFragmentManager)
                }
            } else if (model is SettingMemoryChatEntity) {
                if (model.byteSize > 0) {
                    val dialogClearChatMedia = DialogClearChatMedia(activity, model)
                    dialogClearChatMedia.onDeleteClick = {
                        showLoading(true)
                        thread {
                            // Deletes every media type listed in menuList, then rebuilds the whole
                            // list from scratch.
                            controller.deleteAllHeavyChatMedia(chat.id, menuList)
                            runOnUiThread { initRV() }
                        }
                    }
                    dialogClearChatMedia.show(childFragmentManager)
                }
            }
        }
    }

    private fun initToolbar() {
        view.ic_back.setOnClickListener { exit() }
        chatInfo?.chatItem?.let { chat -> view.tv_nav_caption.text = chat.getChatTitle() }
    }

    override fun getScreenLayoutId(): Int {
        return R.layout.screen_settings_memory_chat_info
    }

    /**
     * Shows or hides the progress spinner together with the background behind it.
     */
    private fun showLoading(show: Boolean) {
        show(view.loading_progress, show)
        show(view.search_bg, show)
    }

    /**
     * Returns the screen itself so the call can be chained when the screen is created.
     */
    fun setChatInfo(info: SettingsMemoryEntity) = this.apply {
        this.chatInfo = info
    }


    fun setSupportsChangeAnimations(support: Boolean) {
        (view.rv_storage_media.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = support
    }

    private fun exit() {
        // Goes back when there is a previous screen. Otherwise it replaces the whole stack with
        // the settings screen.
        if (!Navigation.backScreen()) Navigation.showScreen(SettingsFragment(), ScreenShowMode.REPLACE_ALL)
    }

}
