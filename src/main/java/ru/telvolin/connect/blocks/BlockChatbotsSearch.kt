package ru.telvolin.connect.blocks

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chatbots.ChatbotAdapter
import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.helpers.chats.HelperChatbotSearch
import ru.telvolin.connect.helpers.chats.models.chat.SearchHistoryModel
import ru.telvolin.connect.screens.sms_chat.adapter.SearchHistoryAdapter
import ru.telvolin.connect.screens.sms_chat.rv.SearchHistoryItemTouchHelper
import ru.telvolin.connect.screens.sms_chat.view_holder.SwipeMenuButtons
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show

/**
 * Shows chatbot search results and the saved search history, and turns clicks and swipes on those
 * lists into callbacks and history removals.
 */
class BlockChatbotsSearch(
    val blockView: View,
    private val onChatbotClick: (ChatbotItem) -> Unit,
    private val onSearchHistoryClick: (String) -> Unit
): ABlock(blockView) {

    private val clearBtn: TextView = blockView.findViewById(R.id.tv_search_history_clear)
    private val chatbotRv: RecyclerView = blockView.findViewById(R.id.rv_search)
    private val searchHistoryRv: RecyclerView = blockView.findViewById(R.id.rv_search_history)
    private val emptySearchView: ConstraintLayout = blockView.findViewById(R.id.empty_search_container)
    private val historyGroup: Group = blockView.findViewById(R.id.group_search_history)
    private val loader: LottieAnimationView = blockView.findViewById(R.id.loader)

    /**
     * Created on first access, which is inside initRecyclers during construction; clicks arrive as
     * adapter positions and are mapped to items below.
     */
    private val searchHistoryAdapter: SearchHistoryAdapter by lazy {
        SearchHistoryAdapter(
            onItemClickAction = ::onSearchHistoryClick,
            onSwipeOptionsClickAction = ::onSearchHistorySwipe
        )
    }

    private val searchChatbotAdapter: ChatbotAdapter by lazy {
        ChatbotAdapter(onItemClickAction = { onChatBotClick(it) })
    }

    /**
     * Recyclers are set up before listeners and the history load, so both adapters are attached
     * when data arrives.
     */
    init {
        initRecyclers()
        initListeners()
        initHistory()
    }

    /**
     * Replaces the history list and hides the whole history group when the list is empty, e.g. an
     * empty list hides it and one item shows it.
     */
    fun setHistoryItems(items: List<SearchHistoryModel>) {
        searchHistoryAdapter.setItems(items)
        historyGroup.show(items.isNotEmpty())
    }

    private fun initListeners() {
        clearBtn.setOnClickListener {
            HelperChatbotSearch.removeAll()
        }
    }

    private fun initHistory() {
        HelperChatbotSearch.load()
    }

    /**
     * An empty result shows the empty-search view instead of the list; the loader is stopped in
     * either case.
     */
    fun setItems(searchResult: MutableList<ChatbotItem>) {
        searchChatbotAdapter.setItems(searchResult)
        emptySearchView.show(searchResult.isEmpty())
        showLoader(false)
    }

    /**
     * The flag is inverted: hideEmptyView(true) hides the view and hideEmptyView(false) shows it.
     */
    fun hideEmptyView(hide: Boolean) {
        emptySearchView.show(!hide)
    }

    fun showLoader(show: Boolean) {
        loader.show(show)
    }

    /**
     * Drops all results and redraws the list, and hides the empty view so a cleared list is not
     * shown as a search with no matches.
     */
    fun clearItems() {
        searchChatbotAdapter.removeAll()
        searchChatbotAdapter.notifyDataSetChanged()
        emptySearchView.setGone()
        showLoader(false)
    }

    private fun initRecyclers() {
        chatbotRv.layoutManager = LinearLayoutManager(view.context)
        chatbotRv.adapter = searchChatbotAdapter

        // With no item animator, changes to the history list are drawn without animation.
        searchHistoryRv.itemAnimator = null
        searchHistoryRv.layoutManager = LinearLayoutManager(searchHistoryRv.context)
        searchHistoryRv.adapter = searchHistoryAdapter

        // History items are swiped to the left to reveal the menu
        ItemTouchHelper(SearchHistoryItemTouchHelper(0, ItemTouchHelper.LEFT))
            .attachToRecyclerView(searchHistoryRv)
    }

    fun show(show: Boolean) {
        blockView.show(show)
    }

    private fun onSearchHistoryClick(position: Int) {
        // Skips -1, which RecyclerView uses for no position, and positions past the end, e.g.
        // position 5 with 5 items is ignored.
        if (position != -1 && position < searchHistoryAdapter.itemCount)
            onSearchHistoryClick.invoke(searchHistoryAdapter.getItem(position).query)
    }

    /**
     * Uses the same position check as a history click; only DELETE acts, and it removes the entry
     * by its id rather than by position.
     */
    private fun onSearchHistorySwipe(menuButton: SwipeMenuButtons, position: Int) {
        if (position != -1 && position < searchHistoryAdapter.itemCount)
            when (menuButton) {
                SwipeMenuButtons.DELETE -> {
                    HelperChatbotSearch.remove(searchHistoryAdapter.getItem(position).id)
                }
                else -> {}
            }
    }

    /**
     * Unlike the history handlers, the position is passed to the adapter unchecked.
     */
    private fun onChatBotClick(position: Int) {
        onChatbotClick.invoke(searchChatbotAdapter.getItem(position))
    }
}
