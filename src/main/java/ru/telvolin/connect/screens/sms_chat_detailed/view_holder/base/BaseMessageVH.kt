/*
 * Base RecyclerView view holder for one chat message row: it draws the shared parts of the row and
 * then hands the message-specific content to the subclass. bindViewHolder compares the message
 * with the previous one to pick the dispatch-type header and the top spacing. It then sets the
 * left padding, the error and sending-indicator touch handling, the status text, the selection
 * checkbox, and the group-chat avatar and sender name, and calls bindTo last. The chat type,
 * avatar flag and name flag are plain fields read during binding, so their setters must run before
 * bindViewHolder for the row to reflect them. Bot suggestions are a separate path: showSuggestions
 * builds a fresh SuggestionAdapter, and that adapter can call back into notificatedItemCallback to
 * widen an item.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.github.abdularis.civ.CircleImageView
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.chats.models.chat.SearchQuery
import ru.telvolin.connect.helpers.chats.models.message.BotMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.chatbots.SuggestionAdapter
import ru.telvolin.connect.utils.getDeliveryStatus
import ru.telvolin.connect.utils.isIncoming
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.runOnUiThread
import ru.telvolin.connect.utils.show
import theme.ThemedCheckBox

/**
 * Generic over the message type so subclasses get their own model in bindTo. Every callback
 * receives the message bound at the time of the touch. Most child views are nullable lookups
 * because not every row layout contains them.
 */
