/*
 * A RecyclerView of chats that detects item taps and long presses with one gesture detector, not
 * with listeners on each row. An item touch listener passes each event that lands over a child to
 * that detector but never intercepts, so the rows and the list's own scrolling still get the real
 * events. A long press puts the adapter into MULTI_SELECT mode and marks the pressed row. While
 * the adapter's mode counts as selected, taps toggle rows and report how many are selected.
 * Otherwise a tap is sent to the child again as a new down/up pair.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat.rv

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import ru.tormevex.utils.vibration.UtilVibration
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.screens.chats_stream.sms_chat.adapter.ChatsAdapterStream
import ru.telvolin.connect.screens.chats_stream.sms_chat.adapter.ChatsModeStream
import ru.telvolin.connect.utils.isSelected

class ChatsRVStream @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private var gestureDetector: GestureDetectorCompat
    private val rvOnGestureListener = RecyclerViewOnGestureListener()
    /**
     * Gets the pressed view, its item and its position, after the row is already marked.
     */
    private var onItemLongClick: ((view: View, item: ChatModel, position: Int) -> Unit)? = null
    /**
     * Gets the adapter's selected-item count after every toggle and after the long press that
     * starts selection.
     */
    private var onItemClick: ((selectedListSize: Int) -> Unit)? = null

    init {
        gestureDetector = GestureDetectorCompat(context, rvOnGestureListener)
        addOnItemTouchListener(SimpleOnItemTouchListener())
    }

    /**
     * Replaces both callbacks; leaving out the second argument clears onItemClick, because its
     * default is null.
     */
    fun setOnItemClickAction(
        onItemLongClick: ((view: View, item: ChatModel, position: Int) -> Unit)?,
        onItemClick: ((selectedListSize: Int) -> Unit)? = null
    ) {
        this.onItemLongClick = onItemLongClick
        this.onItemClick = onItemClick
    }

    /**
     * Casts again on every access, so any gesture over a child throws if the adapter is null or is
     * not a ChatsAdapterStream.
     */
    private val chatsAdapter: ChatsAdapterStream
        get() = adapter as ChatsAdapterStream

    private inner class RecyclerViewOnGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent): Boolean {
            // The intercept listener ignores the detector's result, so this value does not affect
            // interception.
            return true
        }

        override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
            val childView = findChildViewUnder(motionEvent.x, motionEvent.y) ?: return false
            val position = getChildAdapterPosition(childView)

            if (position != NO_POSITION) {
                return if (chatsAdapter.mode.isSelected()) {
                    handleMultiSelectItemTouch(position)
                    true
                } else {
                    // Replay the tap on the child view as a synthetic down/up pair
                    val downTime = SystemClock.uptimeMillis()
                    // Both events are stamped now, with the up 100 ms later; coordinates become
                    // child-local, e.g. a tap at y=450 over a child at y=400 gives y=50.
                    val upTime = downTime + 100
                    val eventDown = MotionEvent.obtain(
                        downTime,
                        downTime,
                        MotionEvent.ACTION_DOWN,
                        motionEvent.x - childView.x,
                        motionEvent.y - childView.y,
                        0
                    )
                    childView.dispatchTouchEvent(eventDown)

                    val eventUp = MotionEvent.obtain(
                        upTime,
                        upTime,
                        MotionEvent.ACTION_UP,
                        motionEvent.x - childView.x,
                        motionEvent.y - childView.y,
                        0
                    )

                    childView.dispatchTouchEvent(eventUp)

                    // Recycle the obtained MotionEvents when they are no longer needed
                    eventDown.recycle()
                    eventUp.recycle()
                    // Returns false even though the tap was delivered to the child.
                    false
                }
            }
            return false
        }
        fun handleMultiSelectItemTouch(position: Int) {
            if (position == NO_POSITION) {
                return
            }

            // A position with no entry reads as unchecked, so the first tap sets it true and the
            // next tap stores false.
            val wasChecked = chatsAdapter.selectedItems.get(position, false)
            chatsAdapter.selectedItems.put(position, wasChecked.not())
            chatsAdapter.notifyItemChanged(position)

            onItemClick?.invoke(chatsAdapter.getSelectedItems().size)
        }

        override fun onLongPress(e: MotionEvent) {
            // Ignored in selection mode, so a long press cannot restart the selection.
            if (chatsAdapter.mode.isSelected()) {
                return
            }

            val childView = findChildViewUnder(e.x, e.y) ?: return
            val position = getChildAdapterPosition(childView)

            if (position != NO_POSITION) {
                UtilVibration.vibrate(50)
                // The mode changes before the row is marked and refreshed, and onItemClick runs
                // before onItemLongClick.
                chatsAdapter.mode = ChatsModeStream.MULTI_SELECT
                chatsAdapter.selectedItems.put(position, true)
                chatsAdapter.notifyItemChanged(position)

                onItemClick?.invoke(chatsAdapter.getSelectedItems().size)

                val item = chatsAdapter.getItem(position)
                onItemLongClick?.invoke(childView, item, position)
            }
        }
    }

    private inner class SimpleOnItemTouchListener : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
            val childView = findChildViewUnder(motionEvent.x, motionEvent.y)
            // Only events over a child reach the detector, so a gesture that begins or ends
            // between rows is seen only in part.
            if (childView != null && recyclerView.getChildViewHolder(childView) != null) {
                gestureDetector.onTouchEvent(motionEvent)
            }
            // Returning false means RecyclerView never takes the event stream.
            return false
        }
    }
}
