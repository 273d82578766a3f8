/*
 * Shows the device contacts as a searchable list with sticky headers for picking an SMS chat
 * partner. When contacts permission is missing, it shows a permission prompt and a new-chat item
 * instead. init wires the navigation bar, the new-chat and permission buttons and the recycler's
 * layout, then updateViews checks the permission and switches which views are visible. Contacts
 * load on a background thread through ContactManager and ContactSelectMapperStream, and results
 * are posted to the UI thread. There the first load builds the adapters and a refresh swaps items
 * in place, while searchText keeps the last query so a rebuilt list is filtered again.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_select

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import java.util.Locale
import ru.tormevex.utils.display.UtilDisplay
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.HelperScreen
import ru.telvolin.connect.helpers.chats.ChatSMSContactItem
import ru.telvolin.connect.helpers.chats.ChatSMSContactItemAdapter
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerMessenger
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.IScreenContacts
import ru.telvolin.connect.screens.blocks.ScreenBlockNavigationBar
import ru.telvolin.connect.screens.blocks.ScreenBlockSearch
import ru.telvolin.connect.screens.sms_chat_select.mapper.ContactSelectMapperStream
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show
import theme.ThemedImageView

/**
 * isRechoose only changes the title chosen in initMode; list state lives in the adapters and in
 * searchText.
 */
