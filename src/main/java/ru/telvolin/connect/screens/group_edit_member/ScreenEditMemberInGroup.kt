/*
 * Shows a searchable list of group members or administrators, and sends taps on its rows either to
 * actions the caller supplies or to admin dialogs. A caller configures the screen through chained
 * setters; init then builds the navigation bar from the stored title and loads the list. Loading
 * runs on a worker thread, and the finished entries go to the shared adapter on the UI thread
 * while the loading indicator is hidden. In admin mode, a touch interceptor records where each
 * press landed so the delete popup opens at that point. The add button there opens a second
 * instance of this screen in members mode.
 */
package ru.telvolin.connect.screens.group_edit_member

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import kotlin.concurrent.thread

import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.dialogs.DialogConfirmDeleteContact
import ru.telvolin.connect.dialogs.DialogPopupDelete
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.IScreenContacts
import ru.telvolin.connect.screens.group_edit_member.adapter.EditGroupAdapter
import ru.telvolin.connect.screens.group_edit_member.adapter.EditGroupTypes
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers
import ru.telvolin.connect.screens.groups_of_users.entity.EditGroupEntity
import ru.telvolin.connect.screens.sms_chat.ScreenChat
import ru.telvolin.connect.screens.sms_chat.rv.ChatsRV
import ru.telvolin.connect.utils.show

/**
 * setTitleText must be called before init, because initToolbar reads the lateinit titleText and
 * would throw if it was never set.
 */
class ScreenEditMemberInGroup : ABaseScreen(), IScreenContacts {

    private var chatInfo: ChatInfo? = null
    /**
     * A reused buffer that receives the list's on-screen coordinates on each press, so no array is
     * allocated per touch event.
     */
    private val positionRvOnScreen = IntArray(2)
    private var controllerGroupsOfUsers: ControllerGroupsOfUsers? = null

    override fun getScreenLayoutId() = R.layout.screen_add_member_in_group

    private lateinit var titleText: String //Текст заголовка экрана
    private lateinit var editTypes: EditMemberTypes
    private var blockNavbar: BlockNavigationBar? = null
    /**
     * Defaults to a no-op, so tapping a member does nothing until setOnClickListener replaces it.
     */
    private var onItemClickAction: ((ContactData) -> Unit)? = {}
    private var onItemLongClickAction: ((ContactData) -> Unit)? = {}
    /**
     * When true, every entry built by updateContacts is marked through setCapable before it
     * reaches the adapter.
     */
    private var selectCapableOnly: Boolean = false
    var chat: Chat? = null
        private set

    override fun init() {
        initToolbar()
        updateContacts()
    }

    private fun initToolbar() {
        blockNavbar = BlockNavigationBar(findView(com.mts.talker.R.id.navbar), titleText).also {
            it.setBackgroundColor(R.color.bg_white)
            it.setBackCallback { exit() }
            it.setSearchMenu({ s ->
                currentSearchText = s?.toString() ?: ""
                Handler().postDelayed({
                    if (currentSearchText == s) {
                        search(s ?: "")
                    }
                }, 200)
            }, {}, { refreshContacts() }, getResString(R.string.search)
            )
            it.setTitlesToCenterOnScreen()
        }
    }

    private var currentSearchText: String? = null

    private fun search(s: String) {
        adapterRv.filter(s)
    }

    private val lastClickPos = floatArrayOf(0f, 0f) //Позиция последнего нажатия
    private val adapterRv: EditGroupAdapter =
        EditGroupAdapter(this::onClick, this::onLongClick)

    private fun updateContacts() {
        // Without a mode there is no way to pick which contacts to load, so setEditTypes must be
        // called before init or refreshContacts, or the list stays empty.
        if (!this::editTypes.isInitialized) return
        showLoading(true)
        thread {
            val rv = view.findViewById<ChatsRV>(R.id.edit_group_rv)
            if (rv != null) {
                // Looper.prepare throws if the thread already has a Looper, so the check comes
                // before preparing one for this worker thread.
                Looper.myLooper() ?: Looper.prepare()
                val items = ArrayList<EditGroupEntity>()
                when (editTypes) {
                    EditMemberTypes.EDIT_MEMBERS -> {
                        // Members mode lists contacts from getContactsByMsisdn as MEMBER rows.
                        // Admin mode, below, uses getContacts and ADMIN rows.
                        val members = ContactManager.getContactsByMsisdn()
                        members.forEach {
                            val editGroupById = EditGroupEntity(EditGroupTypes.MEMBER)
                                .setContact(it)
                            if (selectCapableOnly) {
                                editGroupById.setCapable()
                            }
                            items.add(editGroupById)
                        }
                        runOnUiThread {
                            // distinctBy keeps the first entry for each contact value, so a
                            // contact returned twice appears once. For example, entries for A, B,
                            // A leave A and B.
                            adapterRv.setItems(items.distinctBy { it.contact })
                            view.findViewById<ChatsRV>(R.id.edit_group_rv).removeTouchListener()
                            view.findViewById<ChatsRV>(R.id.edit_group_rv).setItemAnimator(null)
                            // Members mode attaches no OnItemTouchListener, so lastClickPos is not
                            // updated while this mode is shown.
                            view.findViewById<ChatsRV>(R.id.edit_group_rv).adapter = adapterRv
                            showLoading(false)
                        }
                    }
                    else -> {
                        // This entry is added first, so the add button sits at the top and is the
                        // one distinctBy keeps over any later entry with the same contact value.
                        items.add(EditGroupEntity(EditGroupTypes.BTN_ADD_ADMIN))
                        val admins = ContactManager.getContacts()
                        admins.forEach {
                            val editGroupById = EditGroupEntity(EditGroupTypes.ADMIN)
                                .setContact(it)
                            if (selectCapableOnly) editGroupById.setCapable()
                            items.add(editGroupById)
                        }
                        runOnUiThread {
                            adapterRv.setItems(items.distinctBy { it.contact })
                            view.findViewById<ChatsRV>(R.id.edit_group_rv).removeTouchListener()
                            view.findViewById<ChatsRV>(R.id.edit_group_rv).setItemAnimator(null)
                            view.findViewById<ChatsRV>(R.id.edit_group_rv)
                                .addOnItemTouchListener(OnItemTouchListener())
                            view.findViewById<ChatsRV>(R.id.edit_group_rv).adapter = adapterRv
                            showLoading(false)
                        }
                    }
                }
            }
        }
    }

