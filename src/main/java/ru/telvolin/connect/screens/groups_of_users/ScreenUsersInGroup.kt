/*
 * Screen where the user names a new group chat or mailing, picks its avatar, reviews the chosen
 * members, removes any of them and then creates the group. Before it is shown, setController,
 * setTitleText and groupType must all be set: the init steps read the controller through !!, and
 * the title text and group type are lateinit. The field watcher, the swipe handler and initRv all
 * use one rule to turn the toolbar's next button on: the name is not empty and there are at least
 * two users. Pressing next first searches a worker thread for an existing chat with the same name
 * and members and opens it if found. Otherwise it asks the controller to create a chat or a
 * mailing, then rebuilds the screen stack as the chat list plus the new chat.
 */
package ru.telvolin.connect.screens.groups_of_users

import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import java.util.UUID
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.images.UtilImgLoader
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.helpers.HelperGroupChat
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.group_edit_member.adapter.EditGroupTypes
import ru.telvolin.connect.screens.groups_of_users.adapter.UserInGroupAdapter
import ru.telvolin.connect.screens.groups_of_users.entity.EditGroupEntity
import ru.telvolin.connect.screens.groups_of_users.view_holder.EditGroupVH
import ru.telvolin.connect.screens.sms_chat.ScreenChat
import ru.telvolin.connect.screens.sms_chat.rv.ChatsRV
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.ui.customviews.CustomCircleAvatarImageView
import ru.telvolin.connect.ui.customviews.NoGifEditText
import ru.telvolin.connect.utils.EmodziUtil
import ru.telvolin.connect.utils.setChatIcon
import ru.telvolin.connect.utils.show

class ScreenUsersInGroup : ABaseScreen() {
    //Navigation bar
    private var blockNavbar: BlockNavigationBar? = null
    /**
     * Kept so enableNavNextBtn can toggle the inflated menu button directly, not only by looking
     * it up through its id.
     */
    private var navNextBtnView: View? = null
    /**
     * Decides whether the name length filter is applied and whether the next button creates a
     * group chat or a group mailing.
     */
    lateinit var groupType: GroupChatTypeEnum
    /**
     * Read by initToolbar, so setTitleText must run before init.
     */
    private lateinit var titleText: String

    /**Данные контроллер для работы с группой - создание, удаление пользователей, смена аватарки, смена имени */
    private var controllerGroupsOfUsers: ControllerGroupsOfUsers? = null


    //**RV и работа с ним */
    private val adapterRv =
        UserInGroupAdapter({ i -> onClick(i) }, { btn, i -> onSwipe(btn, i) })


    /**
     * Order matters: the toolbar is built first so navNextBtnView exists when setting the saved
     * subject fires the text watcher. The avatar and list steps then read the field text that
     * initNameField has filled in.
     */
    override fun init() {
        initToolbar()
        initNameField()
        initAvatarImage()
        initRv()
    }


    /**
     * Back closes the screen. The inflated next button is added as a menu view, and pressing it
     * calls createNewChat with the current groupType.
     */
    private fun initToolbar() {
        blockNavbar = BlockNavigationBar(
            findView(com.mts.talker.R.id.navbar),
            titleText
        )
        blockNavbar!!.setBackgroundColor(R.color.bg_white)
        blockNavbar!!.setBackCallback { backScreen() }
        blockNavbar?.setTitlesToCenterOnScreen()


        val navNextButton = LayoutInflater.from(activity).inflate(R.layout.nav_next_btn, null)
        navNextBtnView = navNextButton
        blockNavbar!!.addMenuView(navNextButton) {
            createNewChat(groupType)
        }
    }

