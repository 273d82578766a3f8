/*
 * Shows a paged chat history as a RecyclerView list with a sticky date header above each day's
 * messages, and drives voice-message playback from its rows. onCreateViewHolder turns each
 * message's view type into a holder and hands it the click callbacks: incoming and outgoing
 * variants share a holder class, but incoming ones get null for the error and send-indicator
 * callbacks. onBindViewHolder either applies a partial payload (checkbox, upload or compress
 * progress) or runs a full bind covering sender avatars, voice events and bot suggestions.
 * Playback state (prevPosition, currentPosition, isPlaying) lives in the adapter and is changed by
 * onVoiceVHPlayStopClick and by the VoiceManager progress listener.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.helpers.chats.models.chat.SearchQuery
import ru.telvolin.connect.helpers.chats.models.message.VoiceMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceManager
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.BotCardsVH
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.ContactMessageVH
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.FileMessageVH
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.GeoMessageVH
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.HeaderDateVH
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.ImageMessageVH
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.NotifyMessageVH
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.TextLinkMessageVH
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.TextMessageVH
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.VideoMessageVH
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.VoiceMessageVH
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base.BaseMessageVH
import ru.telvolin.connect.utils.getDateWithoutTime
import ru.telvolin.connect.utils.isGroupChat

/**
 * Every constructor callback is handed to view holders when they are created, so changing them
 * later has no effect on rows already built.
 */
