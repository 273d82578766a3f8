/*
 * Loads a chat's members, media, links, files and audio, and shows each non-empty group as a tab
 * in a ViewPager with a TabLayout. updateData runs all queries on one background thread and posts
 * each result to the UI thread. There it fills its block, sets that block's readyToInit flag and
 * calls updateTabs. updateTabs builds tabs only once all five flags are set, so only the last
 * result to arrive actually builds the pager. Long-pressing an item opens a dialog that can open
 * the message in its chat or delete the media and rebuild the tabs.
 */
package ru.telvolin.connect.screens.contacts_information

import android.content.res.ColorStateList
import android.os.Build
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import kotlin.concurrent.thread

import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.mediatabs.BaseMediaTabs
import ru.telvolin.connect.blocks.mediatabs.BlockChatMedia
import ru.telvolin.connect.blocks.mediatabs.BlockMembers
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.dialogs.DialogShowMediaInChat
import ru.telvolin.connect.helpers.HelperChatMedia
import ru.telvolin.connect.helpers.chats.ChatMediaRepository
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.contacts_information.adapter.PagerAdapter
import ru.telvolin.connect.screens.contacts_information.view_holder.IBaseChatMaterialsModel
import ru.telvolin.connect.screens.group_edit_member.adapter.EditGroupTypes
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers
import ru.telvolin.connect.screens.groups_of_users.RepositoryGroupsOfUsers
import ru.telvolin.connect.screens.groups_of_users.entity.EditGroupEntity
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.runOnUiThread
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show

/**
 * context is the hosting screen; its childFragmentManager owns the tab fragments. showEmptyTab
 * keeps the Media, Links, Files and Audio tabs even when empty, and loadListener is handed to the
 * members block on each member load.
 */
