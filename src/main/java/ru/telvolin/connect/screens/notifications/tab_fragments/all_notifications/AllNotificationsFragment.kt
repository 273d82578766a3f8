package ru.telvolin.connect.screens.notifications.tab_fragments.all_notifications

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders

import ru.tormevex.navigation.ScreenShowMode
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.blocks.BlockCustomPopupMenu
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageStatusReadEnum
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.HelperCallHistory
import ru.telvolin.connect.helpers.HelperCallHistoryNotifications
import ru.telvolin.connect.helpers.HelperNotifications
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.chats.ChatsNotificationViewModel
import ru.telvolin.connect.helpers.chats.ChatsViewModel
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.helpers.history.CallHistoryModel
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.callinfo.CallInfoFragment
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream
import ru.telvolin.connect.screens.notifications.NotificationsFragmentInterface
import ru.telvolin.connect.screens.notifications.tab_fragments.all_notifications.rv.NotificationsRV
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyModelInterface
import ru.telvolin.connect.screens.notifications.tab_fragments.base.header.HeaderNotifyModel
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.model.CallModel
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.model.getCallDate
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.adapter.AllNotificationsAdapter
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.mapper.NotificationsModelMapper
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageModel
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.utils.hasSlaveNumbers
import ru.telvolin.connect.utils.lazyUnsychronized
import ru.telvolin.connect.utils.show

class AllNotificationsFragment : ABaseScreen() {
    companion object {
        fun newInstance() = AllNotificationsFragment()
    }

    private var newNotificationsAdapter = AllNotificationsAdapter(::onNotificationClicked)

    private var oldNotificationsAdapter = AllNotificationsAdapter(::onNotificationClicked)

    private val chatsNotificationsViewModel: ChatsNotificationViewModel by lazyUnsychronized {
        ViewModelProviders.of(this).get(ChatsNotificationViewModel::class.java)
    }

    private val chatsViewModel: ChatsViewModel by lazy {
        ViewModelProviders.of(this).get(ChatsViewModel::class.java)
    }

    override fun getScreenLayoutId(): Int = R.layout.fragment_tab_notify

    var messagesList: List<Any>? = emptyList()
    var callsList: List<Any>? = emptyList()

    var firstShow = true

    override fun init() {
        initRecycler()
        initNoDataPlaceholder()
        initListeners()
        initViews()
        // Each time the screen is initialised, the missed-call counter is reset and its
        // notification is hidden.
        HelperNotifications.resetAllMissedCallsAndHideNotification()
    }

    fun onNotificationClicked(position: Int) {
    }

