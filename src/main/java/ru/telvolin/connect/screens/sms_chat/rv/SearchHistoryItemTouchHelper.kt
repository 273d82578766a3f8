/*
 * Gives search-history rows a swipe gesture that reveals a right-side menu holding a delete
 * button, and lets a tap on that button act on the row. getMovementFlags measures the row and menu
 * once and installs a touch listener on the RecyclerView. onChildDraw records the swipe direction
 * and slides only the row's swipable child view, onSwiped records which menu is open, and
 * getSwipeThreshold reads both to decide how far a swipe must go. A tap release while the right
 * menu is open is hit-tested against the delete button, and a hit makes the next
 * convertToAbsoluteDirection return 0 once.
 */
package ru.telvolin.connect.screens.sms_chat.rv

import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.mts.talker.R

import ru.telvolin.connect.screens.sms_chat.view_holder.SearchHistoryItemVH
import ru.telvolin.connect.screens.sms_chat.view_holder.SwipeMenuButtons

class SearchHistoryItemTouchHelper(
    private val dragDirs: Int,
    private val swipeDirs: Int
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * Set by performClick on a button hit and cleared by the first convertToAbsoluteDirection call
     * that sees it.
     */
    private var swipeBack = false
    private var btnSelectedState = ButtonSelectedState.NONE
    /**
     * Both widths stay null until initSizes runs, and onChildDraw dereferences them with !!, so
     * getMovementFlags must have run before any drawing.
     */
    private var rightMenuWidth: Float? = null
    private var viewHolderWidth: Float? = null
    /**
     * Fraction of the row width the menu takes up, e.g. a 200px menu in a 1000px row gives 0.2.
     */
    private var rightMenuSwipeThreshold = 0.5f
    private var swipingRight = false
    private var swipingLeft = false
    private var firstStart: Boolean = true
    private var previousX: Float? = null

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Sizes come only from the first view holder seen, so every row is assumed to share that
        // row's widths.
        if (firstStart) initSizes(viewHolder)
        // Each call replaces the RecyclerView's single touch listener, so taps are tested against
        // the view holder passed in most recently.
        setTouchListener(recyclerView, viewHolder)
        return ItemTouchHelper.SimpleCallback.makeMovementFlags(dragDirs, swipeDirs)
    }

    private fun initSizes(viewHolder: RecyclerView.ViewHolder) {
        viewHolderWidth = viewHolder.itemView.measuredWidth.toFloat()
        rightMenuWidth =
            viewHolder.itemView.findViewById<RelativeLayout>(R.id.delete_state).measuredWidth.toFloat()
        rightMenuSwipeThreshold = rightMenuWidth!! / viewHolderWidth!!
        firstStart = false
    }

    private fun setTouchListener(
        rv: RecyclerView,
        vh: RecyclerView.ViewHolder
    ) {
        rv.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> previousX =
                    event.x
                MotionEvent.ACTION_UP -> {
                    // A release within 10px of the press point counts as a tap
                    val isClickable = previousX?.let {
                        (event.x >= it - 10f && event.x <= it) || (event.x <= it + 10f && event.x >= it)
                    } ?: false
                    // Taps are acted on only while the right menu is open, a state set by onSwiped
                    // after a left swipe.
                    if (isClickable) {
                        when (btnSelectedState) {
                            ButtonSelectedState.RIGHT -> {
                                onRightMenuClicked(event, vh)
                            }
                            else -> {}
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, so RecyclerView and the swipe handling
            // still receive it.
            false
        }
    }

    override fun onChildDraw(
        c: Canvas, rv: RecyclerView, vh: RecyclerView.ViewHolder, dX: Float, dY: Float,
        actionState: Int,
        currentlyActive: Boolean
    ) {
        // Left offsets are scaled by menu width over row width: with a 1000px row and a 200px
        // menu, dX -500 becomes -100. Right offsets are divided by the full row width, so dX 500
        // becomes 0.5px.
        var newDx = dX
        when (dX < 0f) {
            true -> {
                SwipeTypes.Left
                swipingLeft = true
                newDx /= viewHolderWidth!! / rightMenuWidth!!
            }
            false -> {
                when (dX > 0f) {
                    true -> {
                        SwipeTypes.Right
                        swipingRight = true
                        newDx /= viewHolderWidth!! / 1f
                    }
                    else -> {
                        // A zero offset clears both direction flags and closes the menu state.
                        SwipeTypes.None
                        swipingRight = false
                        swipingLeft = false
                        btnSelectedState = ButtonSelectedState.NONE
                    }
                }
            }
        }
        // Only the swipable child is translated, so the menu layout behind it stays where it is.
        getDefaultUIUtil().onDraw(c, rv, getSwipeView(vh), newDx, dY, actionState, currentlyActive)
    }

    /**
     * The cast throws ClassCastException for any view holder that is not a SearchHistoryItemVH.
     */
    private fun getSwipeView(vh: RecyclerView.ViewHolder): View =
        (vh as SearchHistoryItemVH).getSwipableView()

    override fun clearView(rv: RecyclerView, vh: RecyclerView.ViewHolder) {
        // Resets the same child view that onChildDraw translated.
        getDefaultUIUtil().clearView(getSwipeView(vh))
    }

    private fun onRightMenuClicked(event: MotionEvent, vh: RecyclerView.ViewHolder) {
        val removeButton = vh.itemView.findViewById<RelativeLayout>(ru.telvolin.connect.R.id.delete_state)
        val removeButtonRect =
            Rect(
                removeButton.left,
                removeButton.top,
                removeButton.right,
                removeButton.bottom
            )
        // Touch y is compared with the item's top and bottom, which are in RecyclerView
        // coordinates. Only touch x is tested against the button rectangle, at the row's vertical
        // middle. E.g. a row spanning 300 to 400 accepts y = 350.
        val actionMenuButton =
            when (event.y.toInt() in vh.itemView.top until vh.itemView.bottom &&
                removeButtonRect.contains(event.x.toInt(), vh.itemView.measuredHeight / 2)) {
                true -> SwipeMenuButtons.DELETE
                else -> null
            }
        // A null button passes through and leads to no action.
        performClick(actionMenuButton, vh)
    }

    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        // Returns 0 exactly once after a menu click, then normal direction conversion resumes.
        if (swipeBack) {
            swipeBack = false
            return 0
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return when {
            // With a 0.2 menu fraction, opening takes 0.2 of the width. A left swipe with the
            // right menu already open needs 0.8. A right swipe from closed or left-open needs the
            // full width.
            btnSelectedState == ButtonSelectedState.NONE && swipingLeft -> rightMenuSwipeThreshold
            btnSelectedState == ButtonSelectedState.RIGHT && swipingLeft -> (1 - rightMenuSwipeThreshold)
            (btnSelectedState == ButtonSelectedState.NONE && swipingRight) || (btnSelectedState == ButtonSelectedState.LEFT && swipingRight) -> 1 * 1.0f
            else -> DEFAULT_SWIPE_THRESHOLD
        }
    }

    private fun performClick(menuButton: SwipeMenuButtons?, vh: RecyclerView.ViewHolder) {
        menuButton?.let {
            // Set before the view holder handles the click, so the next direction conversion
            // returns 0.
            swipeBack = true
            (vh as? SearchHistoryItemVH)?.performOnMenuClick(it)
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false means rows are never reordered.
        return false
    }

    override fun onMoved(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        fromPos: Int,
        target: RecyclerView.ViewHolder,
        toPos: Int,
        x: Int,
        y: Int
    ) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
    }

    /**
     * Any other direction leaves the menu state unchanged.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Swiping left opens the right menu, swiping right opens the left one
        when (direction) {
            ItemTouchHelper.LEFT -> {
                btnSelectedState = ButtonSelectedState.RIGHT
            }
            ItemTouchHelper.RIGHT -> btnSelectedState = ButtonSelectedState.LEFT
        }
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }

    /**
     * Rows cannot be dragged by long press.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    companion object {
        private const val DEFAULT_SWIPE_THRESHOLD = 0.5f
    }
}