class ChatDetailedAdapter(
    private val onOutItemErrorClick: (View, MotionEvent, AMessage) -> Unit,
    private val onSendIndicatorClick: (View, MotionEvent, AMessage) -> Unit,
    private val onClickableContentClick: (txt: String, type: ClickableContentType, duration: ClickableContentDuration) -> Unit,
    private val onMessageClick: (AMessage, Int) -> Unit,  // called when the user clicks an image message
    private val onMessageLongClick: (View?, Int, AMessage) -> Unit,
    private val voiceManager: VoiceManager,
    private val recyclerView: ChatDetailedRV,
    private var onPlayVideoClickListener:((Int) -> Unit)? = null,
    private var onGeoMapClickListener: ((Int) -> Unit)? = null,
    private var onGeoMapSaveScreenCallback: ((Int, String) -> Unit)? = null,
    private var onFileClickListener: ((Int) -> Unit)? = null,
    private var onContactClickListener: ((Int, ContactMessageVH.Companion.ContactActionType, MotionEvent?)-> Unit)? = null,
    private var onDownloadMediaContentClick: ((Int) -> Unit)? = null,
    private var notificatedItemCallback: ((Int) -> Unit)? = null,
    private var onBotSuggestionClick: ((Suggestion, AMessage) -> Unit)? = null
): PagedListAdapter<AMessage, RecyclerView.ViewHolder>(DiffUtilItemCallback()), StickyRecyclerHeadersAdapter<HeaderDateVH> {

    /**
     * Used as the voice panel name when the playing message is not outgoing.
     */
    var chatUserName: String? = null
    /**
     * Copied into every holder on each bind, and also checked before a sticky header is bound.
     */
    var showHeaders: Boolean = true
    /**
     * Changing the mode clears the selection and sends a CHECKBOX payload to every loaded row, so
     * rows only redraw their checkbox instead of rebinding fully.
     */
    var mode: ChatDetailedMode = ChatDetailedMode.DEFAULT
        set(value) {
            field = value
            selectedItems.clear()
            notifyItemRangeChanged(0, currentList?.size ?: 0, ChatDetailedPayload.CHECKBOX)
        }

    /**
     * One instance is shared by the text, text-link, contact and bot-card holders, so editing its
     * buffer or position affects every one of them.
     */
    val searchQuery = SearchQuery(StringBuffer(), RecyclerView.NO_POSITION)

    /**
     * Keyed by the message object itself, so lookups depend on AMessage equality; a false value
     * counts as not selected in onBindViewHolder and isSelectedIsMedia.
     */
    var selectedItems = hashMapOf<AMessage, Boolean>()

    /**
     * Called with the playing state, whether the panel should be visible, the sender name (null
     * from progress updates) and whether the panel must be rebound for a different message.
     */
    var voicePanelActionListener: ((isPlaying: Boolean, isPanelVisible: Boolean, name: String?, rebindPanel: Boolean) -> Unit)? =
        null

    private var chatInfo: ChatInfo? = null

    /**
     * Item count at the end of the last bind; checkAndRebindVoiceProgress compares it with the
     * current count to notice that the list grew or shrank.
     */
    private var prevListSize: Int? = null

    /**
     * A progress value equal to this means the track has finished, so progress runs from 0 to 100.
     */
    private val HUNDGED_PROGRESS = 100f
    private var ZERO_PROGRESS = 0f
    private val NO_POSITION = -1
    private var chatType: GroupChatTypeEnum = GroupChatTypeEnum.ONE_TO_ONE

    /**
     * Shared with all text and text-link holders so they work from the same map.
     */
    private val timePositionMap = HashMap<String, String>()

    /**
     * Positions of the previously and currently playing voice rows; both start at -1 and are
     * shifted together on each play or stop click.
     */
    private var prevPosition = NO_POSITION
    private var currentPosition = NO_POSITION

    private var isPlaying = false
    /**
     * Last value received from VoiceManager's progress listener.
     */
    private var progress = 0f

    init {
        // Needed because getItemId returns messageId; ids must be unique across the list for
        // RecyclerView to track rows.
        setHasStableIds(true)
    }

    /**
     * Messages on the same calendar day return the same id, so the sticky header library groups
     * them under one header.
     */
    override fun getHeaderId(position: Int): Long {
        return (getItem(position)!!).getDateWithoutTime()
    }

    /**
     * The enum ordinal becomes the view type, and onCreateViewHolder maps it back with
     * ChatDetailedViewType.fromInt.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)!!.getViewType().ordinal
    }

    override fun getItemId(position: Int): Long {
        return getItem(position)!!.messageId
    }

    fun setItems(items: PagedList<AMessage>) {
        submitList(items)
    }

    /**
     * Only ever switches chatType to GROUP_CHAT; a null or non-group info leaves whatever chatType
     * was set before, including by setChatType.
     */
    fun setChatInfo(info: ChatInfo?) {
        chatInfo = info
        info?.apply {
            if (this.isGroupChat()) {
                chatType = GroupChatTypeEnum.GROUP_CHAT
            }
        }
    }

    fun setChatType(type: GroupChatTypeEnum) {
        chatType = type
    }

    /**
     * Returns every key in the map, regardless of whether its Boolean value is true or false.
     */
    fun getSelectedItems(): List<AMessage> {
        return selectedItems.keys.toMutableList()
    }

    /**
     * Inflates the layout named by the view type, then builds the matching holder. Voice holders
     * get this adapter's own methods as play and seek listeners, so playback state stays here and
     * not in the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val vType = ChatDetailedViewType.fromInt(viewType)
        val view = LayoutInflater.from(parent.context).inflate(vType.layoutRes, parent, false)

        return when (vType) {
            ChatDetailedViewType.INCOMING_TEXT -> TextMessageVH(
                view,
                parent,
                searchQuery,
                timePositionMap,
                onClickableContentClick,
                onMessageLongClick
            )

            ChatDetailedViewType.OUTCOMING_TEXT -> TextMessageVH(
                view,
                parent,
                searchQuery,
                timePositionMap,
                onClickableContentClick,
                onMessageLongClick,
                onOutItemErrorClick,
                onSendIndicatorClick
            )

            ChatDetailedViewType.INCOMING_VOICE -> VoiceMessageVH(
                view,
                onMessageLongClick,
                null,
                null,
                onPlayStopClickListener = this::onVoiceVHPlayStopClick,
                onSeekListener = this::onTrackingPerformed,
                onStartStopDownloadClickListener = onDownloadMediaContentClick
            )

            ChatDetailedViewType.OUTCOMING_VOICE -> VoiceMessageVH(
                view,
                onMessageLongClick,
                onOutItemErrorClick,
                onSendIndicatorClick,
                onPlayStopClickListener = this::onVoiceVHPlayStopClick,
                onSeekListener = this::onTrackingPerformed,
                onStartStopDownloadClickListener = onDownloadMediaContentClick
            )

            ChatDetailedViewType.INCOMING_GEO -> GeoMessageVH(
                view,
                onMessageLongClick,
                onGeoMapSaveScreenCallback,
                null,
                null,
                onGeoMapClickListener = onGeoMapClickListener
            )

            ChatDetailedViewType.OUTCOMING_GEO -> GeoMessageVH(
                view,
                onMessageLongClick,
                onGeoMapSaveScreenCallback,
                onOutItemErrorClick,
                onSendIndicatorClick,
                onGeoMapClickListener = onGeoMapClickListener
            )

            ChatDetailedViewType.INCOMING_IMAGE -> ImageMessageVH(
                view,
                onMessageClick,
                onMessageLongClick,
                null,
                null,
                onDownloadFullImageClick = onDownloadMediaContentClick
            )

            ChatDetailedViewType.OUTCOMING_IMAGE -> ImageMessageVH(
                view,
                onMessageClick,
                onMessageLongClick,
                onOutItemErrorClick,
                onSendIndicatorClick,
                onDownloadFullImageClick = onDownloadMediaContentClick
            )

            ChatDetailedViewType.INCOMING_CONTACT -> ContactMessageVH(
                view,
                searchQuery,
                onMessageLongClick,
                null,
                null,
                onContactClick = onContactClickListener
            )

            ChatDetailedViewType.OUTCOMING_CONTACT -> ContactMessageVH(
                view,
                searchQuery,
                onMessageLongClick,
                onOutItemErrorClick,
                onSendIndicatorClick,
                onContactClick = onContactClickListener
            )

            ChatDetailedViewType.INCOMING_VIDEO -> VideoMessageVH(
                view,
                onMessageLongClick,
                null,
                null,
                onDownloadVideoMainContentClick = onDownloadMediaContentClick,
                onPlayVideoClickListener = onPlayVideoClickListener
            )

            ChatDetailedViewType.OUTCOMING_VIDEO -> VideoMessageVH(
                view,
                onMessageLongClick,
                onItemErrorClick = onOutItemErrorClick,
                onSendIndicatorClick = onSendIndicatorClick,
                onDownloadVideoMainContentClick = onDownloadMediaContentClick,
                onPlayVideoClickListener = onPlayVideoClickListener
            )

            ChatDetailedViewType.INCOMING_FILE -> FileMessageVH(
                view,
                onFileClickListener,
                onMessageLongClick,
                null,
                null,
                notificatedItemCallback = notificatedItemCallback
            )

            ChatDetailedViewType.OUTCOMING_FILE -> FileMessageVH(
                view,
                onFileClickListener,
                onMessageLongClick,
                onOutItemErrorClick,
                onSendIndicatorClick,
                notificatedItemCallback = notificatedItemCallback
            )

            ChatDetailedViewType.INCOMING_TEXT_LINK -> {
                TextLinkMessageVH(
                    view,
                    searchQuery,
                    timePositionMap,
                    onClickableContentClick,
                    onMessageLongClick
                )
            }

            ChatDetailedViewType.OUTCOMING_TEXT_LINK -> {
                TextLinkMessageVH(
                    view,
                    searchQuery,
                    timePositionMap,
                    onClickableContentClick,
                    onMessageLongClick,
                    onItemErrorClick = onOutItemErrorClick,
                    onSendIndicatorClick = onSendIndicatorClick
                )
            }
            // Notification rows get no callbacks at all, so they cannot be clicked, long-pressed
            // or selected through the holder.
            ChatDetailedViewType.NOTIFY -> {
                NotifyMessageVH(view)
            }
            ChatDetailedViewType.BOT_CARD -> {
                BotCardsVH(
                    view,
                    searchQuery,
                    onBotSuggestionClick
                )
            }
        }
    }

    /**
     * An empty payload list always leads to the full bind branch below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

        // Every holder created above extends BaseMessageVH, so this cast holds for all view types.
        val baseHolder = holder as BaseMessageVH<AMessage>
        baseHolder.showHeaders = showHeaders
        // curItem comes from the holder's adapter position and currentItem from the bound
        // position; suggestion and progress handling uses curItem, which is null when the position
        // is out of range.
        val curItem = getItemByPosition(baseHolder.adapterPosition)
        val isSelected = selectedItems[curItem] ?: false
        val currentItem = getItem(position)!!
        // Neighbours are looked up by index: for position 5, prevItem is item 6 and nextItem is
        // item 4. Either is null at the ends of the list.
        val prevItem = getItemByPosition(position + 1)
        val nextItem = getItemByPosition(position - 1)

        // Runs before the payload check, so avatar and name flags are recomputed even on partial
        // checkbox or progress updates.
        showMembersAvatars(currentItem, prevItem, nextItem, position, baseHolder)
        baseHolder.setChatType(chatType)

        // Only the first payload is checked. A BUTTON or BUTTON_WAVEFORM payload matches none of
        // these three branches and falls through to the full bind.
        if (payloads.isNotEmpty() && payloads[0] == ChatDetailedPayload.CHECKBOX) {
            baseHolder.changeCheckBoxVisibility(mode, isSelected)
        } else if (payloads.isNotEmpty() && payloads[0] == ChatDetailedPayload.UPLOAD_PROGRESS) {
            curItem?.let {
                baseHolder.updateUploadProgress(curItem)
            }
        } else if (payloads.isNotEmpty() && payloads[0] == ChatDetailedPayload.COMPRESS_PROGRESS) {
            // Assumes only video holders receive COMPRESS_PROGRESS payloads, since the cast is not
            // checked.
            curItem?.let {
                (holder as VideoMessageVH).updateCompressProgress(curItem)
            }
        } else {
            // Must run before bindViewHolder so currentPosition points at the playing message
            // again after the list changes size.
            checkAndRebindVoiceProgress()
            baseHolder.hideSuggestions()
            baseHolder.bindViewHolder(currentItem, prevItem, mode, isSelected)
            if (currentItem is VoiceMessageModel && holder is VoiceMessageVH) {
                bindVoiceHolderEvents(payloads, holder)
            }
            // Bot suggestions are shown only on the row at adapter position 0. They are hidden
            // first on every full bind so a recycled holder does not keep another row's buttons.
            if (holder.adapterPosition == 0 && curItem?.suggestionVisibility == true) {
                val suggestions = curItem.suggestions
                suggestions?.let {
                    baseHolder.showSuggestions(suggestions.toMutableList()) { suggestion ->
                        onBotSuggestionClick?.invoke(suggestion, curItem)
                    }
                }
            }
        }
        // Recorded after every bind, partial or full, as the baseline for the next size check.
        prevListSize = itemCount
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Decides avatar and sender name visibility for incoming rows in chats that have a
     * conversation id. Both flags are reset to false first because holders are recycled.
     */
    private fun showMembersAvatars(model: AMessage, prevItem: AMessage?, nextItem: AMessage?, position: Int, holder: BaseMessageVH<in AMessage>) {
        chatInfo?.let {
            if (it.conversation_id.isNotEmpty()) {
                if (model.type != MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE && model.direction == MessageDirectionEnum.INCOMING) {
                    var showAvatar = false
                    holder.setShowChatMemberAvatar(showAvatar)
                    holder.showUserName(showAvatar)
                        // The avatar shows when there is no next item, when both sender numbers
                        // are known and differ, or, when a number is missing, at position 0 or
                        // after an RCS-capable notice. With senders A, A, B at positions 0, 1, 2,
                        // position 1 gets no avatar because position 0 is also A, while position 2
                        // gets one.
                        when {
                            nextItem == null -> {
                                showAvatar = true
                                holder.setShowChatMemberAvatar(showAvatar)
                            }
                            model.fromMsisdn != null && nextItem.fromMsisdn != null -> {
                                if (nextItem.fromMsisdn != model.fromMsisdn) {
                                    showAvatar = true
                                    holder.setShowChatMemberAvatar(showAvatar)
                                }
                            }
                            position == 0 || nextItem.type == MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE -> {
                                showAvatar = true
                                holder.setShowChatMemberAvatar(showAvatar)
                            }
                        }
                        when {
                            // The name shows when the previous item's sender differs or is
                            // unknown, including when there is no previous item. With senders A,
                            // A, B at positions 0, 1, 2, position 1 shows its name because
                            // position 2 is B, and position 0 does not.
                            prevItem?.fromMsisdn != null -> {
                                if (prevItem.fromMsisdn!! != model.fromMsisdn) {
                                    holder.showUserName(true)
                                }
                            }
                            else -> {
                                holder.showUserName(true)
                            }
                        }
                    // Reports position + 1 to notificatedItemCallback whenever this row shows an
                    // avatar.
                    if (showAvatar) {
                        notificatedItemCallback?.invoke(position + 1)
                    }
                }
            }
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderDateVH {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chat_header, parent, false)
        return HeaderDateVH(itemView)
    }

    /**
     * With headers off, the header holder is left unbound.
     */
    override fun onBindHeaderViewHolder(holder: HeaderDateVH, position: Int) {
        if (showHeaders) {
            holder.bind(getItem(position)!!)
        }
    }

    /**
     * Only the progress value is forwarded to VoiceManager; isTracking is not used.
     */
    fun onTrackingPerformed(isTracking: Boolean, progress: Float) {
        voiceManager.setTrackingProgress(progress)
    }

    /**
     * Starts, pauses or resumes the voice message at the given position, updates the panel, and
     * refreshes the affected rows with button payloads.
     */
    fun onVoiceVHPlayStopClick(
        position: Int,
        ignoreMode: Boolean = false,
    ) {
        // In multi-select mode a play tap is ignored unless the caller passes ignoreMode.
        if (mode == ChatDetailedMode.MULTI_SELECT && !ignoreMode) {
            return
        }

        // A position outside the list, including -1 from play() before anything has played, ends
        // the call without changing any state.
        getItemByPosition(position) ?: return
        prevPosition = currentPosition
        currentPosition = position

        val nameFromMsisdn = getItemByPosition(position)
        val curMsg = getItemByPosition(position)
        // Outgoing messages use the localized "you" string as the panel name; all others use
        // chatUserName, which may be null.
        val name =
            if (curMsg?.direction == MessageDirectionEnum.OUTGOING) App
                .getContext()
                .resources
                .getString(R.string.screen_messenger_chat_you)
            else chatUserName
        // Toggle only if the same row is tapped again and VoiceManager still holds that row's
        // file. If the row now holds a different file, this check fails and the file is played
        // from the start.
        if ((prevPosition == currentPosition) && (nameFromMsisdn?.content == voiceManager.currentFilePath)) {
            if (isPlaying) {
                voiceManager.pause()
                isPlaying = false
                voicePanelActionListener?.invoke(isPlaying, false, name, false)
            } else {
                voiceManager.playAfterPause(getItemByPosition(position)!!.content)
                isPlaying = true
                voicePanelActionListener?.invoke(isPlaying, true, name, false)
            }

        } else if (prevPosition == NO_POSITION) {
            // Reached on the first play after construction, when prevPosition is still -1; the
            // panel is shown without a rebind.
            voiceManager.play(getItemByPosition(position)!!.content)
            isPlaying = true
            voicePanelActionListener?.invoke(isPlaying, true, name, false)
        } else {
            // A different message than before, so rebindPanel is true and the panel is refreshed
            // for the new sender.
            voiceManager.play(getItemByPosition(position)!!.content)
            isPlaying = true
            voicePanelActionListener?.invoke(isPlaying, true, name, true)
        }

        // When the track changes, the old row gets BUTTON_WAVEFORM so its waveform is reset and
        // the new row gets BUTTON. Tapping the same row only updates its button.
        if (prevPosition != currentPosition) {
            if (prevPosition == NO_POSITION) {
                notifyItemChanged(currentPosition, ChatDetailedPayload.BUTTON)
            } else {
                notifyItemChanged(prevPosition, ChatDetailedPayload.BUTTON_WAVEFORM)
                notifyItemChanged(currentPosition, ChatDetailedPayload.BUTTON)
            }
        } else {
            notifyItemChanged(currentPosition, ChatDetailedPayload.BUTTON)
        }
    }

    /**
     * After the list grows or shrinks while audio plays, finds the row whose content equals
     * VoiceManager's current file and makes it currentPosition. If several rows match, the last
     * index wins.
     */
    private fun checkAndRebindVoiceProgress() {
        val curSize = itemCount
        val prevSize = prevListSize
        if ((prevSize == null || curSize != prevSize) && voiceManager.isPlaying) {
            voiceManager.currentFilePath

            currentList?.forEachIndexed { index, message ->
                if (message.content == voiceManager.currentFilePath) {
                    prevPosition = currentPosition
                    currentPosition = index
                }
            }
        }
    }

    /**
     * With a payload, only the play button or waveform is updated. On a full bind the row is reset
     * and takes over VoiceManager's single progress listener.
     */
    private fun bindVoiceHolderEvents(payloads: MutableList<Any>, holder: VoiceMessageVH) {
        if (payloads.isNotEmpty()) {
            if (payloads[0] == ChatDetailedPayload.BUTTON) {
                holder.changeButtonState()
            } else if (payloads[0] == ChatDetailedPayload.BUTTON_WAVEFORM) {
                holder.resetWaveform()
            }
        } else {
            holder.setProgress(ZERO_PROGRESS)
            holder.setTouchable(false)
            // This replaces any listener set by an earlier bind. It updates whatever
            // VoiceMessageVH is at currentPosition, so the row it was created for does not matter.
            // The panel is notified on every tick.
            voiceManager.progressListener = { progress ->
                this.progress = progress

                if (this.progress == HUNDGED_PROGRESS) {
                    // At 100 the track counts as finished: playback state is cleared, the panel is
                    // hidden, and the current row is fully rebound.
                    isPlaying = false
                    holder.bindClickPosition(prevPosition, currentPosition, isPlaying)
                    voicePanelActionListener?.invoke(isPlaying, false, null, false)
                    notifyItemChanged(currentPosition)
                }
                voicePanelActionListener?.invoke(isPlaying, false, null, false)
                recyclerView.findViewHolderForAdapterPosition(currentPosition)
                    ?.let { holder ->
                        if (holder is VoiceMessageVH) {
                            holder.setProgress(progress)
                        }
                    }

            }
            // Gives the holder the playback positions and state so it can draw its button.
            holder.bindClickPosition(prevPosition, currentPosition, isPlaying)
        }
    }

    /**
     * Linear scan over the loaded list, O(n). Returns -1 when there is no list or no message has
     * that id.
     */
    fun findMessagePositionById(messageId: Long): Int {
        val list = currentList ?: return -1
        for (index in 0 until list.size) {
            if (getItemByPosition(index)!!.messageId == messageId) {
                return index
            }
        }
        return -1
    }

    /**
     * Returns null for -1 and for any index outside 0 until itemCount, so callers can pass
     * neighbour or stale positions without range checks.
     */
    fun getItemByPosition(position: Int): AMessage? {
        return if (position != NO_POSITION && itemCount > 0 && position >= 0 && position < itemCount) {
            getItem(position)
        } else {
            null
        }
    }

    /**
     * Delegates to play, so both methods toggle the current row: they pause if it is playing and
     * resume otherwise.
     */
    fun pause(ignoreMode: Boolean = false) {
        play(ignoreMode)
    }

    fun play(ignoreMode: Boolean = false) {
        onVoiceVHPlayStopClick(currentPosition, ignoreMode)
    }

    /**
     * True when at least one entry marked true is not a plain MESSAGE type. For example, one
     * selected text and one selected image returns true; only selected texts returns false.
     */
    fun isSelectedIsMedia(): Boolean {

        val itemsList = selectedItems
            .filter { it.value }
            .filter { it.key.type != MessageTypeEnum.MESSAGE }

        return itemsList.isNotEmpty()
    }

}