class ScreenChatContactsSelectStream : ABaseScreen(),
    ScreenBlockNavigationBar, ScreenBlockSearch,
    IScreenContacts {

    /**
     * Режим повторного выбора
     */
    private var isRechoose = false

    /**
     * Заголовок экрана
     */
    private lateinit var screenTitle: String

    /**
     * Навигационная панель
     */
    override var navigationBarView: View? = null

    /**
     * Навигационная панель
     */
    override var navigationBar: BlockNavigationBar? = null

    /**
     * Панель поиска
     */
    override var searchBar: ViewGroup? = null
    /**
     * Part of the ScreenBlockSearch contract; this class never assigns these two itself, and of
     * the search views it only toggles searchBar, in updateViews and updateContacts.
     */
    override var searchEdit: EditText? = null
    override var searchClearIcon: ImageView? = null

    /**
     * Both stay null until the first non-refresh load reaches initContactsList, so search and
     * refresh before that do nothing through the safe calls.
     */
    private var itemAdapter: ItemAdapter<ChatSMSContactItem>? = null
    private var fastAdapter: FastAdapter<ChatSMSContactItem>? = null

    companion object {
        /**
         * Argument key read back in initMode.
         */
        const val IS_RECHOOSE_KEY = "IS_RECHOOSE_KEY"

        @JvmField
        @LayoutRes
        val LAYOUT = R.layout.screen_sms_messenger_contacts_select_stream

        /**
         * Создать новый экран со списком контактов
         */
        fun getInstance(isRechoose: Boolean): ScreenChatContactsSelectStream {
            val screen = ScreenChatContactsSelectStream()
            val args = Bundle()
            args.putBoolean(IS_RECHOOSE_KEY, isRechoose)
            screen.arguments = args
            return screen
        }
    }

    override fun getScreenLayoutId(): Int {
        return LAYOUT
    }

    /**
     * initMode must run before initNavBar, because screenTitle is lateinit and reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    override fun init() {
        initMode()
        initNavBar()
        initNeChat()
        initPermissions()
        initContactsRecycler()
        updateViews()
    }

    private fun initMode() {
        // Both a null arguments bundle and a missing key fall back to the ordinary mode.
        isRechoose = arguments?.getBoolean(IS_RECHOOSE_KEY, false) ?: false
        screenTitle = if (isRechoose) {
            getString(R.string.navbar_title_sms_new_chat_rechoose)
        } else {
            getString(R.string.navbar_title_sms_new_chat)
        }
    }

    @Suppress("UnsafeCallOnNullableType")
    private fun initNavBar() {
        initNavigationBar(activity, view, screenTitle)
        // The search callback maps a null text to an empty string, so clearing the field still
        // runs the filter, with an empty constraint.
        navigationBar?.setSearchMenu(
            { text: String? -> this@ScreenChatContactsSelectStream.search(text ?: "") },
            null,
            { }
        )

        setNavigationBarDefaultStyle()
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Right margin of 16 dp, converted to pixels for the current display.
        params.setMargins(0, 0, UtilDisplay.dpToPx(16), 0)
        val searchContactsView = ThemedImageView(requireContext())
        searchContactsView.setImageResource(R.drawable.ic_cross)
        searchContactsView.tag = App.getContext().getString(R.string.tag_tinned_img)
        searchContactsView.layoutParams = params

        // The cross icon acts as a close button: it first offers the back event to onActivityBack
        // and calls backScreen only when nothing consumed it.
        navigationBar?.addMenuView(
            searchContactsView
        ) {
            if (!onActivityBack()) backScreen()
        }

        val helperScreen = HelperScreen(activity)
        helperScreen.setStatusBarColor()
    }

    private fun initNeChat() {
        // Opens a blank new chat through the messenger controller; updateViews shows this item
        // only while contacts permission is missing.
        view.findViewById<View>(R.id.item_new_chat)?.setOnClickListener { ControllerMessenger.get().openNewChat() }
    }

    private fun initPermissions() {
        val permissionContactsView = view.findViewById<View>(R.id.permission_contacts)
        permissionContactsView?.apply {
            // The outcome returns through onActivityRequestPermissionsResult, which handles it
            // when the code is HelperPermissions.RESULT_CONTACTS.
            findViewById<View>(com.mts.talker.R.id.button_allow)?.setOnClickListener {
                HelperPermissions.requestReadWriteContactsPermission(activity)
            }
            // Hidden at start; updateViews decides its visibility afterwards.
            setGone()
        }
    }

    private fun initContactsRecycler() {
        val recyclerView =
            view.findViewById<RecyclerView>(R.id.recycler)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(activity)
            itemAnimator = DefaultItemAnimator()
        }
    }

    /**
     * Called from init, onScreenShow and onActivityResume, so the permission is re-read each time
     * the screen comes back, for example after access was granted in system settings.
     */
    private fun updateViews() {
        // проверяем есть ли доступ к контактам
        val isPermissionGranted = checkPermissions()

        if (isPermissionGranted) {
            updateContacts(false)
        }

        // Views come in pairs: with permission the search bar and list show, without it the
        // permission prompt and new-chat item show instead.
        searchBar?.show(isPermissionGranted)
        view.findViewById<View>(R.id.permission_contacts)?.show(!isPermissionGranted)
        view.findViewById<View>(R.id.item_new_chat)?.show(!isPermissionGranted)
        view.findViewById<View>(R.id.recycler)?.show(isPermissionGranted)
        if (isPermissionGranted) {
            updateContacts(false)
        }
    }

    override fun onScreenHide() {
        super.onScreenHide()

        // Убираем состояние поиска
        val handler = Handler(Looper.getMainLooper())
        // Clearing is deferred twice, first posted to the main looper, then delayed 500 ms on the
        // view, so it runs after the hide has finished.
        handler.post {
            view.postDelayed(
                {
                    searchClean()
                },
                500
            )
        }
    }

    override fun onScreenShow() {
        super.onScreenShow()
        updateViews()
    }

    override fun onActivityRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray): Boolean {
        if (requestCode == HelperPermissions.RESULT_CONTACTS) {
            // Hidden first; updateViews shows it again if the permission is still denied.
            view.findViewById<View>(R.id.permission_contacts)?.setGone()

            // По возвращению с промпта разрешений обновим разметку
            updateViews()
            // true marks the result as consumed; any other request code goes to the base screen.
            return true
        }
        return super.onActivityRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResume(): Boolean {
        updateViews()
        return super.onActivityResume()
    }

    override fun onActivityBack(): Boolean {
        if (super.onActivityBack()) {
            return true
        }
        return false
    }

    override fun refreshContacts() {
        // Refresh mode replaces items in the existing adapter instead of rebuilding it, so it has
        // no effect before the first list build.
        updateContacts(true)
    }

    private fun checkPermissions(): Boolean {
        return HelperPermissions.hasContactsReadPermission(activity)
    }

    private var searchText = ""

    /**
     * The text is remembered so initContactsList can apply it again after creating a new adapter.
     */
    private fun search(text: String) {
        searchText = text
        itemAdapter?.filter(text)
    }

    /**
     * Shows the loader, then reads contacts on a plain Thread; every view change goes back through
     * runOnUiThread, where the loader is hidden once the list is set.
     */
    private fun updateContacts(isRefresh: Boolean) {
        val progressLoader = view.findViewById<ProgressBar>(R.id.chats_loader)
        progressLoader.setVisible(true)

        val handler = Thread {
            val recycler = view.findViewById<RecyclerView>(R.id.recycler)
            if (recycler != null) {
                // Prepares a Looper only when this thread has none yet, because Looper.prepare
                // throws if called twice on one thread.
                if (Looper.myLooper() == null) Looper.prepare()

                val contacts = ContactManager.getContacts()
                val contactItems: List<ChatSMSContactItem> = ContactSelectMapperStream.getContactsListItems(contacts)

                // Search is offered only for two or more items: one item hides the bar, three show
                // it.
                activity.runOnUiThread { searchBar?.show(contactItems.size > 1) }

                activity.runOnUiThread {

                    // при обновлении заменяем содержимое списка новыми контактами
                    if (isRefresh) {
                        // Removes the range from 0 up to the current size, then adds the new
                        // items, keeping the adapter, its filter predicate and the header
                        // decoration; a null itemList counts as size 0.
                        itemAdapter?.let { itemAdapter ->
                            val size = itemAdapter.itemList?.size() ?: 0
                            itemAdapter.removeRange(0, size)
                            itemAdapter.add(contactItems)
                            activity.runOnUiThread {
                                fastAdapter?.notifyAdapterDataSetChanged()
                            }
                        }
                        searchBar?.show(ContactSelectMapperStream.getContactsListItems(contacts).size > 1)
                    } else initContactsList(contactItems)
                    val loader = view.findViewById<ProgressBar>(R.id.chats_loader)
                    loader.setVisible(false)
                }
            }
        }
        handler.start()
    }

    /**
     * Builds the adapter chain for the first load: an ItemAdapter with a name and phone filter,
     * wrapped in a FastAdapter, which the headers adapter wraps again to feed the sticky header
     * decoration.
     */
    private fun initContactsList(items: List<ChatSMSContactItem>) {
        itemAdapter?.clear()
        // A fresh ItemAdapter is created on each call, so earlier items are dropped; the last
        // search text is applied again below.
        itemAdapter = ItemAdapter()
        // An item matches when its lowercased name starts with the query or has a word starting
        // with it, or when the query with phone formatting removed is non-empty and occurs in the
        // contact's clean number. Example: query "an" matches "Anna" and "Mary Ann" but not
        // "Diana".
        itemAdapter?.itemFilter?.withFilterPredicate { item: ChatSMSContactItem, constraint: CharSequence? ->
            val searchText = constraint.toString().lowercase(Locale.getDefault())
            val name = item.getContactName()?.lowercase(Locale.getDefault())
            val phone = UtilsFormatMsisdn.clearFormatting(searchText)
            val phoneContact: String? = item.cleanMsisdn()
            (name != null) && (name.startsWith(searchText) || name.contains(" $searchText")) ||
                    (phone.isNotEmpty()) && phoneContact != null && phoneContact.contains(phone)
        }
        fastAdapter = FastAdapter.with<ChatSMSContactItem, ItemAdapter<ChatSMSContactItem>>(listOf(itemAdapter!!))
        fastAdapter?.withSelectable(true)
        fastAdapter?.setHasStableIds(true)
        val headersAdapter = ChatSMSContactItemAdapter<ChatSMSContactItem>()
        val headersDecor = StickyRecyclerHeadersDecoration(headersAdapter)
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        recycler.adapter = headersAdapter.wrap(fastAdapter)
        // Walks backwards so that removing an index does not shift the ones still to check; any
        // sticky header decoration from an earlier build is dropped so only one remains.
        for (i in recycler.itemDecorationCount - 1 downTo 0) {
            if (recycler.getItemDecorationAt(i) is StickyRecyclerHeadersDecoration) recycler.removeItemDecorationAt(i)
        }
        recycler.addItemDecoration(headersDecor)


        itemAdapter?.add(items)
        // Applies the last query again, so a list rebuilt while a search is active stays filtered.
        itemAdapter?.filter(searchText)

        // Подписываемся на изменения в данных
        headersAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                headersDecor.invalidateHeaders()
            }
        })
    }

    private fun searchClean() {
    }
}