    private fun initNameField() {
        // The length limit from ControllerSettings is applied only to group chats, not to
        // mailings.
        if (groupType == GroupChatTypeEnum.GROUP_CHAT)
            this.getView()
                ?.findViewById<NoGifEditText>(R.id.edit_field)
                ?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(ControllerSettings.maxLengthGroupName))
        // The watcher is attached before the existing subject is put into the field below, so that
        // setText runs afterTextChanged once and sets the initial button state and avatar.
        this.getView()?.findViewById<NoGifEditText>(R.id.edit_field)?.addTextChangedListener(
            textWather
        )
        this.getView()?.findViewById<NoGifEditText>(R.id.edit_field)
            ?.setHint(getString(R.string.edit_group_field_name))
        UtilImgLoader.displayImage(
            R.drawable.ic_cross,
            this.getView()?.findViewById<ImageView>(R.id.delete_field)
        )
        // Clearing the field goes through the watcher too, so the next button is disabled right
        // after.
        this.getView()?.findViewById<ImageView>(R.id.delete_field)
            ?.setOnClickListener {
                val field: NoGifEditText? = this.getView()?.findViewById(R.id.edit_field)
                field?.setText("")
            }
        // With no chatInfo the field stays empty and only the hint shows.
        val chat = controllerGroupsOfUsers!!.chatInfo
        if (chat != null)
            this.getView()
                ?.findViewById<NoGifEditText>(R.id.edit_field)
                ?.setText(chat.subject)

