/*
 * Turns a horizontal RecyclerView into an endless pager over def codes that snaps one page at a
 * time. setItems always puts EntityDefCode.anyDefCode first, and the adapter repeats that list
 * ITEMS_MULTIPLIER times, binding each position modulo the list size. When scrolling reaches an
 * edge copy, the scroll listener jumps back into the middle copy. Once a scroll settles and no
 * finger is down, the current item is written to selectItem, which notifies the listener only when
 * the value changes. The snap helper and the scroll listener are wired up only while the view is
 * attached to a window.
 */
package ru.telvolin.connect.ui.customviews.vn.search.def_code_pager

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import kotlin.properties.Delegates

import ru.telvolin.connect.R
import ru.telvolin.connect.logic.entities.vn.EntityDefCode
import ru.telvolin.connect.ui.customviews.base.recyclerview.vh.ABaseViewHolder
import ru.telvolin.connect.ui.customviews.vn.search.def_code_pager.vh.DefCodeViewHolder

class DefCodesPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private companion object {
        private val TAG = DefCodesPager::class.simpleName
        /**
         * With three copies there is one spare copy on each side of the middle one, which is where
         * scrolling is kept.
         */
        private const val ITEMS_MULTIPLIER = 3
    }

    interface OnActionListener {
        fun onSelectItemChanged(item: EntityDefCode)
    }

    private val layoutInflater = LayoutInflater.from(context)

    private val snapHelper = PagerSnapHelper()

    private val scrollListener = CustomOnScrollListener()

    private val items: MutableList<EntityDefCode> = mutableListOf()

    private var onActionListener: OnActionListener? = null

    /**
     * This is true after any touch event other than ACTION_UP. A drag therefore does not report a
     * selection, but a fling that settles after the finger lifts does.
     */
    private var touchEvent = false

    /**
     * The value starts as anyDefCode, so selecting the "any" entry first triggers no callback.
     * Values that are equal by equals are ignored.
     */
    private var selectItem: EntityDefCode by Delegates.observable(
        EntityDefCode.anyDefCode,
        onChange = { _, oldValue, newValue ->
            if (oldValue == newValue) return@observable
            onActionListener?.onSelectItemChanged(newValue)
        }
    )

    /**
     * Clicking a page smooth-scrolls to the adapter position just after it. With fewer than two
     * items there is nothing to scroll to.
     */
    private val vhListener = ABaseViewHolder.OnViewActionListener { _, position ->
        if (items.size < 2) return@OnViewActionListener
        smoothScrollToPosition(position + 1)
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = CustomAdapter()
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        touchEvent = !(e?.actionMasked == MotionEvent.ACTION_UP)
        return super.onTouchEvent(e)
    }

    override fun getLayoutManager(): LinearLayoutManager {
        return super.getLayoutManager() as LinearLayoutManager
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passing null detaches the snap helper from this view, and the listener is removed so no
        // copy jumps run while the view is detached.
        snapHelper.attachToRecyclerView(null)
        removeOnScrollListener(scrollListener)
    }

    fun getCurrentPosition(): Int {
        return if (items.isEmpty()) {
            -1
        } else {
            // When no item is fully visible, for example mid-scroll, this returns -1, and -1 %
            // size stays -1 in Kotlin. Otherwise, with 4 items, position 6 maps to index 2.
            layoutManager.findFirstCompletelyVisibleItemPosition() % items.size
        }
    }

    fun getCurrentItem(): EntityDefCode? {
        val items = items
        val currentPosition = getCurrentPosition()
        // This range check turns the -1 case into null.
        return if (currentPosition in 0..items.lastIndex) {
            items[currentPosition]
        } else {
            null
        }
    }

    fun setItems(items: List<EntityDefCode>) {
        // After this block the list holds at least one item, the anyDefCode entry.
        this.items.clear()
        this.items.add(EntityDefCode.anyDefCode)
        this.items.addAll(items)
        this.adapter?.notifyDataSetChanged()
        if (this.items.size > 1) {
            // Position items.size is the first item of the middle copy. For example, 3 codes give
            // 4 items and 12 adapter positions, and scrolling starts at 4.
            scrollToPosition(this.items.size)
        }
    }

    fun setOnActionListener(onActionListener: OnActionListener?) {
        this.onActionListener = onActionListener
    }

    private inner class CustomAdapter : Adapter<DefCodeViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefCodeViewHolder {
            return DefCodeViewHolder(
                layoutInflater.inflate(R.layout.view_ndc_slider_item, parent, false),
                vhListener
            )
        }

        override fun onBindViewHolder(viewholder: DefCodeViewHolder, position: Int) {
            // The modulo maps every copy back onto the same item.
            viewholder.bindItem(items[position % items.size])
        }

        // The list is repeated several times so that it can be scrolled endlessly
        override fun getItemCount(): Int {
            // A list holding only anyDefCode is not repeated.
            return if (items.size == 1) {
                items.size
            } else {
                items.size * ITEMS_MULTIPLIER
            }
        }
    }

    private inner class CustomOnScrollListener : OnScrollListener() {
        // Jumps back to the middle copy of the list when an edge copy is reached
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val size = items.size
            val layoutManager = layoutManager
            val position = layoutManager.findFirstVisibleItemPosition()
            // With 4 items, reaching position 8 (start of the third copy) jumps back to 4, and
            // reaching 3 (end of the first) jumps to 7.
            if (position > size && position % size == 0) {
                // The strict comparison keeps the middle copy's own start from triggering a jump.
                scrollToPosition(size)
            } else if (position == size - 1) {
                scrollToPosition(size * 2 - 1)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (!touchEvent && newState == SCROLL_STATE_IDLE) {
                // A null current item, such as no fully visible page, leaves selectItem unchanged.
                selectItem = getCurrentItem() ?: return
            }
        }
    }
}
