/*
 * Shows the chat list under the Notifications tab and marks those chats' incoming messages as read
 * when the view is destroyed after a visit. init attaches the adapter, observes the view model's
 * chat list, requests it, then stores the slave-number flag on the adapter. Each posted list is
 * mapped into notify items, replaces the adapter contents, and toggles the recycler, the empty
 * placeholder and the parent's empty flag. Tapping a row opens the chat screen, and tapping its
 * icon opens the contact card.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.messages

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.fragment_tab_notify.*

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.ChatsNotificationViewModel
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo
import ru.telvolin.connect.screens.notifications.NotificationsFragmentInterface
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyModelInterface
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.adapter.MessagesAdapter
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.mapper.NotificationsModelMapper
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageModel
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.utils.hasSlaveNumbers
import ru.telvolin.connect.utils.lazyUnsychronized
import ru.telvolin.connect.utils.show

/**
 * Фрагмент для показа списка Сообщений в TAB-е Уведомления
 */
class MessagesFragment : ABaseScreen() {

    companion object {
        /***
         * создание экземпляра Фрагмента. Пакет не требуется
         * @return newInstance фрагмента {@link MessagesFragment}
         */
        fun newInstance(): MessagesFragment {
            return MessagesFragment()
        }
    }

    /**
     * This fragment never sets it itself. When it is true, onDestroyView marks every chat
     * currently in the adapter as read.
     */
    var isVisited = false
    /**
     * The adapter outlives the view, so setChatsMessagesAsRead can still read the last delivered
     * items in onDestroyView.
     */
    private var messagesAdapter = MessagesAdapter(
        this::onMessageClicked,
        this::onMessageIconClicked
    )
    /**
     * Scoped to the fragment rather than its view, so the same instance survives view recreation.
     * It is created on first use in requestAdapterDataAsync.
     */
    private val viewModel: ChatsNotificationViewModel by lazyUnsychronized {
        ViewModelProviders.of(this).get(ChatsNotificationViewModel::class.java)
    }

    override fun getScreenLayoutId(): Int = R.layout.fragment_tab_notify

    override fun init() {
        initRecycler()
        initNoDataPlaceholder()

        initListeners()
    }

    private fun initNoDataPlaceholder() {
        // A master profile must exist here, because !! throws when getMasterProfile returns null.
        val hasSlaves = ControllerAuth.getMasterProfile()?.hasSlaveNumbers()!!
        setPlaceholderText(hasSlaves)
        messagesAdapter.hasSlaveNumber = hasSlaves
    }

    private fun initRecycler() {
        old_notifications_recycler?.adapter = messagesAdapter
        requestAdapterDataAsync()
    }

    private fun requestAdapterDataAsync() {

        // The observer is registered before filterChats so the list it posts reaches
        // setAdapterData; being bound to this fragment's view lifecycle, it only delivers while
        // started.
        viewModel.chatsLiveData.observe(
            viewLifecycleOwner,
            Observer { messagesList ->
                setAdapterData(messagesList)
            }
        )

        // Passes no filter value; the result comes back only through the observer registered
        // above.
        viewModel.filterChats(null)
    }

    private fun setAdapterData(messagesList: List<ChatModel>) {
        // context!! relies on the fragment being attached, which holds while the view-lifecycle
        // observer can deliver.
        val items = NotificationsModelMapper.mapModels(messagesList, context!!)

        messagesAdapter.setItems(items)

        // Emptiness is judged after mapping, so chats that map to no items still show the
        // placeholder.
        checkNoDataPlaceholder(items.isEmpty())
    }

    private fun checkNoDataPlaceholder(isMsgsEmpty: Boolean) {
        old_notifications_recycler?.show(!isMsgsEmpty)
        // Unlike the recycler, the placeholder is accessed without a safe call, so the layout must
        // contain it.
        cl_no_calls_placeholder.show(isMsgsEmpty)

        // The parent is notified only if it implements NotificationsFragmentInterface; otherwise
        // nothing is reported.
        val f = parentFragment as? NotificationsFragmentInterface
        f?.setMessagesListEmpty(isMsgsEmpty)
    }

    private fun initListeners() {
        //no listeners
    }

    private fun setPlaceholderText(hasSlaveNumbers: Boolean) {
    }

    /**
     * Слушатель нажатия на сообщение
     * @param position - позиция в списке сообщений
     */
    private fun onMessageClicked(position: Int) {
        val itemModel = messagesAdapter.getItem(position)
        // Rows whose item is not a MessageModel are ignored.
        val chatModel = (itemModel as? MessageModel)?.chatModel ?: return

        val chatId = chatModel.id
        // Both screen variants are built, and the picker chooses which one to show.
        val screenLegacy = ScreenChatDetailed.create(chatId)
        val screenStreams = ScreenChatDetailedStream.create(chatId)
        NavigationChatDesignPicker.showScreen(screenLegacy, screenStreams, activity)
    }

    /**
     * Слушатель нажатия на иконку сообщения
     * @param position - позиция в списке сообщений
     */
    private fun onMessageIconClicked(position: Int) {
        val itemModel = messagesAdapter.getItem(position)
        // Nothing opens when the item is not a MessageModel or its chat has no contact.
        val contact = (itemModel as? MessageModel)?.chatModel?.contact ?: return

        val screen = ScreenContactInfo().apply {
            setContactData(contact)

        }
        showScreen(screen)
    }

    override
    fun onDestroyView() {
        super.onDestroyView()

        // The marking runs only after a visit. It uses whatever list the adapter last received,
        // even if that list is empty.
        if (isVisited)
            setChatsMessagesAsRead()
    }

    private fun setChatsMessagesAsRead() {
        val items = arrayListOf<BaseNotifyModelInterface>()
        // Copies items by index from 0 to itemCount - 1; with 3 rows, this calls getItem(0),
        // getItem(1) and getItem(2).
        repeat(messagesAdapter.itemCount) { i ->
            items.add(messagesAdapter.getItem(i))
        }

        // Items that are not messages are dropped, and duplicate ids are kept as they are.
        val ids = items.filterIsInstance(MessageModel::class.java)
            .map { it.chatModel.id }

        viewModel.setChatIncomingMessagesAsRead(ids)
    }
}
