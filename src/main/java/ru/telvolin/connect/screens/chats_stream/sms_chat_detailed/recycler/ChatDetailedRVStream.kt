/*
 * A chat RecyclerView that prepares its ChatDetailedAdapterStream when one is set and turns
 * touches into selection gestures. Touches over a list item are passed to a GestureDetectorCompat
 * through an item touch listener that never consumes them. In selection mode a single tap toggles
 * that item's flag in the adapter's selectedItems. Outside that mode a long press vibrates and
 * reports the view, message and position to the callback given to setOnItemClickAction. After each
 * toggle the selected count goes to the second callback, and helpers that use chatAdapter need an
 * adapter of that type to have been set.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.recycler

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.vibration.UtilVibration
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter.ChatDetailedAdapterStream
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.scrollToPositionWithOffset
import ru.telvolin.connect.utils.setScrollEnabled

class ChatDetailedRVStream @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Assigned in initAdapter and read by AdapterDataObserver.onChanged to drop cached date
     * headers.
     */
    private lateinit var headersDecoration: StickyRecyclerHeadersDecoration

    private var onItemLongClick: ((View, AMessage, Int) -> Unit)? = null

    private var onHasSelectedCheckboxAction: ((Int) -> Unit)? = null

    /**
     * Runs after each size change, once the superclass has handled it.
     */
    var onSizeChangeAction: (() -> Unit)? = null

    /**
     * The gesture detector and selectItemOnLongPressed share this instance, so toggles made from
     * code and from touches follow the same path.
     */
    private val rvOnGestureListener = RecyclerViewOnGestureListener()

    private val gestureDetector: GestureDetectorCompat

    init {
        // регистрируем gestureDetector
        gestureDetector = GestureDetectorCompat(context, rvOnGestureListener)

        // фиксируем тач гест
        addOnItemTouchListener(SimpleOnItemTouchListener())
    }

    fun setOnItemClickAction(
        onItemLongClick: (View, AMessage, Int) -> Unit,
        onHasSelectedCheckboxAction: (Int) -> Unit,
    ) {
        this.onItemLongClick = onItemLongClick
        this.onHasSelectedCheckboxAction = onHasSelectedCheckboxAction
    }

    /**
     * The cast throws if no adapter, or an adapter of another type, has been set.
     */
    private val chatAdapter
        get() = (adapter as ChatDetailedAdapterStream)

    /**
     * initAdapter runs before super.setAdapter, so stable ids and listeners are in place before
     * the list attaches to the adapter.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        // инициализируем слушатели
        initAdapter(adapter)

        super.setAdapter(adapter)
    }

    /**
     * setHasStableIds has to come before registerAdapterDataObserver, because RecyclerView.Adapter
     * rejects that call once the adapter has observers; a null adapter skips all setup.
     */
    private fun initAdapter(adapter: Adapter<*>?) {
        if (adapter == null) return
        // задаём стабильные id
        adapter.setHasStableIds(true)

        // регистрируем изменения данных в адаптере
        adapter.registerAdapterDataObserver(AdapterDataObserver())

        // для отображения sticky view
        this.headersDecoration = StickyRecyclerHeadersDecoration(adapter as ChatDetailedAdapterStream)
        addItemDecoration(headersDecoration)
    }

    /**
     * Toggles the item's selection whatever the current adapter mode is.
     */
    fun selectItemOnLongPressed(position: Int) {
        rvOnGestureListener.handleMultiSelectItemTouch(position)
    }

    fun scrollToStart() {
        // A null or empty list leaves the scroll position unchanged.
        chatAdapter.currentList?.let {
            if (it.any()) {
                scrollToPosition(0)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        onSizeChangeAction?.invoke()
    }

    /**
     * Returns null for a view that is not bound to an adapter position, for example while it is
     * being removed.
     */
    fun getItemByView(itemView: View): AMessage? {
        // берём позицию
        val position = getChildAdapterPosition(itemView)

        // проверяем
        if (position == RecyclerView.NO_POSITION) return null

        return chatAdapter.getItemByPosition(position)
    }

    fun setScrollEnabled(scrollEnabled: Boolean) = layoutManager?.setScrollEnabled(scrollEnabled)

    fun scrollToMessageWithOffset(messageId: Long) {
        // берём позицию
        val position = chatAdapter.findMessagePositionById(messageId)

        // проверяем
        if (position == RecyclerView.NO_POSITION) return

        // берём половину высоты экрана
        val offset = UtilDisplay.getDisplayHeight(context as Activity) / 2

        layoutManager?.scrollToPositionWithOffset(position, offset)
    }

    // наблюдатель за данными
    private inner class AdapterDataObserver : RecyclerView.AdapterDataObserver() {

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {}

        /**
         * Any full data change clears the cached sticky headers, whereas inserts are ignored here.
         */
        override fun onChanged() {
            // очищаем закешированные заголовки дат
            headersDecoration.invalidateHeaders()
        }
    }

    // слушатель событий recyclerView
    private inner class SimpleOnItemTouchListener : RecyclerView.SimpleOnItemTouchListener() {
        /**
         * Always returns false, so the list and its children still receive every event; only
         * events that land on a child view are fed to the detector.
         */
        override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
            // проверяем, что под точкой касания есть элемент списка
            findChildViewUnder(motionEvent.x, motionEvent.y)?.let {
                recyclerView.getChildViewHolder(it)?.let {
                    // запишем событие
                    gestureDetector.onTouchEvent(motionEvent)
                }
            }

            return false
        }
    }

    // слушатель тач событий для recyclerView
    private inner class RecyclerViewOnGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returns true only when the adapter is in selection mode and the tapped item was toggled.
         */
        override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
            // пытаемся выделить элемент
            findChildViewUnder(motionEvent.x, motionEvent.y)?.let { view ->
                val position = getChildAdapterPosition(view)

                if (position == RecyclerView.NO_POSITION) return false

                // отмечаем как выделенный
                if (chatAdapter.mode.isSelected()) {
                    handleMultiSelectItemTouch(position)

                    return true
                }
            }

            return false
        }

        /**
         * Ignored while selection mode is on, so a long press cannot toggle an item a second time.
         */
        override fun onLongPress(e: MotionEvent) {
            if (chatAdapter.mode.isSelected()) return

            // пытаемся выделить элемент
            val view = findChildViewUnder(e.x, e.y) ?: return

            val position = getChildAdapterPosition(view)

            if (position == RecyclerView.NO_POSITION) return

            // A 50 ms vibration confirms the long press before the callback fires.
            UtilVibration.vibrate(50L)
            onSingleTapUp(e)

            // берём данные по сообщению
            val messageModel = chatAdapter.getItemByPosition(position)!!

            // вызываем событие на выделение
            onItemLongClick?.invoke(view, messageModel, position)
        }

        override fun onDown(e: MotionEvent): Boolean = true

        /**
         * Inverts the stored flag for position, writes it back, rebinds only that row and reports
         * the new count: for example, tapping an unselected item at position 3 stores true for 3.
         */
        fun handleMultiSelectItemTouch(position: Int) {
            if (position == RecyclerView.NO_POSITION) return

            // получаем и переключаем статус
            val isSelected = !chatAdapter.selectedItems[position]

            // испоняем выделение
            chatAdapter.selectedItems.put(position, isSelected)
            chatAdapter.notifyItemChanged(position)

            // вызываем событие на проверку пустоты
            onHasSelectedCheckboxAction?.invoke(chatAdapter.getSelectedItems().size)
        }
    }
}
