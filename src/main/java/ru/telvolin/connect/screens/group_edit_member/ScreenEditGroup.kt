/*
 * Screen for editing a group chat. The toolbar title depends on groupType, and the avatar shows
 * the chat icon held by the shared ControllerGroupsOfUsers. Tapping the admin area opens member
 * editing in admin mode, and tapping the avatar opens a photo-or-emoji picker that stores the
 * chosen icon in the controller. Save writes that pending icon to chatInfo on a background thread,
 * waits for it, notifies photoLoadListener and goes back. setControllerGroupMembers and groupType
 * must be set before init runs, since initViews dereferences the controller with !!.
 */
package ru.telvolin.connect.screens.group_edit_member

import androidx.constraintlayout.widget.ConstraintLayout
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers
import ru.telvolin.connect.screens.groups_of_users.ScreenChoosePhotoOrEmodzi
import ru.telvolin.connect.ui.customviews.CustomCircleAvatarImageView
import ru.telvolin.connect.utils.setChatIcon

/**
 * Редактирование группы
 * */
class ScreenEditGroup: ABaseScreen() {
    private lateinit var blockNavbar: BlockNavigationBar
    /**
     * Shared with the child screens opened from here; the pending, unsaved chat icon is kept on
     * it.
     */
    var controllerGroupsOfUsers: ControllerGroupsOfUsers?   = null
    /**
     * Taken from the controller in setControllerGroupMembers; saveChanges replaces its chatIcon
     * after persisting.
     */
    private var chatInfo:            ChatInfo?              = null
    private var photoLoadListener:   ((chatIcon: ChatIcon) -> Unit)? = null
    /**
     * Read only in initToolbar, so changing it after init has no effect on the title.
     */
    var groupType: GroupChatTypeEnum                        = GroupChatTypeEnum.GROUP_CHAT
    /**
     * Инициализация экрана
     * */
    override fun init() {
        // initViews draws the avatar from the controller's chatInfo, then updateViews draws it
        // again from the stored chatInfo.
        initToolbar()
        initViews()
        updateViews()
    }
    /**
     * Обновить вьюхи
     * */
    private fun updateViews() {
        chatInfo?.let {
            it.setChatIcon(findView<CustomCircleAvatarImageView>(R.id.group_avatar))
        }
    }

    /**
     * Инициализация toolbar
     * */
    private fun initToolbar() {
        // GROUP_CHAT gets the edit title, GROUP_MAILING the mailing title, and any other type an
        // empty title.
        val title = when {
            groupType == GroupChatTypeEnum.GROUP_CHAT       -> UtilResources.getString(R.string.screen_group_edit)
            groupType == GroupChatTypeEnum.GROUP_MAILING    -> UtilResources.getString(R.string.screen_messenger_pool_message_title)
            else                                            -> ""
        }
        blockNavbar = BlockNavigationBar(findView(com.mts.talker.R.id.navbar), title)
        blockNavbar.setTitlesToCenter()
        // Cancel leaves without persisting, though a picked icon stays pending in the controller.
        blockNavbar.activeLeftTextButton(getString(R.string.navbar_action_contact_cancel)) { backScreen() }
        blockNavbar.activeRightTextButton(getString(R.string.navbar_action_contact_save)) { saveChanges() }
    }

    /**
     * Инициализация вьюх
     * */
    private fun initViews() {
        findView<ConstraintLayout>(R.id.admin_container).setOnClickListener {
            // The admin editor gets the same controller, so its changes land in the shared state.
            Navigation.showScreen(ScreenEditMemberInGroup()
                .setEditTypes(EditMemberTypes.EDIT_ADMINS)
                .setTitleText(R.string.edit_member_admin_caption)
                .setControllerGroupMembers(controllerGroupsOfUsers!!))
        }

        findView<CustomCircleAvatarImageView>(R.id.group_avatar).setOnClickListener {
            val nextScreen = ScreenChoosePhotoOrEmodzi()
            // The picked icon is only held in the controller until save; the avatar is redrawn at
            // once, with the chat subject passed along.
            nextScreen.setPhotoLoadListener {
                controllerGroupsOfUsers!!.setChatIcon(it)
                it.setChatIcon(findView<CustomCircleAvatarImageView>(R.id.group_avatar), controllerGroupsOfUsers!!.chatInfo!!.subject)
            }
            nextScreen.setControllerGroupMembers(controllerGroupsOfUsers!!)
            // Preselects the chat's current icon in the picker when one exists.
            chatInfo?.let { chat ->
                chat.chatIcon?.let { icon ->
                    nextScreen.setPhotoIcon(icon)
                }
            }

            showScreen(nextScreen)
        }

        (controllerGroupsOfUsers!!.chatInfo!!).setChatIcon(findView<CustomCircleAvatarImageView>(R.id.group_avatar))
    }

    /**
     * Сохранить изменения
     * */
    private fun saveChanges() {
        // Only runs when the controller holds a picked icon; otherwise save just goes back.
        controllerGroupsOfUsers!!.chatIcon?.let { chatIcon ->

            HelperChat.runInNewThreadAndWait {
                controllerGroupsOfUsers!!.controllerIcon.updateChatIcon(chatInfo!!, chatIcon)
                // Re-reads the stored icon instead of assigning the picked one directly.
                chatInfo!!.chatIcon = controllerGroupsOfUsers!!.controllerIcon.getChatIcon(chatInfo!!)
            }
            // The listener receives the picked icon, not the re-read one.
            photoLoadListener?.invoke(chatIcon)
        }
        backScreen()
    }


    /**
     * Установить контроллер групп пользователей
     * */
    fun setControllerGroupMembers(controllerGroupsOfUsers: ControllerGroupsOfUsers): ScreenEditGroup {
        this.controllerGroupsOfUsers = controllerGroupsOfUsers
        // Keeps a reference to the controller's chatInfo as it is at this call.
        chatInfo                     = controllerGroupsOfUsers.chatInfo
        return this
    }

    /**
     * Установить слушателя для отслеживания того что фото поменялось
     * */
    fun setPhotoLoadListener(listener: (chatIcon: ChatIcon) -> Unit): ScreenEditGroup {
        // Invoked from saveChanges only when an icon was picked.
        photoLoadListener = listener
        return this
    }

    /**
     * Получить номер layout`а экрана
     * */
    override fun getScreenLayoutId(): Int = R.layout.screen_edit_group
}