    override fun refreshContacts() {
        updateContacts()
    }

    private inner class OnItemTouchListener : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (Integer.valueOf(e.action) == MotionEvent.ACTION_DOWN) {
                rv.getLocationOnScreen(positionRvOnScreen)
                lastClickPos.let {
                    it[0] = e.x
                    // x stays relative to the list, while y is converted to screen space. For
                    // example, a list whose top sits at 300 px and a press at y = 50 give 350.
                    it[1] = positionRvOnScreen[1] + e.y
                }
            }
            // Returning the default result leaves the event unconsumed, so scrolling and row
            // clicks still work.
            return super.onInterceptTouchEvent(rv, e)
        }
    }

    fun setEditTypes(type: EditMemberTypes): ScreenEditMemberInGroup {
        editTypes = type
        return this
    }

    fun setControllerGroupMembers(controller: ControllerGroupsOfUsers): ScreenEditMemberInGroup {
        controllerGroupsOfUsers = controller
        chatInfo = controller.chatInfo
        return this
    }

    fun setOnClickListener(clickListener: ((ContactData) -> Unit)): ScreenEditMemberInGroup {
        onItemClickAction = clickListener
        return this
    }

    fun setOnLongClickListener(longClickListener: ((ContactData) -> Unit)): ScreenEditMemberInGroup {
        onItemLongClickAction = longClickListener
        return this
    }

    fun setSelectedCapably(select: Boolean): ScreenEditMemberInGroup {
        selectCapableOnly = select
        return this
    }

    private fun onClick(pos: Int) {
        when (editTypes) {
            // The !! throws if the tapped row carries no contact.
            EditMemberTypes.EDIT_MEMBERS -> onItemClickAction?.let { it(adapterRv.getItem(pos).contact!!) }
            else -> {
                if (adapterRv.getItem(pos).entityType == EditGroupTypes.BTN_ADD_ADMIN) {
                    // The nested screen shares this controller, so setControllerGroupMembers must
                    // have been called or the !! throws. Any member tapped there is wrapped as a
                    // MEMBER entry and passed to addAdmin.
                    val allMembersScreen = ScreenEditMemberInGroup()
                        .setEditTypes(EditMemberTypes.EDIT_MEMBERS)
                        .setTitleText(R.string.edit_member_screen_caption)
                        .setControllerGroupMembers(controllerGroupsOfUsers!!)
                        .setOnClickListener {
                            addAdmin(
                                EditGroupEntity(EditGroupTypes.MEMBER)
                                    .setContact(it)
                            )
                        }
                    Navigation.showScreen(allMembersScreen)
                } else if (adapterRv.getItem(pos).entityType == EditGroupTypes.ADMIN) {
                    // The popup opens at the last press recorded by OnItemTouchListener, which
                    // places it beside the row that was touched.
                    val dialogPopupDelete = DialogPopupDelete(activity, lastClickPos[0].toInt(),
                        lastClickPos[1].toInt()).also { dialog ->
                        dialog.onDelete = {
                            DialogConfirmDeleteContact(dialog.activity,
                                UtilResources.getString(R.string.delete_group_chat_admin)) {}
                        }
                    }
                    dialogPopupDelete.show()
                }
            }
        }
    }

    private fun onLongClick(pos: Int) {
        when (editTypes) {
            EditMemberTypes.EDIT_MEMBERS -> {
                onItemLongClickAction?.let { it(adapterRv.getItem(pos).contact!!) }
                // The long-pressed contact is delivered first, and then the screen closes back to
                // the previous one.
                backScreen()
            }

            else -> {

            }
        }
    }

    /**
     * Before init the navigation bar does not exist yet, so only the text is stored and
     * initToolbar applies it. After init the bar is updated at once.
     */
    fun setTitleText(@StringRes titleRes: Int): ScreenEditMemberInGroup {
        titleText = App.getContext().getString(titleRes)
        blockNavbar?.setTitle(titleText)
        blockNavbar?.setContentColor(R.color.immo_mts_black)
        blockNavbar?.setTitleTextStyle(null, Typeface.BOLD)
        blockNavbar?.setTitlesToCenterOnScreen()
        return this
    }

    private fun exit() {
        // When there is no screen to go back to, the chat screen replaces the whole stack so
        // navigation still lands somewhere.
        if (!Navigation.backScreen()) Navigation.showScreen(
            ScreenChat(),
            ScreenShowMode.REPLACE_ALL
        )
    }

    private fun showLoading(isShow: Boolean) {
        // This is posted to the UI thread so updateContacts can call it from its worker. The
        // progress animation and the search background are shown or hidden together.
        runOnUiThread {
            view.findViewById<LottieAnimationView>(R.id.loading_progress).show(isShow)
            view.findViewById<View>(R.id.search_bg).show(isShow)
        }
    }

    private fun addAdmin(contact: EditGroupEntity) {
    }
}
