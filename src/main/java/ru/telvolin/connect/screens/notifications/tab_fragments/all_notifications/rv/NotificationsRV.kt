/*
 * A RecyclerView that turns touches on its rows into item callbacks. An item touch listener feeds
 * each intercepted event that lands on a row into a GestureDetectorCompat. A completed single tap
 * then calls onItemClick, and the detector's long-press callback vibrates and calls
 * onItemLongClick. Both callbacks look up the row's model through the adapter, which must be an
 * AllNotificationsAdapter. Both callbacks stay null, so touches do nothing, until
 * setOnItemClickAction is called.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.all_notifications.rv

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import ru.tormevex.utils.vibration.UtilVibration
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyModelInterface
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.adapter.AllNotificationsAdapter

class NotificationsRV @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private inner class RecyclerViewOnGestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Fires from the detector once a press is held; the row under the press point is resolved
         * again, and rows without an adapter position, such as ones being removed, are ignored.
         */
        override fun onLongPress(motionEvent: MotionEvent) {
            findChildViewUnder(motionEvent.x, motionEvent.y)?.apply {
                val pos = getChildAdapterPosition(this)
                if (pos != NO_POSITION) {
                    UtilVibration.vibrate(50)
                    onItemLongClick?.invoke(
                        this, motionEvent, notificationsAdapter.getItem(pos), pos
                    )
                }
            }
        }

        /**
         * Returning true makes the detector's onTouchEvent report the tap on ACTION_UP, which is
         * what lets the touch listener treat that event as a click.
         */
        override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
            return true
        }
    }

    /** Listener, который передает одиночные тапы по элементам списка в onItemClick
     */
    private inner class SimpleOnItemTouchListener : RecyclerView.SimpleOnItemTouchListener() {

        override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
            findChildViewUnder(motionEvent.x, motionEvent.y)?.apply {

                if (recyclerView.getChildViewHolder(this) != null) {

                    if (gestureDetector.onTouchEvent(motionEvent)) {
                        val pos = recyclerView.getChildAdapterPosition(this)
                        if (pos != NO_POSITION) {
                            notificationsAdapter.getItem(pos).also { notifyModel ->
                                onItemClick?.invoke(notifyModel, pos)
                            }
                        }
                    }
                }
            }
            // Always false, so the list never takes the gesture for itself: scrolling and the
            // rows' own click listeners keep receiving the events.
            return false
        }
    }

    //--------------------------------------------Variables------------------------------------------
    private lateinit var gestureDetector: GestureDetectorCompat

    /**
     * Declared before init so it is already set when the detector is built there, since property
     * initializers and init blocks run in declaration order.
     */
    private val rvOnGestureListener = RecyclerViewOnGestureListener()

    /**
     * Cast on each access; a null adapter or one of another type throws.
     */
    private val notificationsAdapter: AllNotificationsAdapter
        get() = adapter as AllNotificationsAdapter

    private var onItemLongClick: ((view: View, motionEvent: MotionEvent, notifyModel: BaseNotifyModelInterface, pos: Int) -> Unit)? = null

    private var onItemClick: ((notifyModel: BaseNotifyModelInterface, pos: Int) -> Unit)? = null


    init {
        gestureDetector = GestureDetectorCompat(context, rvOnGestureListener)
        addOnItemTouchListener(SimpleOnItemTouchListener())
    }

    //----------------------------------------------Public-------------------------------------------
    /**
     * @param onItemLongClick -- обработчик долгих тапов на элементы списка
     */
    fun setOnItemClickAction(
        onItemLongClick: ((view: View, motionEvent: MotionEvent, notifyModel: BaseNotifyModelInterface, pos: Int) -> Unit)?,
        onItemClick: ((notifyModel: BaseNotifyModelInterface, pos: Int) -> Unit)? = null
    ) {
        this.onItemLongClick = onItemLongClick
        this.onItemClick = onItemClick
    }
}
