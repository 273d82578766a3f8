/*
 * A RecyclerView subclass that reads taps and long presses through a GestureDetector fed by an
 * item-touch listener. A long press switches the ChatsAdapter into MULTI_SELECT and marks that
 * row. After that, taps toggle rows; otherwise taps are re-sent to the row as a synthetic down/up
 * pair. Both paths share the adapter's mode and selectedItems and report the selected count
 * through onItemClick. The adapter must be a ChatsAdapter.
 */
package ru.telvolin.connect.screens.sms_chat.rv

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent

import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import ru.tormevex.utils.vibration.UtilVibration
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.screens.sms_chat.adapter.ChatsAdapter
import ru.telvolin.connect.screens.sms_chat.adapter.ChatsMode
import ru.telvolin.connect.utils.isSelected

open class ChatsRV @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr){
    /**
     * Receives the number of selected items after each selection change.
     */
    private var onItemClick: ((selectedItemCount: Int) -> Unit)? = null
    private var onItemLongClick: ((chatModel: ChatModel, position: Int) -> Unit)? = null

    /**
     * These are declared above the init block, so they are initialised before initTouchListener
     * registers touchListener.
     */
    private val rvOnGestureListener = RecyclerViewOnGestureListener()
    private val gestureDetector = GestureDetectorCompat(context, rvOnGestureListener)
    private val touchListener = SimpleOnItemTouchListener()

    init {
        initTouchListener()
    }

    fun initTouchListener() {
        addOnItemTouchListener(touchListener)
    }

    /**
     * Adds a listener next to the default one; it does not replace it.
     */
    fun setTouchListener(listener: OnItemTouchListener) {
        addOnItemTouchListener(listener)
    }

    /**
     * Removes only the default listener; listeners added via setTouchListener stay.
     */
    fun removeTouchListener() {
        removeOnItemTouchListener(touchListener)
    }

    /**
     * This does nothing unless the current itemAnimator is a SimpleItemAnimator.
     */
    fun setSupportsChangeAnimations(support: Boolean) {
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = support
    }

    fun setOnItemClickAction(
        onItemLongClick: ((chatModel: ChatModel, position: Int) -> Unit)?,
        onItemClick: ((selectedItemCount: Int) -> Unit)? = null
    ) {
        this.onItemLongClick = onItemLongClick
        this.onItemClick = onItemClick
    }

    /**
     * Throws if the adapter is unset or of another type.
     */
    private fun getChatsAdapter(): ChatsAdapter = adapter as ChatsAdapter

    private inner class SimpleOnItemTouchListener : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(
            recyclerView: RecyclerView,
            motionEvent: MotionEvent
        ): Boolean {
            // Touches outside any row are never intercepted.
            val child = findChildViewUnder(motionEvent.x, motionEvent.y)
                ?: return false

            recyclerView.getChildViewHolder(child) ?: return false

            // Whatever the detector returns decides interception. Since onDown returns false, the
            // start of a gesture is not intercepted here.
            return gestureDetector.onTouchEvent(motionEvent)
        }
    }

    private inner class RecyclerViewOnGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return false
        }

        override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
            val child = findChildViewUnder(motionEvent.x, motionEvent.y)
                ?: return false

            val position: Int = getChildAdapterPosition(child)
            // -1 is RecyclerView.NO_POSITION: the row is not yet or no longer bound.
            if (position == -1) {
                return false
            }

            // In selection mode, a tap toggles the row and is consumed.
            if (getChatsAdapter().mode.isSelected()) {
                handleMultiSelectItemTouch(position)
                return true
            } else {
                // Forward the tap to the child as a down/up pair in its own coordinates
                val uptimeMillis = SystemClock.uptimeMillis()
                // The up event is stamped 100 ms after the down. Both use row-relative
                // coordinates: a tap at x=300 on a row whose x is 20 is sent as x=280.
                val sendToBackUpTime = uptimeMillis + 100
                val downEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_DOWN, motionEvent.x - child.x, motionEvent.y - child.y, 0)
                child.dispatchTouchEvent(downEvent)
                val upEvent = MotionEvent.obtain(sendToBackUpTime, sendToBackUpTime, MotionEvent.ACTION_UP, motionEvent.x - child.x, motionEvent.y - child.y, 0)
                child.dispatchTouchEvent(upEvent)
                // This returns both events to the MotionEvent pool, so they must not be used
                // afterwards.
                downEvent.recycle()
                upEvent.recycle()
            }
            return false
        }

        fun handleMultiSelectItemTouch(position: Int) {
            if (position == -1) {
                return
            }

            getChatsAdapter().apply {
                // Flips the stored flag, so tapping the same row twice deselects it.
                val newIsSelected = !selectedItems.get(position)
                selectedItems.put(position, newIsSelected)
                notifyItemChanged(position)

                // Reports the size of getSelectedItems() after the change, e.g. 3 after selecting
                // a third row.
                onItemClick?.invoke(getSelectedItems().size)
            }
        }

        override fun onLongPress(e: MotionEvent) {
            // A long press while already selecting does nothing; taps handle toggling then.
            if (getChatsAdapter().mode.isSelected()) return
            val child = findChildViewUnder(e.x, e.y) ?: return
            val position = getChildAdapterPosition(child)
            if (position == -1) {
                return
            }

            UtilVibration.vibrate(50)

            getChatsAdapter().apply {
                // The mode is set before notifyItemChanged, so the rebound row is drawn in
                // selection mode.
                mode = ChatsMode.MULTI_SELECT

                selectedItems.put(position, true)
                notifyItemChanged(position)

                onItemClick?.invoke(getSelectedItems().size)

                val item = getItem(position)
                // The long-click callback runs last, after the row is recorded as selected and the
                // count is reported.
                onItemLongClick?.invoke(item, position)
            }
        }
    }
}
