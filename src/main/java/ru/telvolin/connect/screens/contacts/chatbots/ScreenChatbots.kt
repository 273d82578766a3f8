/*
 * Shows chatbots grouped by category, with a favourites block, a search block and swipe actions on
 * each bot row. init builds the category strip, the bot list and the swipe helper first, then the
 * search and favourites blocks, and then starts loading. Online, bots come from ChatbotManager
 * after a 500 ms delay with a loader showing; offline, they come from its cache. Categories come
 * from the API, or from ChatbotRepository when offline or on error. Every path that fills the bot
 * list filters ChatbotManager.chatbotsList by a category name and then selects a category through
 * a posted call on the category recycler.
 */
package ru.telvolin.connect.screens.contacts.chatbots

import android.os.Handler
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.tormevex.utils.display.UtilAnimation
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork
import ru.telvolin.connect.R
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotCategoriesResponse
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotInfoResponse
import ru.telvolin.connect.blocks.BlockChatbotsSearch
import ru.telvolin.connect.blocks.BlockFavouriteChatbots
import ru.telvolin.connect.helpers.NetworkLiveData
import ru.telvolin.connect.helpers.chatbots.ChatbotAdapter
import ru.telvolin.connect.helpers.chatbots.ChatbotCategoriesAdapter
import ru.telvolin.connect.helpers.chatbots.ChatbotCategoryItem
import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.helpers.chatbots.ChatbotManager
import ru.telvolin.connect.helpers.chatbots.ChatbotRepository
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.HelperChatbotSearch
import ru.telvolin.connect.helpers.contacts.ChatBotRecyclerItemTouchHelper
import ru.telvolin.connect.helpers.contacts.DelayHelper
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.bot_information.ScreenBotInformation
import ru.telvolin.connect.screens.contacts.IScreenContactsSearch
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible

class ScreenChatbots : ABaseScreen(), IScreenContactsSearch {

    private lateinit var chatbotAdapter: ChatbotAdapter
    private lateinit var blockSearch: BlockChatbotsSearch
    private lateinit var blockFavouriteChatbots: BlockFavouriteChatbots

    private var recyclerItemTouchHelper: ChatBotRecyclerItemTouchHelper? = null
    private var itemTouchHelperWrapper: ItemTouchHelper? = null

    private val delayHelper = DelayHelper()
    private val searchHistoryDelayHelper = DelayHelper()

    internal lateinit var chatbotCategoriesAdapter: ChatbotCategoriesAdapter

    var onSearchQuery: ((String) -> Unit)? = null

    /**
     * The category adapter is created before initCategoriesData because its results write into
     * that adapter. initRecyclerTouchHelper needs chatbotAdapter to exist, so it runs after
     * initRecyclerChatbot.
     */
    override fun init() {
        initRecyclerChatbotCategories()
        initCategoriesData()
        initRecyclerChatbot()
        initRecyclerTouchHelper()
        initSearch()
        initFavourites()
        initChatbotManager()
        initNetworkListener()
    }

    private fun initChatbotManager() {
        // Online, the loader stays visible until getChatbotsCallback hides it in result or error.
        if (UtilsDeviceNetwork.checkInternet(activity)) {
            val loader = getView()!!.findViewById<LottieAnimationView>(R.id.chatbot_loader)
            loader.setVisible()
            Handler().postDelayed({
                ChatbotManager.init(getChatbotsCallback())
            }, 500)
        } else ChatbotManager.loadDataFromCache { chatbotList ->
            if (chatbotList.isNullOrEmpty()) {
                showFullScreenErrorView()
            } else {
                // The rows are rebuilt from ChatbotManager state for the first category, not taken
                // from chatbotList as loaded.
                val chatbotItems = getChatbotsByCategoryName()
                chatbotAdapter.setItems(chatbotItems)
                // select first category
                if (chatbotItems.isNotEmpty()) onChatbotCategoryClick(0, true)
            }
        }
    }

    private fun initCategoriesData() {
        apiGetChatbotCategories()
    }

    private fun initNetworkListener() {
        // Each emission re-checks the connection and shows or hides only the banner error, never
        // the full-screen one.
        NetworkLiveData.observe(this) {
            showErrorView(!UtilsDeviceNetwork.checkInternet(activity))
        }
    }

