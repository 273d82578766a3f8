/*
 * Shows a list of chats with the storage each one uses, and opens a detail screen for the chat
 * that is tapped. init builds the toolbar, then attaches the adapter to the recycler with change
 * animations off, then starts observing the view model's chat list. Each emission is merged with
 * storage sizes from the controller on a background thread, and the merged list is handed to the
 * adapter on the UI thread. filterChats(null) is called once the observer is attached, and again
 * whenever the user returns to this screen.
 */
package ru.telvolin.connect.screens.settings_memory.settings_chats

import android.graphics.Typeface
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import kotlin.concurrent.thread
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.helpers.chats.ChatsViewModel
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.settings.SettingsFragment
import ru.telvolin.connect.screens.settings_memory.SettingsMemoryController
import ru.telvolin.connect.screens.settings_memory.adapter.SettingsMemoryChatAdapter
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatEntity
import ru.telvolin.connect.screens.settings_memory.settings_chat_info.ScreenSettingsMemoryChatInfo

class ScreenSettingsMemoryChat: ABaseScreen() {


    override fun getScreenLayoutId(): Int {
        return R.layout.screen_settings_memory_chat
    }

    private var blockNavbar: BlockNavigationBar? = null

    val controller = SettingsMemoryController(App.getContext())

    val chatsAdapter = SettingsMemoryChatAdapter { chat -> onChatItemClicked(chat) }

    private val viewModel: ChatsViewModel by lazy {
        ViewModelProviders.of(this)[ChatsViewModel::class.java]
    }

    /**
     * initRV has to run before loadChats so that the adapter is already attached when the first
     * results are posted; requireView also needs the screen's view to exist by this point.
     */
    override fun init() {
        initToolbar()
        initRV()
        loadChats()
    }

    private fun initRV() {
        val recycler = requireView().findViewById<RecyclerView>(R.id.chats_recycler)

        chatsAdapter.setHasStableIds(false)
        // With change animations off, rows that setItems rebinds are not animated each time the
        // list is refreshed.
        setSupportsChangeAnimations(false)

        recycler.adapter = chatsAdapter
    }

    internal fun onChatItemClicked(model: SettingMemoryChatEntity){
        showScreen(ScreenSettingsMemoryChatInfo().setChatInfo(model))
    }

    private fun loadChats() {
        viewModel.chatsLiveData.observe(this) { chats ->
            // storage sizes are read from the controller off the main thread
            thread {
                // A null emission is skipped entirely and setItems is not called, so the adapter
                // keeps its current items.
                chats?.let {
                    val result = arrayListOf<SettingMemoryChatEntity>()
                    val userId = HelperChat.getUserId()

                    // If this returns null, every chat falls back to a plain
                    // SettingMemoryChatEntity(chat) built from the chat alone.
                    val mediaSizes = controller.getChatsStorageSizes(userId)

                    chats.forEach { chat ->
                        var mediaItem = SettingMemoryChatEntity(chat)
                        // Only the first size entry whose chat_id equals chat.id is used, and it
                        // receives the chat as chatItem. For example, with chats [A, B] and sizes
                        // for B only, the result is [entity(A), sizeEntry(B)], in the chat list's
                        // order.
                        mediaSizes?.firstOrNull { item ->
                            item?.chat_id == chat.id
                        }?.let { sizeItem ->
                            sizeItem.chatItem = chat
                            mediaItem = sizeItem
                        }

                        result.add(mediaItem)
                    }

                    // The adapter may only be updated on the main thread.
                    runOnUiThread {
                        chatsAdapter.setItems(result)
                    }

                }
            }
        }

        // This is called after observe so that whatever the view model posts in response reaches
        // the observer above.
        viewModel.filterChats(null)
    }

    private fun initToolbar() {
        val block = BlockNavigationBar(findView(com.mts.talker.R.id.navbar),
            getResString(ru.telvolin.connect.R.string.screen_settings_memory_chats))
        blockNavbar = block

        block.apply {
            setBackgroundColor(ru.telvolin.connect.R.color.bg_white)
            setContentColor(ru.telvolin.connect.R.color.immo_mts_black)

            setTitleTextStyle(null, Typeface.BOLD)
            setBackCallback { exit() }

            setTitlesToCenterOnScreen()
        }
    }

    /**
     * When backScreen reports false, the whole stack is replaced with SettingsFragment.
     */
    private fun exit() {
        if (!Navigation.backScreen()) {
            Navigation.showScreen(SettingsFragment(), ScreenShowMode.REPLACE_ALL)
        }
    }
    /**
     * This does nothing if the recycler's animator is not a SimpleItemAnimator, including when it
     * is null.
     */
    private fun setSupportsChangeAnimations(support: Boolean) {
        val animator = requireView().findViewById<RecyclerView>(R.id.chats_recycler).itemAnimator
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = support
        }
    }

    override fun onReturnToScreen() {
        super.onReturnToScreen()

        // Refreshing here rebuilds the sizes after the detail screen returns.
        viewModel.filterChats(null)
    }
}