    private val popupMenu: BlockCustomPopupMenu by lazy {
        BlockCustomPopupMenu(R.layout.popup_notifications_menu, null)
            .setButtons(com.mts.talker.R.id.call, ru.tormevex.ui.R.id.message)
            .setCallback { id, model ->
                when (id) {
                    com.mts.talker.R.id.call -> {
                        when (model) {
                            is MessageModel -> {
                                model.chatModel?.id?.let { id ->
                                    val profile =
                                        getProfileByMsisdn(model.chatModel.getOutNumberNoFormat())
                                    profile?.let {
                                        ControllerAuth.changeProfile(profile.instance_id)
                                        actionContactCall(model.chatModel.msisdn)
                                    }
                                }
                            }
                            is CallModel -> {
                                model.callHistoryModel?.let { callHistoryModel ->
                                    val profile =
                                        getProfileByMsisdn(callHistoryModel.ourMsisdnNoFormat)
                                    profile?.let {
                                        ControllerAuth.changeProfile(profile.instance_id)
                                        actionContactCall(callHistoryModel.msisdn)
                                    }
                                }
                            }
                            else -> {
                                // This is reached only if another model type is passed in.
                                // onItemLongClick shows the popup only for MessageModel and
                                // CallModel.
                                throw Exception("wrong input model = " + model)
                            }
                        }
                    }
                    ru.tormevex.ui.R.id.message -> {
                        when (model) {
                            is MessageModel -> {
                                model.chatModel?.id?.let { id ->
                                    val profile =
                                        getProfileByMsisdn(model.chatModel.getOutNumberNoFormat())
                                    profile?.let {
                                        ControllerAuth.getProfile()?.let { currentProfile ->
                                            if (currentProfile.instance_id != profile.instance_id) {
                                                ControllerAuth.changeProfile(profile.instance_id)
                                                NavigationChatDesignPicker.showScreen(
                                                    ScreenChatDetailed.createWithRelogin(
                                                        id,
                                                        model.chatModel.getOurNumber().orEmpty()
                                                    ),
                                                    ScreenChatDetailedStream.createWithRelogin(
                                                        id,
                                                        model.chatModel.getOurNumber().orEmpty()
                                                    )
                                                )
                                            } else {
                                                NavigationChatDesignPicker.showScreen(
                                                    ScreenChatDetailed.create(id),
                                                    ScreenChatDetailedStream.create(id)
                                                )
                                            }

                                        }
                                    }
                                }
                            }

                            is CallModel -> {
                                model.callHistoryModel?.let { callHistoryModel ->
                                    val profile =
                                        getProfileByMsisdn(callHistoryModel.ourMsisdnNoFormat)
                                    profile?.let {
                                        // For calls the profile is switched without comparing it
                                        // to the current one, and the chat screen replaces the
                                        // current screen instead of being added on top.
                                        ControllerAuth.changeProfile(profile.instance_id)

                                        chatsViewModel.createChatIfNotExist(callHistoryModel.msisdn) {
                                            // A null chat id means no chat was opened, and nothing
                                            // is shown.
                                            it?.let { chatId ->
                                                NavigationChatDesignPicker.showScreen(
                                                    ScreenChatDetailed.create(chatId),
                                                    ScreenChatDetailedStream
                                                        .create(chatId),
                                                    ScreenShowMode.REPLACE
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            else -> {
                                throw Exception("wrong input model = " + model)
                            }
                        }
                    }
                }
            }
    }

    fun onItemLongClick(
        itemView: View,
        event: MotionEvent,
        modelInterface: BaseNotifyModelInterface,
        position: Int
    ) {
        val model = modelInterface
        if (model is MessageModel || model is CallModel) {
            popupMenu.showInLocationCommon(
                itemView, event,
                model
            )
            if (model is CallModel) {
                val messageGroup =
                    popupMenu.popupView.findViewById<Group>(R.id.message_group)

                val profile = getProfileByMsisdn(model.callHistoryModel.ourMsisdnNoFormat)
                // The message button is shown only when the owning profile is virtual. An unknown
                // number hides it.
                messageGroup.setVisible(profile?.virtual ?: false)
            }

            if (model is MessageModel) {
                val messageGroup =
                    popupMenu.popupView.findViewById<Group>(R.id.message_group)

                val profile = getProfileByMsisdn(model.chatModel.getOutNumberNoFormat())
                messageGroup.setVisible(profile?.virtual ?: false)
            }
        }
    }

    private fun initViews() {
        requireView().findViewById<ImageView>(R.id.shown).setOnClickListener {
            setChatsMessagesAsRead()
            HelperCallHistoryNotifications.saveVisitDateNow()
            // The reload is posted 500 ms after the read marks and the new visit date are written,
            // so it runs after them. With the visit date at now, current calls fall into the old
            // list.
            Handler().postDelayed(::requestAdapterDataAsync, 500)
        }
    }

    /**
     * The master profile is checked first, then its slaves. A null number or a number owned by no
     * profile gives null, and callers then do nothing.
     */
    fun getProfileByMsisdn(msisdn: String?): AuthProfile? {
        msisdn ?: return null
        val master = ControllerAuth.getMasterProfile()
        if (master?.msisdn == msisdn)
            return master
        master?.getSlavesAndLocalVnSlaves()?.toList()?.forEach {
            if (it.msisdn == msisdn)
                return it
        }
        return null
    }

    fun onItemClick(model: BaseNotifyModelInterface, position: Int) {
        when (model) {
            is MessageModel -> {
                model.chatModel?.id?.let { id ->
                    val profile = getProfileByMsisdn(model.chatModel.getOutNumberNoFormat())
                    profile?.let {
                        ControllerAuth.getProfile()?.let { currentProfile ->
                            if (currentProfile.instance_id != profile.instance_id) {
                                ControllerAuth.changeProfile(profile.instance_id)
                                NavigationChatDesignPicker.showScreen(
                                    ScreenChatDetailed.createWithRelogin(
                                        id,
                                        model.chatModel.getOurNumber().orEmpty()
                                    ),
                                    ScreenChatDetailedStream.createWithRelogin(
                                        id,
                                        model.chatModel.getOurNumber().orEmpty()
                                    )
                                )
                            } else {
                                NavigationChatDesignPicker.showScreen(
                                    ScreenChatDetailed.create(id),
                                    ScreenChatDetailedStream.create(id)
                                )
                            }

                        }
                    }
                }
            }

            is CallModel -> {
                model.callHistoryModel?.let {
                    val profile = getProfileByMsisdn(it.ourMsisdnNoFormat)
                    profile?.let {
                        ControllerAuth.changeProfile(profile.instance_id)
                        // The call info screen gets the remote number, the call time in
                        // milliseconds and our number, so it can relogin to the right profile.
                        showScreen(
                            CallInfoFragment.getInstanceWithRelogin(
                                model.callHistoryModel.msisdn,
                                model.callHistoryModel.callDate.time,
                                model.callHistoryModel.ourMsisdn
                            )
                        )
                    }
                }
            }
            is HeaderNotifyModel -> {
                // если нажали хидер, то ничего не делаем
            }
            else -> {
                // Headers are ignored above, and any other model type fails here on purpose.
                throw Exception("wrong input model = $model")
            }
        }
    }

    override fun onResume() {
        // A hidden fragment returns early and does not reload its data.
        if (!isVisible) return

        super.onResume()
        requestAdapterDataAsync()
    }

    private fun initNoDataPlaceholder() {
        val hasSlaveNumber = ControllerAuth.getMasterProfile()?.hasSlaveNumbers()

        // A master profile is required here. Without one, the `!!` throws while the screen is
        // initialised.
        newNotificationsAdapter.hasSlaveNumber = hasSlaveNumber!!
        oldNotificationsAdapter.hasSlaveNumber = hasSlaveNumber
    }

    override fun onReturnToScreen() {
        super.onReturnToScreen()
        requestAdapterDataAsync()
    }

    private fun initRecycler() {
        val newNotificationsRecycler: NotificationsRV? =
            requireView().findViewById(R.id.new_notifications_recycler)
        val oldNotificationsRecycler: NotificationsRV? =
            requireView().findViewById(R.id.old_notifications_recycler)

        // Both lists sit inside one NestedScrollView, so they do not scroll on their own and the
        // outer view scrolls them together.
        newNotificationsRecycler?.isNestedScrollingEnabled = false
        oldNotificationsRecycler?.isNestedScrollingEnabled = false

        newNotificationsRecycler?.adapter = newNotificationsAdapter
        oldNotificationsRecycler?.adapter = oldNotificationsAdapter

        // Animators are removed because every refresh replaces all items in both lists.
        newNotificationsRecycler?.setItemAnimator(null)
        oldNotificationsRecycler?.setItemAnimator(null)

        // Long-press and tap go through the recycler view. The adapter's own click callback,
        // onNotificationClicked, is empty.
        newNotificationsRecycler!!.setOnItemClickAction(
            { view, event, model, position ->
                onItemLongClick(
                    view,
                    event,
                    model,
                    position
                )
            },
            { model, position -> onItemClick(model, position) })
        oldNotificationsRecycler!!.setOnItemClickAction(
            { view, event, model, position ->
                onItemLongClick(
                    view,
                    event,
                    model,
                    position
                )
            },
            { model, position -> onItemClick(model, position) })

        requestAdapterDataAsync()
    }

    private fun requestAdapterDataAsync() {
        chatsNotificationsViewModel.chatsLiveData.removeObservers(this)
        chatsNotificationsViewModel.chatsLiveData.observe(this) {
            // Only chats whose display message is incoming and unread are kept. A null result
            // leaves messagesList null, and setAdapterData treats that as empty.
            messagesList = it?.filter {
                it.displayMessage?.direction == MessageDirectionEnum.INCOMING && it.displayMessage?.status_read == MessageStatusReadEnum.UNREAD
            }

            setAdapterData()
        }

        chatsNotificationsViewModel.filterChats(null)

        // Calls load separately from chats. Whichever result arrives last decides the final
        // adapter contents, because both paths rebuild both lists.
        HelperCallHistory.get { list ->
            callsList = list
            setAdapterData()
        }
    }

    private fun setAdapterData() {
        // The history callback is ignored once the fragment is no longer attached.
        val ctx = context ?: return
        val newItems = NotificationsModelMapper.mapModels(
            filterNewMessages(messagesList ?: emptyList(), true) + filterNewCalls(callsList ?: emptyList(), true),
            ctx
        )

        val oldItems = NotificationsModelMapper.mapModels(
            filterNewMessages(messagesList ?: emptyList(), false) + filterNewCalls(callsList ?: emptyList(), false),
            ctx
        )

        newNotificationsAdapter.setItems(newItems)
        oldNotificationsAdapter.setItems(oldItems)

        // The placeholder is never shown on the first pass. Messages and calls arrive in separate
        // callbacks, and each one calls this method, so the first pass may see only half of the
        // data.
        val isEmptyList = (firstShow.not() && newNotificationsAdapter.itemCount == 0
                && oldNotificationsAdapter.itemCount == 0)

        checkNoDataPlaceholder(isEmptyList)

        // This is cleared after the placeholder check, so only the very first pass is excluded
        // from it.
        firstShow = false

        requireView().findViewById<Group>(R.id.new_notifications_group)
            .show(newNotificationsAdapter.itemCount != 0)
        // The new group is checked against the adapter count and the old group against the mapped
        // list. Both come from the same setItems call just above.
        requireView().findViewById<Group>(R.id.old_notifications_group)
            .show(oldItems.isNotEmpty())
    }

    fun <T> log(message: T): T {
        println(message)
        return message
    }

    private fun filterNewCalls(list: List<Any>, filterNew: Boolean): List<Any> {
        val visitDates = HelperCallHistoryNotifications.getVisitDates()
        // звонки без сохранённой даты посещения для нашего номера не попадают ни в один список
        return list.filterIsInstance<CallHistoryModel>().filter {
            val date = visitDates[UtilsFormatMsisdn.clearFormatting(it.ourMsisdn, true)]
            val log = date != null && !date.isBefore((CallModel(it)).getCallDate())
            // A call is new when the visit date for its number is earlier than the call; otherwise
            // it is old. With a visit at 10:00, a call at 10:05 goes to the new list, and calls at
            // 9:55 or exactly 10:00 go to the old one. A number with no saved visit date is left
            // out of both lists.
            date != null && log != filterNew
        }
    }

    private fun filterNewMessages(list: List<Any>, filterNew: Boolean): List<Any> {
        return list.filterIsInstance<ChatModel>().filter {
            // Chats with a positive count go to the new list and chats with a zero count go to the
            // old one. A negative count matches neither.
            if (filterNew) it.count > 0 else it.count == 0
        }
    }

    private fun checkNoDataPlaceholder(isMsgsEmpty: Boolean) {
        requireView().findViewById<NestedScrollView>(R.id.notifications_scroll_layout)
            ?.let { it.show(!isMsgsEmpty) }

        requireView().findViewById<View>(R.id.cl_no_calls_placeholder).show(isMsgsEmpty)
        // в зависимости от количества нотификаций оставляем или убираем уведомление-таб
        val fragment = parentFragment as? NotificationsFragmentInterface
        // The parent decides whether the notifications tab stays visible, based on this flag.
        fragment?.setMessagesListEmpty(isMsgsEmpty)
    }

    /**
     * Звонок на номер из уведомления
     */
    fun actionContactCall(msisdn: String?) {
        // проверим разрешение на микрофон
        if (!HelperPermissions.hasMicrophonePermission(context)) {
            // Without microphone permission the call is not placed. The user has to tap call again
            // after granting it.
            HelperPermissions.requestMicroPermissionCustomPopup(activity)
        } else if (msisdn != null) {
            // здесь мы переходим на активити с исходящим звонком
            Engine.openScreenCallOutgoing(activity!!, msisdn)
        } else {
            // This is reached only when permission is granted but the number is null.
            toast(R.string.error_contact_msisdn_absent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only chats shown in the new-notifications list are marked read. Anything in the old list
        // is left as it is.
        setChatsMessagesAsRead()
        // Saving the visit date here makes every call already received count as old on the next
        // showing.
        HelperCallHistoryNotifications.saveVisitDateNow()
    }

    private fun setChatsMessagesAsRead() {
        // помечаем сообщения прочитанными
        var messages =
            mutableListOf<Long>()
        (0 until newNotificationsAdapter.itemCount).map { newNotificationsAdapter.getItem(it) }
            .filterIsInstance<MessageModel>()
            .mapTo(messages) {
                // Only message items supply ids, so call entries are never marked here.
                it.chatModel.id
            }
        chatsNotificationsViewModel.setChatIncomingMessagesAsRead(messages)
    }

    private fun initListeners() {
    }

}