    private fun apiGetChatbotCategories() {
        // This uses isConnected, while initChatbotManager and the network listener use
        // checkInternet.
        if (!UtilsDeviceNetwork.isConnected(activity)) {
            // offline: show the categories stored locally
            CoroutineScope(Dispatchers.Main).launch {
                val data = ChatbotRepository.getAllCategories()
                chatbotCategoriesAdapter.setItems(data ?: emptyList())
            }
            return
        }
        ControllerApi.chatbotsGetBotsCategories(listener = object :
            ITaskResultEx<ApiDataBotCategoriesResponse?> {
            override fun result(data: ApiDataBotCategoriesResponse?) {
                CoroutineScope(Dispatchers.Main).launch {
                    // The categories are saved first and then read back from ChatbotManager, so
                    // the strip shows what the manager holds. Null falls back to an empty list.
                    ChatbotManager.saveCategories(data?.categories)
                    val categories = ChatbotManager.categoriesList
                    chatbotCategoriesAdapter.setItems(categories ?: emptyList())
                }
            }

            // An API error falls back to the locally stored categories, the same source as the
            // offline branch.
            override fun error(code: String?, text: String?) {
                CoroutineScope(Dispatchers.Main).launch {
                    val data = ChatbotRepository.getAllCategories()
                    chatbotCategoriesAdapter.setItems(data ?: emptyList())
                }
            }
        })
    }

    private fun apiGetChatbots(
        searchText: String? = "",
        updateSource: Boolean = false
    ) {
        // A non-empty searchText routes results to blockSearch. A null text becomes "" and takes
        // the main-list path. For example, onSearchViewClose passes "" with updateSource true,
        // which reloads the category list.
        ChatbotManager.apiGetChatbots(getChatbotsCallback(!searchText.isNullOrEmpty()), searchText.orEmpty(), updateSource)
    }

    private fun initFavourites() {
        // This guard stops a second block being created on repeated init. refresh uses the same
        // isInitialized check to skip work before init.
        if (!::blockFavouriteChatbots.isInitialized) {
            blockFavouriteChatbots = BlockFavouriteChatbots(findView(R.id.block_favourite_users)) {
                openChatbotInChat(it)
            }
        }
    }

    /**
     * With a name, this keeps the bots whose categories contain that name. Without one, it uses
     * the first entry of categoriesList, and returns an empty list if categoriesList is null or
     * empty. Each returned item gets isFavourite recomputed from ChatbotManager, which changes the
     * shared items in place.
     */
    private fun getChatbotsByCategoryName(name: String? = null): MutableList<ChatbotItem> {
        var items: List<ChatbotItem> = emptyList()
        if (name != null) {
            items = ChatbotManager.chatbotsList?.filter { item ->
                item.categories.contains(name)
            } ?: emptyList()
            items.forEach { it.isFavourite = ChatbotManager.isFavourite(it) }
            return items.toMutableList()
        }
        ChatbotManager.categoriesList?.firstOrNull()?.let { category ->
            items = ChatbotManager.chatbotsList?.filter { item ->
                item.categories.contains(category.name)
            } ?: emptyList()
            items.forEach { it.isFavourite = ChatbotManager.isFavourite(it) }
        }
        return items.toMutableList()
    }

    private fun getChatbotsCallback(
        isSearch: Boolean = false,
    ) = object : ITaskResultEx<List<ChatbotItem>> {
        override fun result(result: List<ChatbotItem>?) {
            // Results may arrive off the main thread, so the loader and adapters are touched only
            // inside runOnUiThread.
            runOnUiThread {
                val loader =
                    getView()!!.findViewById<LottieAnimationView>(R.id.chatbot_loader)
                loader.setGone()
                // For a search, a null result shows as an empty list.
                if (isSearch) blockSearch.setItems(result?.toMutableList() ?: ArrayList()) else {
                    val chatbotItems = getChatbotsByCategoryName()
                    chatbotAdapter.setItems(chatbotItems)
                    // select first category
                    if (chatbotItems.isNotEmpty()) onChatbotCategoryClick(0, true)
                }
            }
        }

        // A failure hides the loader and replaces the content with the full-screen error.
        override fun error(code: String?, text: String?) {
            val loader =
                getView()!!.findViewById<LottieAnimationView>(R.id.chatbot_loader)
            loader.setGone()
            showFullScreenErrorView()
        }
    }

