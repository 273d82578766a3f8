/*
 * A RecyclerView for a chat thread that wraps a ChatDetailedAdapter with its own adapter setup,
 * touch handling and scroll helpers. Setting a non-null adapter turns on stable ids, installs an
 * item animator, a sticky date-header decoration and a margin on the last item, and registers an
 * observer that refreshes the headers when the whole data set changes. Touches pass through an
 * item touch listener into a gesture detector but are never intercepted. A long press reports the
 * item to the long-click callback, and while the adapter is in selection mode a tap toggles the
 * item in the adapter's selectedItems map. Scroll helpers turn message ids into adapter positions
 * and do nothing when an id is not found.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.recycler

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.vibration.UtilVibration
import ru.tormevex.views.helpers.CustomMarginsDecoration
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.chats.models.message.BotMessageModel
import ru.telvolin.connect.helpers.chats.models.message.NotifyMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedAdapter
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedPayload
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.HeaderDateVH
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.scrollToPositionWithOffset
import ru.telvolin.connect.utils.setScrollEnabled

class ChatDetailedRV @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Assigned only when a non-null adapter is set; the data observer's onChanged depends on it.
     */
    private lateinit var headersDecoration: StickyRecyclerHeadersDecoration

    private lateinit var lastItemDecoration: CustomMarginsDecoration

    /**
     * Kept as a field so selectItemOnLongPressed can reach its selection toggle directly.
     */
    private val rvOnGestureListener = RecyclerViewOnGestureListener()
    private val gestureDetector = GestureDetectorCompat(context, rvOnGestureListener)

    private var smoothScroller: RecyclerView.SmoothScroller? = null

    var onSizeChangeAction: (() -> Unit)? = null

    private var onItemLongClick: ((View, AMessage, Int) -> Unit)? = null
    private var onHasSelectedCheckboxAction: ((Int, AMessage?) -> Unit)? = null

    /**
     * Adapter position of the search hit focused last, or -1 (NO_POSITION) when none is focused,
     * so that row can be rebound when the focus moves.
     */
    private var itemSearchPositionFocuse = -1

    /**
     * Written by the touch listener: it is true only while MOVE events arrive as the list is being
     * dragged, and any other event over a child resets it to false.
     */
    var isRecyclerScrollsByUser = false

    /** The newest message (adapter position 0) is in view. */
    val isScrolledToStart: Boolean
        get() = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() == 0

    /** The oldest loaded message is in view. */
    val isScrolledToEnd: Boolean
        get() = (layoutManager as? LinearLayoutManager)
            ?.let { it.findLastVisibleItemPosition() == (adapter?.itemCount ?: 0) - 1 } ?: false

    init {
        // The listener always returns false, so scrolling and child clicks keep working while
        // gestures are observed.
        addOnItemTouchListener(SimpleOnItemTouchListener())
    }

    fun setOnItemClickAction(
        onItemLongClick: (View, AMessage, Int) -> Unit, onHasSelectedCheckboxAction: (Int, AMessage?) -> Unit,
    ) {
        this.onItemLongClick = onItemLongClick
        this.onHasSelectedCheckboxAction = onHasSelectedCheckboxAction
    }

    private val chatAdapter: ChatDetailedAdapter
        get() = adapter as ChatDetailedAdapter

    override fun setAdapter(adapter: Adapter<*>?) {
        initAdapter(adapter)
        super.setAdapter(adapter)
    }

    private fun initAdapter(adapter: Adapter<*>?) {
        if (adapter == null) return
        // Runs before the observer is registered and before super.setAdapter, because RecyclerView
        // rejects a stable-id change on an adapter that already has observers.
        adapter.setHasStableIds(true)
        adapter.registerAdapterDataObserver(AdapterDataObserver())

        itemAnimator = ChatRecyclerItemAnimator()

        // Throws ClassCastException unless the adapter is a ChatDetailedAdapter, which the
        // chatAdapter getter also assumes.
        headersDecoration = StickyRecyclerHeadersDecoration(adapter as ChatDetailedAdapter as StickyRecyclerHeadersAdapter<HeaderDateVH>)
        lastItemDecoration = CustomMarginsDecoration()
        lastItemDecoration.applyToLastElementOnly(true)
        // The 16dp dimension goes in as the third offset, and applyToLastElementOnly limits it to
        // the final item.
        lastItemDecoration.setOffsets(0, 0, resources.getDimensionPixelSize(R.dimen.d_margin_16dp), 0)

        addItemDecoration(headersDecoration)
        addItemDecoration(lastItemDecoration)
    }

    /**
     * Toggles selection through the same path as a tap, but without the selection-mode check that
     * onSingleTapUp applies.
     */
    fun selectItemOnLongPressed(position: Int) {
        rvOnGestureListener.handleMultiSelectItemTouch(position)
    }

    /**
     * Position 0 holds the newest message, so this jumps to it without animation.
     */
    fun scrollToStart() {
        if (chatAdapter.currentList.isNullOrEmpty()) { return }

        scrollToPosition(0)
    }

    fun scrollToEnd() {
        if (chatAdapter.currentList.isNullOrEmpty()) { return }

        val lastPosition = chatAdapter.currentList!!.size - 1
        if (lastPosition <= -1) return

        scrollToPosition(lastPosition)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Runs after the superclass has taken the new size, on every size change.
        onSizeChangeAction?.invoke()
    }

    fun getItemByView(itemView: View): AMessage? {
        val position = getChildAdapterPosition(itemView)
        // A view that is not bound to an adapter position, such as one being removed, gives null.
        return if (position == NO_POSITION) null
        else chatAdapter.getItemByPosition(position)
    }

    /**
     * Returns null when no layout manager is set.
     */
    fun setScrollEnabled(scrollEnabled: Boolean): Unit? =
        layoutManager?.setScrollEnabled(scrollEnabled)


    fun scrollToMessage(messageId: Long) {
        val position = findPosition(messageId)
        if (position == NO_POSITION) { return }

        smoothScrollToPosition(position)
    }

    fun scrollToMessageWithOffset(messageId: Long) {
        val position = findPosition(messageId)
        scrollToPositionWithOffset(position)
    }
    fun scrollToPositionWithOffset(position: Int) {
        if (position == NO_POSITION) { return }
        // Requires the view's context to be an Activity or the cast throws; a 1920 px display
        // gives an offset of 960 px.
        val screenOffset = UtilDisplay.getDisplayHeight(context as Activity) / 2
        scrollToPositionWithOffset(position, screenOffset)
    }

    fun scrollToPositionWithOffset(position: Int, offset: Int) {
        if (position == NO_POSITION) { return }
        layoutManager?.scrollToPositionWithOffset(position, offset)
    }

    fun scrollToMessageAlwaysTop(messageId: Long) {
        val position = findPosition(messageId)
        if (position == NO_POSITION) { return }
        // Rebinds the previously focused row before its position is overwritten, then rebinds the
        // new row after the adapter's search focus points to it.
        updateItemSearchPositionInFocuse()
        chatAdapter.searchQuery.setFocusedAdapterPosition(position)
        itemSearchPositionFocuse = position
        // A quarter of the display height; for example, 2400 px gives 600 px.
        scrollToPositionWithOffset(position, UtilDisplay.getDisplayHeight(context as Activity) / 4)
        updateItemSearchPositionInFocuse()
    }

    fun updateItemSearchPositionInFocuse() {
        if (itemSearchPositionFocuse != NO_POSITION) {
            chatAdapter.notifyItemChanged(itemSearchPositionFocuse)
        }
    }

    fun initSearchScroller() {
        // Built only once; SNAP_TO_START aligns the target item with the start edge of the list.
        if (smoothScroller == null) {
            val context = App.getActivity().applicationContext
            smoothScroller = object : LinearSmoothScroller(context) {
                override fun getVerticalSnapPreference() = SNAP_TO_START
            }
        }
    }

    fun findPosition(messageId: Long): Int {
        // Callers read NO_POSITION as meaning the id is not in the adapter.
        return chatAdapter.findMessagePositionById(messageId)
    }

    fun itemExistInAdapter(messageId: Long): Boolean {
        return findPosition(messageId) != NO_POSITION
    }

    private inner class AdapterDataObserver : RecyclerView.AdapterDataObserver() {

        /**
         * Insertions leave the headers as they are; only a full onChanged invalidates them.
         */
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            return
        }

        override fun onChanged() {
            headersDecoration.invalidateHeaders()
        }

    }

    private inner class SimpleOnItemTouchListener : RecyclerView.SimpleOnItemTouchListener() {

        override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
            val v = findChildViewUnder(motionEvent.x, motionEvent.y)

            if (v != null) {
                // Only touches over a child with a view holder reach the detector, so long presses
                // and taps always map to a real row.
                if (recyclerView.getChildViewHolder(v) != null) {
                    gestureDetector.onTouchEvent(motionEvent)
                }

                isRecyclerScrollsByUser =
                    motionEvent.action == MotionEvent.ACTION_MOVE &&
                        recyclerView.scrollState == SCROLL_STATE_DRAGGING
            }

            return false
        }

    }

    private inner class RecyclerViewOnGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent): Boolean = true

        override fun onLongPress(e: MotionEvent) {
            // Если находимся в режиме множественного выбора, то длинный клик блочим
            if (chatAdapter.mode.isSelected()) { return }

            val v: View = findChildViewUnder(e.x, e.y) ?: return
            val position = getChildAdapterPosition(v)
            if (position == NO_POSITION) { return }

            // A short 50 ms vibration confirms the long press before the callback runs.
            UtilVibration.vibrate(50L)
            onSingleTapUp(e)

            // Throws if the adapter has no item at a position that RecyclerView still reports as
            // bound.
            val item = chatAdapter.getItemByPosition(position)!!
            onItemLongClick?.invoke(v, item, position)
        }

        override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
            val v = findChildViewUnder(motionEvent.x, motionEvent.y) ?: return false
            val position = getChildAdapterPosition(v)
            if (position == NO_POSITION) { return false }

            // Outside selection mode the tap is not consumed, so normal click handling goes on.
            if (!chatAdapter.mode.isSelected()) {
                return false
            }

            handleMultiSelectItemTouch(position)
            return true
        }

        fun handleMultiSelectItemTouch(position: Int) {
            if (position == NO_POSITION) { return }

            // May be null, in which case nothing is stored, but the row is still rebound and the
            // callback still runs.
            val item = chatAdapter.getItemByPosition(position)

            // Нельзя выбирать уведомления и ботов
            if (item is NotifyMessageModel || item is BotMessageModel) { return }

            var isChecked = true
            val isCheckedValue = chatAdapter.selectedItems[item]
            // Toggle rule: an entry that is true is removed, and any other state stores true; one
            // selected item becomes zero after one tap.
            if (isCheckedValue != null && chatAdapter.selectedItems[item] == true) {
                chatAdapter.selectedItems.remove(item)
                isChecked = false
            }
            if (item != null && isChecked) {
                chatAdapter.selectedItems[item] = isChecked
            }
            // The CHECKBOX payload allows a partial rebind of just the checkbox, not the whole
            // row.
            chatAdapter.notifyItemChanged(position, ChatDetailedPayload.CHECKBOX)

            onHasSelectedCheckboxAction?.invoke(chatAdapter.getSelectedItems().size, item)
        }

    }

}