        //В тёмной теме перекрашиваем текст в белый
        when (ThemeSwitcher.appTheme) {
            AppTheme.DARK_THEME -> this.getView()?.findViewById<NoGifEditText>(R.id.edit_field)
                ?.setTextColor(
                    ContextCompat.getColor(
                        this.getView()?.findViewById<NoGifEditText>(R.id.edit_field)?.context!!,
                        R.color.white
                    )
                )
            else -> {}
        }
    }

    /**
     * Tapping the avatar opens the photo-or-emoji picker. Its listener stores the picked icon in
     * the controller and redraws it with the current name.
     */
    private fun initAvatarImage() {
        this.getView()
            ?.findViewById<CustomCircleAvatarImageView>(R.id.group_avatar)
            ?.setShowEmptyIcon(false)
        this.getView()
            ?.findViewById<CustomCircleAvatarImageView>(R.id.group_avatar)
            ?.setOnClickListener {
                val screen = ScreenChoosePhotoOrEmodzi()
                screen.setPhotoLoadListener { icon ->
                    controllerGroupsOfUsers!!.chatIcon = icon
                    val chatIcon = controllerGroupsOfUsers!!.chatIcon
                    chatIcon.setChatIcon(
                        this@ScreenUsersInGroup.getView()
                            ?.findViewById<CustomCircleAvatarImageView>(R.id.group_avatar)!!,
                        this@ScreenUsersInGroup.getView()
                            ?.findViewById<NoGifEditText>(R.id.edit_field)?.text.toString()
                    )
                }

                screen.setControllerGroupMembers(controllerGroupsOfUsers!!)
                // The name is passed only if something remains once emoji are removed, so a name
                // made only of emoji sends no name to the picker.
                val text =
                    EmodziUtil.deleteEmodzi(this.getView()?.findViewById<NoGifEditText?>(R.id.edit_field)!!.text.toString())
                if (text.isNotEmpty())
                    screen.setName(text)
                if (controllerGroupsOfUsers!!.chatIcon != null) {
                    screen.setPhotoIcon(controllerGroupsOfUsers!!.chatIcon)
                }
                showScreen(screen)
            }

        // On opening, the stored icon is drawn here only when it has a path; otherwise the
        // watcher's redraw covers it.
        if (controllerGroupsOfUsers!!.chatIcon.icon_path.isNotEmpty()) {
            val icon = controllerGroupsOfUsers!!.chatIcon
            icon.setChatIcon(
                this.getView()?.findViewById<CustomCircleAvatarImageView>(R.id.group_avatar)!!,
                this.getView()?.findViewById<NoGifEditText?>(R.id.edit_field)?.text.toString()
            )
        }
    }

    /**
     * Only afterTextChanged does any work: it copies the name into chatInfo, updates the next
     * button and redraws the avatar.
     */
    private val textWather: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (controllerGroupsOfUsers != null) {
                val chat = controllerGroupsOfUsers!!.chatInfo
                chat?.subject = s.toString()
                // Checks the raw text, so for example the name "Team" with one user keeps the
                // button off, and the same name with two users turns it on.
                enableNavNextBtn(
                    s.toString().isNotEmpty() && controllerGroupsOfUsers!!.getListOfUsers().size >= 2
                )
                val text =
                    EmodziUtil.deleteEmodzi(this@ScreenUsersInGroup.getView()?.findViewById<NoGifEditText>(R.id.edit_field)?.text.toString())

                val editField = this@ScreenUsersInGroup.getView()?.findViewById<NoGifEditText>(R.id.edit_field)
                // A name that is not empty but holds only emoji, for example a single smiley, gets
                // controllerIcon.emptyNameChatIcon as the chat's icon. Any other name clears the
                // controller icon's drawable. Either way the icon is then redrawn with the
                // emoji-free text.
                if (editField?.text.toString().isNotEmpty() and text.isEmpty()) {
                    chat?.chatIcon =
                        controllerGroupsOfUsers!!.controllerIcon.emptyNameChatIcon(controllerGroupsOfUsers!!.chatIcon)
                } else
                    controllerGroupsOfUsers!!.chatIcon.drawable = null

                controllerGroupsOfUsers!!.chatIcon.setChatIcon(
                    this@ScreenUsersInGroup.getView()
                        ?.findViewById<CustomCircleAvatarImageView>(R.id.group_avatar)!!,
                    text
                )


            }
        }
    }

    /**
     * Row 0 is always the add-member button, followed by one MEMBER row per controller user in the
     * same order. Adapter positions are therefore one higher than the positions in the
     * controller's list.
     */
    private fun initRv() {
        val rv = this.getView()?.findViewById<ChatsRV>(R.id.user_in_group_rv)
        val rvItems = ArrayList<EditGroupEntity>()
        rvItems.add(EditGroupEntity(EditGroupTypes.BTN_ADD_MEMBER))
        for (contact in controllerGroupsOfUsers!!.getListOfUsers()) {
            rvItems.add(EditGroupEntity(EditGroupTypes.MEMBER).setContact(contact))
        }

        adapterRv.setItems(rvItems)
        rv?.removeTouchListener()
        rv?.setItemAnimator(null)
        rv?.setAdapter(adapterRv)
        // Only left swipes are handled and there are no drag directions (0). The swipe result
        // reaches onSwipe through the adapter callback.
        ItemTouchHelper(UserInGroupItemTouchHelper(0, ItemTouchHelper.LEFT)).attachToRecyclerView(rv)

        val text =
            this@ScreenUsersInGroup.getView()?.findViewById<NoGifEditText>(R.id.edit_field)?.text!!

        // Sets the starting button state with the same rule the watcher and onSwipe use.
        enableNavNextBtn(
            text
                .isNotEmpty() && controllerGroupsOfUsers!!.getListOfUsers().size >= 2
        )
    }


    /**
     * Shows loading, trims the name and makes a random UUID that becomes the new group's id. The
     * user numbers sent to creation are built from the controller's map.
     */
    private fun createNewChat(groupType: GroupChatTypeEnum) {
        showLoading(true)
        val groupName = this.getView()?.findViewById<NoGifEditText>(R.id.edit_field)?.text.toString()
            .trim()
        val uniqumNumber = UUID.randomUUID().toString()
        //Проверить, что нет группы с таким названием и составом юзеров
        val listOfUsersNumbers = controllerGroupsOfUsers!!.getMapOfUsersWithChoosenMsisdn().map {
            // An entry with a null or empty chosen number falls back to the contact's main or
            // first number. In both cases the formatting is cleared before the number is used.
            if (it.key.isNullOrEmpty() == true)
                UtilFormatMsisdn.clearFormatting(
                    ContactManager.getMainOrFirstMsisdn(
                        it.value,
                        false
                    ), true
                )
            else
                UtilFormatMsisdn.clearFormatting(it.key, true)
        }

        // Set inside the worker block and read after runInNewThreadAndWait returns. Creation below
        // depends on that block having finished by then.
        var groupAlreadyExist = false
        HelperChat.runInNewThreadAndWait {
            //Если группа с таким названием и составом уже есть,
            //закрываем все открытые экраны и открываем её чат
            //Получаем чат по имени
            val conversationId =
                MessengerRepository.get().getUserId(ControllerAuth.getMsisdn())
            val chatByName =
                controllerGroupsOfUsers!!.getChatByName(conversationId, groupName)
            if (chatByName != null) {
                val listOfMembers = controllerGroupsOfUsers!!.getChatMembers(chatByName.chat_id)
                // A match needs the member list to exist and allMembersAlreadyInGroup to accept
                // the numbers built above. Otherwise the code moves on to creating a new group.
                if (listOfMembers != null && HelperGroupChat.allMembersAlreadyInGroup(
                        listOfMembers.toMutableList(),
                        listOfUsersNumbers.toMutableList()
                    )
                ) {
                    groupAlreadyExist = true
                    // The UI steps are posted to the main thread: the stack is replaced by the
                    // chat list, then the existing chat is opened with its share action.
                    runOnUiThread {
                        showLoading(false)
                        //Закрываем все экраны до основного и открываем экран чата
                        showScreen(ScreenChat(), ScreenShowMode.REPLACE_ALL)
                        //Открываем чат
                        showScreen(
                            ScreenChatDetailed.createWithShareAction(
                                chatByName.chat_id
                            )
                        )
                    }
                }

            }
        }


        //Создаём группу, если такой ещё нет
        if (!groupAlreadyExist) {
            // The same UUID is passed as the id to both creation paths.
            if (groupType == GroupChatTypeEnum.GROUP_CHAT) {
                createNewGroupChat(groupName, uniqumNumber, listOfUsersNumbers)
            } else if (groupType == GroupChatTypeEnum.GROUP_MAILING) {
                createNewGroupMailing(groupName, uniqumNumber, listOfUsersNumbers)
            }
        }
    }


    private fun createNewGroupChat(
        groupName: String,
        conversation_id: String,
        usersNumbersList: List<String>
    ) {
        // The callback gets the created result or null. On null a toast is shown, loading is
        // hidden and the screen stays open so the user can retry.
        controllerGroupsOfUsers!!.createGroup(conversation_id, groupName, usersNumbersList) {
            runOnUiThread {
                showLoading(false)
                if (it == null) {
                    this.toast("Ошибка создания группы")
                    return@runOnUiThread
                }

                // REPLACE_ALL resets the stack to the chat list, then the new chat replaces its
                // parent, leaving the chat list with the new chat on top.
                showScreen(ScreenChat(), ScreenShowMode.REPLACE_ALL)
                //Открываем чат
                showScreen(ScreenChatDetailed.create(it), ScreenShowMode.REPLACE_PARENT)

            }
        }
    }

    private fun createNewGroupMailing(
        groupName: String,
        uniqumNumber: String,
        usersNumbersList: List<String>
    ) {
        // Works the same way as createNewGroupChat, but with the mailing call and its own error
        // text.
        controllerGroupsOfUsers!!.createGroupMailing(uniqumNumber, groupName, usersNumbersList) {
            runOnUiThread {
                showLoading(false)
                if (it == null) {
                    this.toast("Ошибка создания рассылки")
                    return@runOnUiThread
                }

                showScreen(ScreenChat(), ScreenShowMode.REPLACE_ALL)
                //Открываем чат
                showScreen(ScreenChatDetailed.create(it), ScreenShowMode.REPLACE_PARENT)

            }
        }
    }


    override fun getScreenLayoutId(): Int {
        return R.layout.screen_users_in_group;
    }


    /**Установка заголовка экрана */
    fun setTitleText(titleRes: Int) {
        // Saves the resolved title for initToolbar. If the navbar already exists, it is also
        // retitled and restyled bold, black and centered.
        val context = App.getContext()
        titleText = context.getString(titleRes)
        if (blockNavbar != null) {
            blockNavbar!!.setTitle(context.getString(titleRes))
            blockNavbar?.setContentColor(R.color.immo_mts_black)
            blockNavbar?.setTitleTextStyle(null, Typeface.BOLD)
            blockNavbar?.setTitlesToCenterOnScreen()
        }
    }


    /**Включение/отключени кнопки создания группы */
    private fun enableNavNextBtn(enable: Boolean) {
        // Enables or disables the button both by looking up its id and through the stored inflated
        // view, then recolors it.
        this.getView()?.findViewById<TextView>(R.id.nav_next_button)?.setEnabled(enable)
        navNextBtnView?.setEnabled(enable)
        setNavNextcolor(enable)
    }


    /**
     * An enabled button is black in the light theme and white in any other theme; a disabled
     * button is steel grey in every theme.
     */
    private fun setNavNextcolor(enable: Boolean) {
        if (enable) {
            if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
                this.getView()?.findViewById<TextView>(R.id.nav_next_button)
                    ?.setTextColor(getResColor(R.color.black))
            } else {
                this.getView()?.findViewById<TextView>(R.id.nav_next_button)
                    ?.setTextColor(getResColor(R.color.white))
            }
        } else {
            this.getView()?.findViewById<TextView>(R.id.nav_next_button)
                ?.setTextColor(getResColor(R.color.grey_steel))
        }
    }


    private fun onClick(position: Int) {

        // Drops stale or out-of-range positions, for example a click that arrives just after a row
        // was removed.
        if (position == RecyclerView.NO_POSITION || position >= adapterRv.getItemCount())
            return;

        val item = adapterRv.getItem(position)
        when (item.entityType) {
            // The add-member row just goes back to the previous screen; member rows do nothing on
            // click.
            EditGroupTypes.BTN_ADD_MEMBER -> {
                backScreen()
            }
            else -> {}
        }
    }

    private fun onSwipe(menuBtn: EditGroupVH.SwipeMenuButtons, position: Int) {
        if (position == RecyclerView.NO_POSITION || position >= adapterRv.getItemCount())
            return;
        val item = adapterRv.getItem(position)
        when (menuBtn) {
            EditGroupVH.SwipeMenuButtons.DELETE -> {
                // The contact is removed from the controller first and then its row from the
                // adapter. The button state is then checked again, so removing a member down to
                // one user disables creation.
                controllerGroupsOfUsers!!.removeUser(item.contact!!)
                adapterRv.removeItem(position)
                val text =
                    this@ScreenUsersInGroup.getView()?.findViewById<NoGifEditText?>(R.id.edit_field)?.text.toString()
                enableNavNextBtn(text.isNotEmpty() && controllerGroupsOfUsers!!.getListOfUsers().size >= 2)
            }
            else -> {}
        }
    }


    /** данные */
    fun setController(controller: ControllerGroupsOfUsers) {
        // Must be called before the screen's init, because each init step reads the controller
        // with !!.
        controllerGroupsOfUsers = controller
    }

    /** Показать загрузку */
    private fun showLoading(show: Boolean) {
        // Posted to the UI thread so background callbacks can call it. The animation and the
        // search_bg overlay are toggled together so the screen is blocked while the chat is
        // created.
        runOnUiThread {
            this.getView()?.findViewById<LottieAnimationView>(R.id.loading_progress)?.show(show)

            //Включить заглушку на экран на момент создания чата
            this.getView()?.findViewById<View>(R.id.search_bg)?.show(show)
        }
    }
}