    private fun initRecyclerChatbot() {
        (findView(com.mts.talker.R.id.chatbots_recycler) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@ScreenChatbots.context)
            // The adapter reports a position, and onChatbotClick turns it back into an item.
            chatbotAdapter = ChatbotAdapter(::onChatbotClick)
            adapter = chatbotAdapter
        }
    }

    private fun initRecyclerTouchHelper() {
        // Any earlier helper is detached first, so repeated calls do not leave two swipe handlers
        // on one recycler.
        itemTouchHelperWrapper?.attachToRecyclerView(null)
        // Dragging is disabled (0) and swiping works both ways. The listener maps the swiped
        // position to an item and acts only if that position still has a bound view holder in the
        // recycler.
        recyclerItemTouchHelper = ChatBotRecyclerItemTouchHelper(
            activity,
            0,
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
            ChatBotRecyclerItemTouchHelper.RecyclerItemTouchHelperListener { viewHolder, action ->
                val position = viewHolder.adapterPosition
                val chatBot = chatbotAdapter.getItem(position)
                val recyclerView = getView()!!.findViewById<RecyclerView>(R.id.chatbots_recycler)
                val viewHolderForAdapterPosition = recyclerView?.findViewHolderForAdapterPosition(position)
                if (viewHolderForAdapterPosition != null) {
                    onSwipePerformed(chatBot, action)
                }
            }
        )
        itemTouchHelperWrapper =
            ItemTouchHelper(recyclerItemTouchHelper!!).apply { attachToRecyclerView(getView()!!.findViewById(R.id.chatbots_recycler)) }
    }

    private fun initRecyclerChatbotCategories() {
        (findView(com.mts.talker.R.id.chatbots_categories_recycler) as RecyclerView).apply {
            // The category strip scrolls horizontally. A tap selects the category and then scrolls
            // the outer scroll view to its end.
            layoutManager = LinearLayoutManager(this@ScreenChatbots.context, LinearLayoutManager.HORIZONTAL, false)
            chatbotCategoriesAdapter =
                ChatbotCategoriesAdapter { position, isChecked ->
                    onChatbotCategoryClick(position, isChecked)
                    smoothScrollToLastCategory()
                }
            adapter = chatbotCategoriesAdapter
        }
    }

    private fun onChatbotClick(position: Int) {
        // A position with no item is ignored.
        val chatBot = chatbotAdapter.getItem(position) ?: return
        openChatbotInChat(chatBot)
    }

    fun openChatbotInChat(chatBot: ChatbotItem) {
        // The chat is opened or created on a worker thread, and navigation returns to the UI
        // thread with the resulting chatId.
        thread {
            val chat = HelperChat.openOrCreateChatWithBot(chatBot)
            runOnUiThread { showScreen(ScreenChatDetailed.create(chat.chatId)) }
        }
    }

    private fun onChatbotCategoryClick(position: Int, isClicked: Boolean) {
        val recyclerView = getView()!!
            .findViewById<RecyclerView>(R.id.chatbots_categories_recycler)
        recyclerView
            .apply {
                // Posting defers the lookup until pending layout and adapter updates have run. If
                // the strip is still empty, the category is null and nothing changes.
                post {
                    val category =
                        if (chatbotCategoriesAdapter.itemCount > 0) {
                            chatbotCategoriesAdapter.getItem(position)
                        } else {
                            null
                        }
                    pickBotCategory(category, isClicked)
                }
            }
    }

    private fun pickBotCategory(category: ChatbotCategoryItem?, isClicked: Boolean) {
        category?.let {
            // The category is marked in the strip first, and then the bot list is replaced with
            // that category's bots.
            chatbotCategoriesAdapter.pickCategory(category, isClicked)
            chatbotAdapter.setItems(
                getChatbotsByCategoryName(category.name)
            )
        }
    }

    fun onSearchHistoryClick(text: String) {
        // History taps are forwarded to whoever set onSearchQuery; if it is unset, the tap does
        // nothing.
        onSearchQuery?.invoke(text)
    }

    private fun onSwipePerformed(chatBot: ChatbotItem?, chatbotAction: SWIPE_CHATBOT_ACTION?) {
        if (chatBot != null && chatbotAction != null) {
            // ADD_TO_FAV sets the flag before adding, so the favourites block receives the item
            // already marked. DELETE_FROM_FAV, like any other value, falls to the else branch.
            when (chatbotAction) {
                SWIPE_CHATBOT_ACTION.OPEN_INFO -> showChatbotInfoScreen(chatBot)
                SWIPE_CHATBOT_ACTION.ADD_TO_FAV -> {
                    chatBot.isFavourite = true
                    blockFavouriteChatbots.add(chatBot)
                }
                else -> blockFavouriteChatbots.delete(chatBot)
            }
        }
    }

    private fun showChatbotInfoScreen(chatBot: ChatbotItem) {
        // The profile JSON stored on the item is tried first. Gson returns null for a null or
        // empty string, which leads to the API request; a null API result is ignored and an error
        // shows a toast.
        val infoData =
            Gson().fromJson(chatBot.profile, ApiDataBotInfoResponse::class.java)
        if (infoData != null) {
            showScreen(ScreenBotInformation(infoData, chatBot))
        } else ControllerApi.chatbotsGetBotInfo(chatBot.chatbotId, object :
            ITaskResultEx<ApiDataBotInfoResponse?> {
            override fun result(result: ApiDataBotInfoResponse?) {
                if (result != null) showScreen(ScreenBotInformation(result, chatBot))
            }

            override fun error(code: String?, text: String?) {
                toast("Ошибка получения информации о боте")
            }
        })
    }


    private fun initSearch() {
        blockSearch = BlockChatbotsSearch(
            findView(com.mts.talker.R.id.search), ::openChatbotInChat,
            ::onSearchHistoryClick
        )
        // Any change to the stored history is pushed straight into the search block.
        HelperChatbotSearch.searchHistoryLiveData.observe(this) {
            blockSearch.setHistoryItems(it)
        }
    }

    /**
     * Empty text clears the results. Other text shows the loader, and a history save goes through
     * searchHistoryDelayHelper. Only texts longer than one character that are not already stored
     * are saved: "ab" is saved, "a" is not.
     */
    override fun onSearchTextChange(text: String?) {
        if (text.isNullOrEmpty()) {
            blockSearch.clearItems()
        } else {
            blockSearch.hideEmptyView(true)
            blockSearch.showLoader(true)
            searchHistoryDelayHelper.invokeWaitThenInvokeLastIfIdle({
                if (text.length > 1 && !HelperChatbotSearch.contains(text)) {
                    HelperChatbotSearch.addItem(text)
                }
            })
        }
        // This runs for empty text too. apiGetChatbots("") then takes the non-search path and
        // resets the main list.
        delayHelper.invokeWaitThenInvokeLast({
            apiGetChatbots(text)
        })
    }

    override fun onSearhcViewOpen() {
        blockSearch.show(true)
        // Search and the main content are shown one at a time, so opening search hides
        // content_group.
        getView()!!.findViewById<Group>(R.id.content_group).setGone()
    }

    override fun onSearchViewClose() {
        getView()!!.findViewById<Group>(R.id.content_group).setVisible()
        blockSearch.show(false)
        blockSearch.clearItems()
        // Closing search restores the content and reloads bots with updateSource set.
        apiGetChatbots(updateSource = true)
    }
    override fun getScreenLayoutId(): Int {
        return R.layout.screen_chatbots
    }

    private fun smoothScrollToLastCategory() {
        // After 50 ms, the view scrolls by the distance from its visible bottom to the last
        // child's bottom plus padding. For example, a child bottom of 1200 with padding 0, scrollY
        // 300 and height 600 gives 1200 - 900 = 300, which reaches the end.
        getView()!!.findViewById<NestedScrollView>(R.id.chatbot_scroll_view).postDelayed({
            val scrollView = getView()!!.findViewById<NestedScrollView>(R.id.chatbot_scroll_view)
            val scrollViewHeight = scrollView.height
            val contentHeight = scrollView.getChildAt(scrollView.childCount - 1).bottom +
                    scrollView.paddingBottom
            val remaining = contentHeight - (scrollView.scrollY + scrollViewHeight)
            scrollView.smoothScrollBy(0, remaining)
        }, 50)
    }

    fun refresh() {
        // This does nothing before init has created the favourites block.
        if (!::blockFavouriteChatbots.isInitialized) return
        ChatbotManager.loadFavouritesData()
        blockFavouriteChatbots.refresh()
        // The list is first reset to the first category, and then the strip's current category
        // with its clickable flag is reapplied. When that category is non-null, its bots replace
        // the first set.
        val chatbotItems = getChatbotsByCategoryName()
        chatbotAdapter.setItems(chatbotItems)
        pickBotCategory(
            chatbotCategoriesAdapter.getCurrentCategory(),
            chatbotCategoriesAdapter.clickable
        )
    }

    /**
     * This controls the banner error, separate from the full-screen error container below.
     */
    private fun showErrorView(showIt: Boolean = true) {
        if (showIt) {
            UtilAnimation.alphaShow(getView()!!.findViewById<RelativeLayout>(R.id.error_container))
        } else {
            UtilAnimation.alphaHide(getView()!!.findViewById<RelativeLayout>(R.id.error_container))
        }
    }
    private fun showFullScreenErrorView(showIt: Boolean = true) {
        if (showIt) {
            UtilAnimation.alphaShow(getView()!!.findViewById<RelativeLayout>(R.id.error_container_fullscreen))
        } else {
            UtilAnimation.alphaHide(getView()!!.findViewById<RelativeLayout>(R.id.error_container_fullscreen))
        }
    }

    /**
     * These are the actions the swipe helper reports; onSwipePerformed handles them.
     */
    enum class SWIPE_CHATBOT_ACTION {
        OPEN_INFO, ADD_TO_FAV, DELETE_FROM_FAV
    }
}