abstract class BaseMessageVH<ITEM:AMessage> (
        open val v: View,
        open val searchQuery: SearchQuery? = null,
        val outItemErrorAction: ((View, MotionEvent, AMessage) -> Unit)? = null,
        val onSendIndicatorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
        val onBotSuggestionClick:((suggestion: Suggestion, message: BotMessageModel) -> Unit)? = null,
        private val chatUserName: String? = null
) : RecyclerView.ViewHolder(v) {

    companion object {
        /**
         * Converted from 16dp to pixels once, when the companion is first loaded, and reused as
         * the row's left inset.
         */
        val ContentMarginLeft: Int = UtilDisplay.dpToPx(16)
        val TIME_IN_RIGHT = "TIME_IN_RIGHT"
        val TIME_IN_RIGHT_SINGLE_LINE = "TIME_IN_RIGHT_SINGLE_LINE"
        val TIME_IN_BOTTOM = "TIME_IN_BOTTOM"
    }

    /**
     * Gates the SMS/RCS header together with the chat type check in bindViewHolder.
     */
    var showHeaders = true
    /**
     * Assigned only in showSuggestions. notificatedItemCallback reads it and is only handed out
     * from there, so it never sees it uninitialised.
     */
    lateinit var adapter: SuggestionAdapter
    protected var event: MotionEvent? = null
    private var showMessageAvatar: Boolean = false
    var showUserName = false

    /**
     * messageContainer is declared non-null, so a layout without fl_msg_content makes construction
     * throw. The other views simply stay null.
     */
    private var startMessage: View? = v.findViewById(R.id.start_message)
    private var messageContainer: ViewGroup = v.findViewById(R.id.fl_msg_content)
    private var checkBox: ThemedCheckBox? = v.findViewById(com.mts.talker.R.id.message_checkbox)
    private var messageHeader: FrameLayout? =  v.findViewById(R.id.message_header)
    private var messageHeaderTv: TextView? =  v.findViewById(com.mts.talker.R.id.chat_header_tv)
    private var errorGroup: Group? = v.findViewById(R.id.error_group)
    private var errorTv: TextView? = v.findViewById(R.id.error_tv)
    private var errorImg: ImageView? = v.findViewById(R.id.error_status_image_view)
    var loadGroup: Group? = v.findViewById(R.id.load_group)
    private var loadImage: ProgressBar? =  v.findViewById(R.id.load)
    private var sendingIndicator: TextView? =  v.findViewById(R.id.sending_indicator)
    var chatMemberUsername: TextView? = v.findViewById(R.id.contact_name)
    private var chatMemberAvatar: CustomAvatarImageView? = v.findViewById(R.id.chat_member_avatar)
    private var chatMemberAvatarContainer: View? = v.findViewById(R.id.chat_member_avatar_container)
    private var suggestionRecycler: RecyclerView? = v.findViewById(R.id.bot_cards_suggestions_recycler)

    /**
     * Looked up again on every access instead of being cached.
     */
    val swipableView: View
        get() = itemView.findViewById(com.mts.talker.R.id.cl_FG)

    /**
     * Defaults to one-to-one. This enables headers and hides the member avatar container until
     * setChatType says otherwise.
     */
    private var chatType: GroupChatTypeEnum = GroupChatTypeEnum.ONE_TO_ONE

    /**
     * Holders are recycled, so every visual state touched here is set explicitly on each bind
     * instead of relying on layout defaults.
     */
    open fun bindViewHolder(msgModel: ITEM, prevItem: AMessage?, mode: ChatDetailedMode, isSelected: Boolean) {
        //Headers

        val prevItemDispatchType = prevItem?.dispatchType
        val msgModelDispatchType = msgModel.dispatchType

        // A first message counts as a change because a null previous type never equals a real one.
        // For example, SMS followed by RCS shows the RCS header. Group chats never show it.
        if(prevItemDispatchType != msgModelDispatchType && showHeaders && chatType == GroupChatTypeEnum.ONE_TO_ONE){
            messageHeader?.visibility = View.VISIBLE
            messageHeader?.setPadding(0 , 0 , UtilDisplay.dpToPx(15), UtilDisplay.dpToPx(15))
            if (msgModel.dispatchType == MessageDispatchTypeEnum.RCS) {
                messageHeaderTv?.text = this.itemView.resources.getString(R.string.chat_message_header_type_rcs)
            }else{
                messageHeaderTv?.text = this.itemView.resources.getString(R.string.chat_message_header_type_sms)
            }
        }else{
            messageHeader?.visibility = View.GONE
        }

        // Устанавливаем отступы
        var marginTop: Int = UtilDisplay.dpToPx(16)
        val params = messageContainer.layoutParams as ViewGroup.MarginLayoutParams

        // The window is 1000 * 60 * 5 = 300000 ms. A same-direction message 2 minutes after the
        // previous one gets 4dp, even if its dispatch type changed. Otherwise, a first message or
        // a type change gets 0, and anything else keeps 16dp.
        if (prevItem != null && prevItem.direction == msgModel.direction && (msgModel.timestamp - prevItem.timestamp) < 1000L * 60L * 5L) {
            // Вконутрии группы сообщений
            marginTop = UtilDisplay.dpToPx(4)
        } else if (prevItem == null || prevItem.dispatchType != msgModel.dispatchType) {
            // Первое сообщение в группе
            marginTop = 0
        }

        // Без start_message или без признака бота применяется отступ слева
        var paddingApplied = false
        // Only rows that have start_message and a non-null bot flag skip the left inset. Incoming
        // bot messages also have their container margins zeroed.
        if (startMessage != null) {
            v.setPadding(0, marginTop, 0, 0)

            val mb = msgModel.is_bot_messaging
            if (mb != null) {
                if (mb && msgModel.isIncoming()) {
                    params.setMargins(0, 0, 0, 0)
                }
                paddingApplied = true
            }
        }
        if (!paddingApplied) {
            // Отступ слева контента
            v.setPadding(ContentMarginLeft, marginTop, 0, 0)
            val rv = suggestionRecycler
            if (rv != null) {
                // Negative padding cancels the row inset so suggestion chips start at the row's
                // left edge.
                rv.setPadding(ContentMarginLeft * (-1), 0, 0, 0)
            }
        }

        // Reassigning the params is what makes the margin change take effect on the view.
        messageContainer.layoutParams = params

        // Error controls
        val errAction: (View, MotionEvent) -> Boolean = { view, event ->
            if(event.action == MotionEvent.ACTION_UP ){
                outItemErrorAction?.invoke(view, event, msgModel) ?: Unit
            }
            view.performClick()
            true
        }

        errorTv?.setOnTouchListener(errAction)
        errorImg?.setOnTouchListener(errAction)
        sendingIndicator?.setOnTouchListener{ view, event ->
            if(event.action == MotionEvent.ACTION_UP ){
                onSendIndicatorClick?.invoke(view, event, msgModel) ?: Unit
            }
            view.performClick()
            true
        }

        // События
        loadGroup?.visibility = View.GONE  // По умолчанию не показываем никакие индикаторы
        
        // A non-null result means an error to display. Only NOT_DELIVERED and NOT_SENT produce
        // text. SENDING and HOLD instead show the load group with their own indicator text.
        val errStr: String? = when (msgModel.status){
            SmsStatusEnum.SENDING -> {
                loadGroup?.visibility = View.VISIBLE
                sendingIndicator?.text = this.itemView.context.getString(R.string.screen_messenger_chat_outcoming_message_sending_ext)
                null
            }
            SmsStatusEnum.DELIVERED -> {
                msgModel.getDeliveryStatus(this.itemView.context)
                null
            }
            SmsStatusEnum.NOT_DELIVERED -> if (msgModel.dispatchType == MessageDispatchTypeEnum.RCS) {
                this.itemView.context.getString(R.string.screen_messenger_chat_outcoming_message_error_text)
            }else{
                this.itemView.context.getString(R.string.screen_messenger_chat_outcoming_message_error_text)
            }
            SmsStatusEnum.NOT_SENT ->  this.itemView.context.getString(R.string.screen_messenger_chat_outcoming_message_send_error_text)
            SmsStatusEnum.HOLD -> {
                loadGroup?.visibility = View.VISIBLE
                sendingIndicator?.text = this.itemView.context.getString(R.string.screen_messenger_chat_outcoming_message_send_hold_text)
                sendingIndicator?.setOnTouchListener{ view, event ->
                    if(event.action == MotionEvent.ACTION_UP ){
                        onSendIndicatorClick?.invoke(view, event, msgModel) ?: Unit
                    }
                    view.performClick()
                    true
                }
                null
            }
            else -> null
        }

        // Keyed on errStr alone. A null result also clears the text that a recycled row might
        // still hold.
        errorGroup?.let { show(it, errStr != null) }
        errorTv?.text = errStr

        // Выбор в списке
        this.checkBox?.let { show(it, mode.isSelected()) }
        this.checkBox?.isChecked = isSelected

        // Applied after visibility and checked state are set.
        this.checkBox?.applyTheme()

        // Avatars
        this.chatMemberAvatarContainer?.let {
            // The container depends only on the chat type. The avatar inside it has its own flag,
            // so both must be on for a picture to show.
            show(it, chatType == GroupChatTypeEnum.GROUP_CHAT)
        }
        chatMemberAvatar?.let { show(it, showMessageAvatar) }
        if(showMessageAvatar){
            setAvatar(msgModel, chatMemberAvatar)
        }
        // UserName
        chatMemberUsername?.let { show(it, showUserName) }
        if(showUserName){
            showUserName(msgModel, chatMemberUsername)
        }

        // Настраиваем контрол
        bindTo(msgModel)
    }

    /**
     * Updates only the checkbox, for selection-mode changes that do not need a full rebind.
     */
    fun changeCheckBoxVisibility(mode: ChatDetailedMode, isSelected: Boolean) {
        // Выбор в списке
        this.checkBox?.let { show(it, mode.isSelected()) }
        this.checkBox?.isChecked = isSelected
    }

    protected abstract fun bindTo(msgModel: ITEM)

    abstract fun updateUploadProgress(msgModel: ITEM)

    /**
     * Does nothing without a sender number or an avatar view. For an unknown sender, the icon and
     * background are resolved by resource name in the app package. If msisdIcon or its drawable is
     * null, the avatar is left as it was.
     */
    fun setAvatar(model: ITEM, avatar: CustomAvatarImageView?){
        val fromMsisdn = model.fromMsisdn
        if (fromMsisdn !== null) {
            if (avatar != null) {
                val contact = ContactManager.findByMsisdn(fromMsisdn)
                if(contact == null){
                    if(model.msisdIcon != null && model.msisdIcon!!.drawable != null){
                        avatar.state = CustomAvatarImageView.STATE_IMAGE
                        avatar.setImageDrawable(
                            ContextCompat.getDrawable(App.getContext(),
                            UtilResources.getResIdDrawable(
                                    model.msisdIcon!!.drawable!!,
                                    App.getContext().getPackageName()
                            )))
                        avatar.background = ContextCompat.getDrawable(App.getContext(), UtilResources.getResIdDrawable(
                                model.msisdIcon!!.color!!,
                                App.getContext().getPackageName()
                        ))
                    }
                }else{
                    // Cleared first so the previous row's picture does not show before
                    // ContactManager sets this contact's avatar.
                    avatar.setImageDrawable(null)
                    ContactManager.displayAvatar(App.getContext(), ContactManager.findByMsisdn(fromMsisdn), avatar as CircleImageView)

                }
            }
        }
    }

    /**
     * Shows the contact's display name when the number matches a contact, else the number passed
     * through clearFormatting. Nothing is written when the number or the view is null.
     */
    fun showUserName(model: ITEM, view: TextView?){
        val fromMsisdn = model.fromMsisdn

        if (fromMsisdn !== null && view != null) {
            val contact = ContactManager.findByMsisdn(fromMsisdn)
            if(contact == null){
                view.text = UtilFormatMsisdn.clearFormatting(fromMsisdn, false, true)
            }else{
                view.text = ContactManager.getDisplayName(contact)
            }
        }
    }

    /**
     * Only stores the flag; it takes effect on the next bindViewHolder.
     */
    fun showUserName (show: Boolean) {
        showUserName = show
    }
    fun setShowChatMemberAvatar(show: Boolean) {
        showMessageAvatar = show
    }

    fun setChatType (type: GroupChatTypeEnum) {
        chatType = type
    }

    /**
     * Lays out a single horizontal row with a new adapter on every call. The adapter receives this
     * holder's adapterPosition, so this should run while the holder is bound.
     */
    fun showSuggestions (suggestionList: MutableList<Suggestion>, suggestionCallback:((suggester: Suggestion) -> Unit)? = null) {
        val layoutManager = StaggeredGridLayoutManager(1, RecyclerView.HORIZONTAL)
        suggestionRecycler?.layoutManager = layoutManager
        adapter = SuggestionAdapter(SuggestionAdapter.AdapterType.STROKED, searchQuery = searchQuery, messageAdapterPosition = adapterPosition, suggestionCallback = suggestionCallback, notificatedItemCallback = ::notificatedItemCallback)
        suggestionRecycler?.adapter = adapter
        suggestionRecycler?.let{ setVisible(it, true) }
        adapter.setItems(suggestionList)
        searchQuery?.let {
            // Scrolls only when a search is active and targets this message. For example, search
            // position 7 equal to adapterPosition 7 with currentPositionInSuggestions 3 scrolls
            // the chips to index 3.
            if (it.position != -1 && it.position == this.adapterPosition && it.currentPositionInSuggestions != -1) {
                suggestionRecycler?.scrollToPosition(it.currentPositionInSuggestions)
            }
        }

    }

    /**
     * Positions at or past itemCount are ignored. A valid item is switched to the BIG width and
     * redrawn through a notification posted with runOnUiThread.
     */
    private fun notificatedItemCallback(position: Int) {
        if (position < adapter.itemCount) {
            adapter.getItem(position).widthType = Suggestion.WidthType.BIG
            runOnUiThread { adapter.notifyItemChanged(position) } }
    }

    /**
     * Only hides the list. The adapter and its items stay in place until the next showSuggestions
     * call.
     */
    fun hideSuggestions(){
        suggestionRecycler?.let{ setVisible(it, false) }
    }

}