class TabMediaController(
    var context: AScreen,
    var chatID: Long,
    var pager: ViewPager,
    var tabLayout: TabLayout,
    var showEmptyTab: Boolean = false,
    var loadListener: ITaskResult<Boolean>? = null,
) {

    /**
     * The declaration order sets each ordinal, which the companion valueOf uses as an id.
     */
    enum class InformationTabs(val titleRes: Int) {
        Members(R.string.tabs_members),
        Media(R.string.tabs_media),
        Links(R.string.tabs_links),
        Files(R.string.tabs_files),
        Audio(R.string.tabs_audio),
        /**
         * Looks a tab up by ordinal rather than by name: 2 gives Links, while null or an
         * out-of-range id such as 7 gives null.
         */
        ; companion object { fun valueOf(id: Int?) = values().firstOrNull { id != null && it.ordinal == id } } }

    /**
     * Kept so the next initTabStyle call can remove it; otherwise every rebuild would add another
     * listener.
     */
    private var tabLayoutClickListener: TabLayout.OnTabSelectedListener? = null
    private var pagerAdapter: PagerAdapter? = null
    /**
     * Loads the chat members; its chatInfo is read after getChatMembers and passed to the members
     * block.
     */
    var controllerGroupsOfUsers = ControllerGroupsOfUsers(App.getContext(), RepositoryGroupsOfUsers())

    /**
     * Set by setChatRepository, or created from chatID on the first updateData call if still null.
     */
    private var repository: ChatMediaRepository? = null
    /**
     * Блок участников группового чата
     */
    internal var blockGroupMember = BlockMembers<EditGroupEntity>()

    /**
     * Блок медиа-файлов
     */
    internal var blockMedia = BlockChatMedia<IBaseChatMaterialsModel>(this::onItemLongClick, true)

    /**
     * Блок ссылок
     */
    internal var blockLinks = BlockChatMedia<IBaseChatMaterialsModel>(this::onItemLongClick)

    /**
     * Блок файлов
     */
    internal var blockFiles = BlockChatMedia<IBaseChatMaterialsModel>(this::onItemLongClick)

    /**
     * Блок аудио-файлов
     */
    internal var blockAudio = BlockChatMedia<IBaseChatMaterialsModel>(this::onItemLongClick)


    /**
     * Nothing in this class sets the readyToInit flags back to false, so on later updateData calls
     * each arriving result rebuilds the tabs straight away.
     */
    internal fun updateTabs() {
        if (!context.isDetached && context.isAdded && blockGroupMember.readyToInit && blockMedia.readyToInit && blockLinks.readyToInit && blockFiles.readyToInit && blockAudio.readyToInit) {
            // A LinkedHashMap keeps insertion order, so tabs always appear as Members, Media,
            // Links, Files, Audio, minus those skipped.
            val tabsList = LinkedHashMap<InformationTabs, Fragment>()

            // The Members tab ignores showEmptyTab and is added only when it has items, which can
            // include the add-admin button entry.
            if (blockGroupMember.getItems().isNotEmpty()) {
                tabsList[InformationTabs.Members] = blockGroupMember
            }

            // Either branch adds the tab, so it is skipped only when it is empty and showEmptyTab
            // is false; the same rule holds for Links, Files and Audio.
            if (blockMedia.getItems().isNotEmpty() ) {
                tabsList [InformationTabs.Media] = blockMedia
            } else if (showEmptyTab) {
                tabsList [InformationTabs.Media] = blockMedia
            }

            if (blockLinks.getItems().isNotEmpty() ) {
                tabsList [InformationTabs.Links] = blockLinks
            } else if (showEmptyTab) {
                tabsList [InformationTabs.Links] = blockLinks
            }

            if (blockFiles.getItems().isNotEmpty() ) {
                tabsList [InformationTabs.Files] = blockFiles
            } else if (showEmptyTab) {
                tabsList [InformationTabs.Files] = blockFiles
            }

            if (blockAudio.getItems().isNotEmpty() ) {
                tabsList [InformationTabs.Audio] = blockAudio
            } else if (showEmptyTab) {
                tabsList [InformationTabs.Audio] = blockAudio
            }

            // init TabStyle
            initTabStyle(tabsList)

            // init pagers
            pager.offscreenPageLimit = tabsList.size
            // The adapter needs childFragmentManager, which the screen has only while it is added.
            if (context.isAdded) {
                pager.adapter = PagerAdapter(
                    context.childFragmentManager,
                    tabsList
                )
            }

            // For example, if only Media has items and showEmptyTab is false, the map holds one
            // tab and the tab strip is hidden. With showEmptyTab true, it is always shown.
            if (!showEmptyTab && tabsList.size < 2) {
                tabLayout.show(false)
            } else {
                tabLayout.show(true)
            }

            tabLayout.setGone()
            pager.setGone()
        }
    }

    /**
     * Picks the tab mode and replaces the selection listener that recolours tab titles.
     */
    private fun initTabStyle(tabs: LinkedHashMap<InformationTabs, Fragment>) {
        // With all five tabs the strip scrolls; with four or fewer the tabs share the width.
        tabLayout.tabMode = if (tabs.size >= 5) {
            TabLayout.MODE_SCROLLABLE
        } else {
            TabLayout.MODE_FIXED
        }

        tabLayoutClickListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabLayoutClickListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

                val colorRes: Int = if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
                    R.color.tab_media_selector_light
                } else {
                    R.color.tab_media_selector_dark
                }

                // From API 23 the theme-aware overload is used; older versions fall back to the
                // deprecated one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val colorStateList = App.getContext().resources.getColorStateList(colorRes, null)
                    // Recolours every TextView inside the whole TabLayout, not only the selected
                    // tab.
                    setChildTextViewsColor(tabLayout, colorStateList)
                } else {
                    @Suppress("DEPRECATION")
                    val colorStateList = App.getContext().resources.getColorStateList(colorRes)
                    setChildTextViewsColor(tabLayout, colorStateList)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        }

        tabLayout.addOnTabSelectedListener(tabLayoutClickListener!!)
    }

    /**
     * Each call re-runs every query with the given search text, which is passed to the repository
     * getters and also filters members locally.
     */
    fun updateData(searchText: String?) {
        if (repository == null) {
            repository = ChatMediaRepository(chatID)
        }
        // The queries run one after another on a single background thread, and UI work is posted
        // back through runOnUiThread. A block's flag is set only when its query returns a non-null
        // list.
        thread {
            controllerGroupsOfUsers.getChatMembers(chatID)?.let { members ->
                var items: MutableList<EditGroupEntity> = mutableListOf()

                // The add-admin button goes first, only when not readOnly and RCS is enabled.
                if (!readOnly && ControllerAuth.isRcsEnable()) {
                    items.add(EditGroupEntity(EditGroupTypes.BTN_ADD_ADMIN))
                }
                for (member in members) {
                    items.add(EditGroupEntity.findContact(member.name))
                }

                // Участники и администраторы фильтруются по имени, прочие элементы остаются
                if (searchText?.isNotEmpty() == true) {
                    // A case-insensitive substring match on the display name. For example,
                    // searching "an" keeps "Anna" and drops "Oleg", while the button entry is
                    // always kept.
                    items = items.filter { item ->
                        if (item.entityType != EditGroupTypes.MEMBER && item.entityType != EditGroupTypes.ADMIN) {
                            true
                        } else {
                            ContactManager.getDisplayName(item.contact!!).toLowerCase()
                                .contains(searchText.toLowerCase())
                        }
                    }.toMutableList()
                }
                // Block state is changed only on the UI thread, because updateTabs reads every
                // block's flag and items.
                runOnUiThread {
                    blockGroupMember.loadListener = loadListener
                    blockGroupMember.setControllerGroupMembers(controllerGroupsOfUsers)
                    blockGroupMember.chatInfo = controllerGroupsOfUsers.chatInfo
                    blockGroupMember.setItems(items)
                    blockGroupMember.readyToInit = true
                    updateTabs()
                }

            } ?: runOnUiThread {
                blockGroupMember.readyToInit = true
                updateTabs()
            }

            // Only media is put through filterMediasList and reversed before date headers are
            // added; files, links and audio keep the repository's order.
            repository?.getMedias(searchText, false)?.let { medias ->
                HelperChatMedia.filterMediasList(medias)?.let { filteredMedias ->

                    val reversedMedia: List<ChatMedia> = filteredMedias.reversed()
                    val newList: MutableList<IBaseChatMaterialsModel> = ArrayList()
                    newList.addAll(reversedMedia)

                    HelperChatMedia.createDateHeaders(newList).let { list ->
                        runOnUiThread {
                            blockMedia.setItems(list)
                            blockMedia.readyToInit = true
                            updateTabs()
                        }
                    }

                }

            }

            repository?.getFiles(searchText,false)?.let { files ->
                val newList: MutableList<IBaseChatMaterialsModel> = ArrayList()
                newList.addAll(files)

                HelperChatMedia.createDateHeaders(newList).let { list ->
                    runOnUiThread {
                        blockFiles.setItems(list)
                        blockFiles.readyToInit = true
                        updateTabs()
                    }
                }
            }

            repository?.getLinks(searchText,false)?.let { list ->
                val newList: MutableList<IBaseChatMaterialsModel> = ArrayList()
                newList.addAll(list)

                HelperChatMedia.createDateHeaders(newList).let { newLinks ->
                    runOnUiThread {
                        blockLinks.setItems(newLinks)
                        blockLinks.readyToInit = true
                        updateTabs()
                    }
                }
            }

            repository?.getAudio(searchText,false)?.let { audio ->
                val newList: MutableList<IBaseChatMaterialsModel> = ArrayList()
                newList.addAll(audio)

                HelperChatMedia.createDateHeaders(newList).let { list ->
                    runOnUiThread {
                        blockAudio.setItems(list)
                        blockAudio.readyToInit = true
                        updateTabs()
                    }
                }
            }
        }
    }

    /**
     * Walks the view tree depth-first, recursing into every ViewGroup and colouring each TextView
     * it reaches.
     */
    private fun setChildTextViewsColor(viewGroup: ViewGroup, colorStateList: ColorStateList) {
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                setChildTextViewsColor(child, colorStateList)
            } else if (child is TextView) {
                child.setTextColor(colorStateList)
            }
        }
    }

    /** Режим только для чтения: кнопка добавления администратора не показывается */
    var readOnly: Boolean = false

    /**
     * position indexes the fragment's current item list, including any header entries, so it must
     * match what the fragment shows.
     */
    internal fun onItemLongClick(
        fragment: BaseMediaTabs<IBaseChatMaterialsModel>,
        item: IBaseChatMaterialsModel,
        position: Int,
        posX: Int,
        posY: Int
    ) {
        val dialog = DialogShowMediaInChat(App.getActivity(), posX, posY)
        // Only ChatMedia items act; headers or other models do nothing. The code reads displayMsg
        // right after runInNewThreadAndWait, so it relies on the lookup being done by then.
        dialog.onShowMessage = {
            if (item is ChatMedia) {
                MessengerRepository.get().let { repo ->
                    var displayMsg: Message? = null
                    HelperChat.runInNewThreadAndWait {
                        displayMsg = repo.getMessageByMessageId(item.messageId)
                    }
                    // Opens the chat that holds the message, replacing the parent screen, with
                    // that message as the share action target.
                    displayMsg?.let { messageSearchScrollToPosition ->
                        Navigation.showScreen(
                            ScreenChatDetailed.createWithShareAction(
                                messageSearchScrollToPosition.chatId,
                                messageSearchScrollToPosition as AMessage
                            ),
                            ScreenShowMode.REPLACE_PARENT)
                    }
                }
            }
        }
        // The deletion is sent to the repository, then the item is removed from a copy of the
        // fragment's list.
        dialog.onDeleteMessage = {
            if (item is ChatMedia) {
                MessengerRepository.get().let { repo ->
                    HelperChat.runInNewThreadAndWait {
                        repo.deleteChatMedia(item)
                    }
                    fragment.getItems().toMutableList().let { items ->
                        items.removeAt(position)
                        // If only non-media entries such as date headers remain, the list is
                        // emptied. The tabs are then rebuilt, so the tab drops out unless
                        // showEmptyTab is set.
                        if (items.none { item -> item is ChatMedia }) {
                            items.clear()
                            fragment.setItems(items)
                            updateTabs()
                        } else {
                            fragment.setItems(items)
                        }
                    }
                }
            }
        }
        dialog.show()
    }

    /**
     * Returns this for chaining. It must be called before updateData so that the first call uses
     * this repository instead of creating one from chatID.
     */
    fun setChatRepository(repository: ChatMediaRepository): TabMediaController {
        this.repository = repository
        return this
    }

}
