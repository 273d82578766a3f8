/*
 * Shows the memory settings screen. On init, and whenever the user returns to it, a background
 * thread reads the call-record cache size, the heavy cache size and the chat count, then writes
 * them into text views and hides the loading overlay on the UI thread. Tapping a row either opens
 * a choice dialog, whose pick goes to ControllerSettings and is saved through HelperSettings, or
 * opens the per-chat screen. Clearing the cache takes two dialogs: one picks categories, then a
 * confirmation deletes the checked ones on a background thread and reloads the sizes.
 */
package ru.telvolin.connect.screens.settings_memory

import android.graphics.Typeface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import kotlin.concurrent.thread
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.io.models.EntityCheckedModel
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.dialogs.DialogDeleteGroup
import ru.telvolin.connect.dialogs.DialogSettingMemoryCallRecord
import ru.telvolin.connect.dialogs.DialogSettingsMemoryClearCache
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.settings.SettingsFragment
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryTypedEntity
import ru.telvolin.connect.screens.settings_memory.settings_chats.ScreenSettingsMemoryChat
import ru.telvolin.connect.utils.show

class ScreenSettingsMemory : ABaseScreen() {
    val controller: SettingsMemoryController =
        SettingsMemoryController(App.getContext())

    private lateinit var blockNavbar: BlockNavigationBar
    /**
     * Stays null until the first load finishes. A null value is shown as "0".
     */
    var call_cache: Long? = null
    var all_cache: Long? = null
    /**
     * Only overwritten when the controller returns a non-null count, so a null result keeps the
     * previous value on screen.
     */
    var chatCount = 0L
    var messageCount: Long? = null

    override fun getScreenLayoutId() = R.layout.screen_settings_memory

    /**
     * Listeners and the toolbar are set up before the first load, so the rows work while the sizes
     * are still loading.
     */
    override fun init() {
        initToolbar()
        initViews()
        loadStorageInfo()
    }

    // Sizes are computed on a background thread, then shown on the UI thread
    fun loadStorageInfo() {
        // The fields are assigned before runOnUiThread posts the update, so the UI block shows the
        // values from this same run.
        thread {
            val userId = HelperChat.getUserId()
            call_cache = controller.getAllCacheSize(userId, BaseChatMediaVH.MediaType.CALL_RECORD)
            all_cache = controller.getAllHeavyCacheSize(userId)
            controller.getСhatsCount(userId)?.let {
                chatCount = it
            }

            runOnUiThread {
                // The ?.apply skips a row whose view isn't found instead of failing.
                view.findViewById<TextView>(R.id.tv_call_record)?.apply {
                    text = call_cache?.let { HelperMediaContent.formatFileSize(it) } ?: "0"
                }
                view.findViewById<TextView>(R.id.tv_clear_cache)?.apply {
                    text = all_cache?.let { HelperMediaContent.formatFileSize(it) } ?: "0"
                }
                view.findViewById<TextView>(R.id.tv_chat_info)?.apply {
                    text = chatCount.toString()
                }
                view.findViewById<TextView>(R.id.tv_media_storage)?.apply {
                    setText(ControllerSettings.getMediaStorageClearTime().title)
                }
                // Hides the overlay that clearAllCache shows, so every clear ends with the loader
                // gone after the refresh.
                showLoading(false)
            }
        }
    }

    private fun initViews() {
        view.findViewById<RelativeLayout>(R.id.settings_call_record_container).setOnClickListener {
            // The dialog opens on the stored value. The chosen item is cast to
            // SettingMemoryTypedEntity and saved at once, and a different item type would throw.
            // The row's text is not changed because it shows a size, not this setting.
            DialogSettingMemoryCallRecord(
                activity,
                ControllerSettings.getCallRecordStorageTime(),
            ).show(childFragmentManager)
                .onItemClick = { item ->
                    ControllerSettings.setCallRecordStorageTime((item as SettingMemoryTypedEntity).type)
                    HelperSettings.saveSettings(App.getContext())
                }
        }
        view.findViewById<RelativeLayout>(R.id.settings_media_storage_container)
            .setOnClickListener {
                DialogSettingMemoryCallRecord(
                    activity,
                    ControllerSettings.getMediaStorageClearTime(),
                ).show(childFragmentManager)
                    .onItemClick = { item ->
                        ControllerSettings.setMediaStorageClearTime((item as SettingMemoryTypedEntity).type)
                        HelperSettings.saveSettings(App.getContext())

                        view.findViewById<TextView>(R.id.tv_media_storage).apply {
                            setText(ControllerSettings.getMediaStorageClearTime().title)
                        }
                    }
            }
        view.findViewById<RelativeLayout>(R.id.settings_clear_cache_container)
            .setOnClickListener {
                // Passes clearAllCache as the callback that receives the category list.
                DialogSettingsMemoryClearCache(
                    activity,
                    ::clearAllCache,
                ).show(childFragmentManager)
            }
        view.findViewById<RelativeLayout>(R.id.settings_chat_info_container).setOnClickListener {
            showScreen(ScreenSettingsMemoryChat())
        }
    }

    private fun initToolbar() {
        blockNavbar = BlockNavigationBar(
            findView(com.mts.talker.R.id.navbar),
            getResString(R.string.screen_settings_memory),
        )
        blockNavbar.setBackgroundColor(R.color.bg_white)
        blockNavbar.setContentColor(R.color.immo_mts_black)
        blockNavbar.setTitleTextStyle(null, Typeface.BOLD)
        blockNavbar.setBackCallback { exit() }
        blockNavbar.setTitlesToCenterOnScreen()
    }

    /**
     * Nothing is deleted until DialogDeleteGroup confirms. Then only items with checked set are
     * cleared, walked from the end of the list. An empty or all-unchecked list just reloads the
     * sizes.
     */
    fun clearAllCache(
        list: List<EntityCheckedModel>,
    ) {
        DialogDeleteGroup(
            activity,
            {
                showLoading(true)
                thread {
                    list.reversed().forEach { item ->
                        if (item.checked) {
                            controller.clearChatsCacheMedia(item as SettingMemoryTypedEntity)
                        }
                    }
                    // Starts another worker thread, which refreshes the numbers and then hides the
                    // loader.
                    loadStorageInfo()
                }
            },
        ).show(childFragmentManager)
    }

    /**
     * Toggles the Lottie animation and its background together through the show helper.
     */
    private fun showLoading(show: Boolean) {
        view.findViewById<LottieAnimationView>(R.id.loading_progress).apply {
            show(this, show)
        }
        view.findViewById<View>(R.id.search_bg).apply {
            show(this, show)
        }
    }

    private fun exit() {
        // When there is no earlier screen to go back to, the whole stack is replaced with
        // SettingsFragment.
        if (!Navigation.backScreen()) {
            Navigation.showScreen(SettingsFragment(), ScreenShowMode.REPLACE_ALL)
        }
    }

    /**
     * Reloads the sizes, because screens opened from here, such as the per-chat one, can change
     * them.
     */
    override fun onReturnToScreen() {
        super.onReturnToScreen()
        loadStorageInfo()
    }
}
