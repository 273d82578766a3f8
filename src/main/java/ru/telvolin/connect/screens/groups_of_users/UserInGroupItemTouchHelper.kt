/*
 * Gives group-member rows a swipe-to-reveal delete menu: a left swipe slides the row's swipable
 * layer aside to uncover the delete_state layout, and a tap on that layout while it is open fires
 * the holder's DELETE action. ItemTouchHelper drives the flow: getMovementFlags measures sizes
 * once and attaches a touch listener, onChildDraw scales the drag and records its direction,
 * getSwipeThreshold picks the distance from that direction and btnSelectedState, and onSwiped
 * records which menu is open. A menu click sets swipeBack so the next direction query returns 0.
 * All this state sits in one callback instance, so every row shares it.
 */
package ru.telvolin.connect.screens.groups_of_users

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.mts.talker.R

import ru.telvolin.connect.screens.chats_stream.sms_chat.rv.ButtonSelectedState
import ru.telvolin.connect.screens.groups_of_users.view_holder.EditGroupVH
import ru.telvolin.connect.screens.sms_chat.rv.SwipeTypes

/**
 * Both direction masks are kept so getMovementFlags can return them, yet dragging still has no
 * effect because onMove returns false and long-press drag is off.
 */
class UserInGroupItemTouchHelper(private val dragDirs: Int, private val swipeDirs: Int) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
    /**
     * Set by onChildDraw from the sign of dX and read by getSwipeThreshold; both flags are cleared
     * only when dX returns to 0.
     */
    private var swipingLeft    = false
    private var swipingRight   = false
    /**
     * Set by a menu click and consumed by the next convertToAbsoluteDirection call.
     */
    private var swipeBack      = false
    private var viewHolderWidth : Float? = null
    private var rightMenuWidth  : Float? = null

    /**
     * Share of the row width taken by the menu; stays 0.5 until initSizes has run.
     */
    private var rightMenuSwipeThreshold = DEFAULT_SWIPE_THRESHOLD
    private var previousX               : Float? = null
    /**
     * Stays true until an EditGroupVH has been measured, so other holder types do not use up the
     * one-time setup.
     */
    private var firstStart              = true

    /**
     * Which menu is open: set by onSwiped, reset to NONE when the row is drawn at dX 0.
     */
    private var btnSelectedState = ButtonSelectedState.NONE

    companion object {
        private const val DEFAULT_SWIPE_THRESHOLD      = 0.5f
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder,
                        target: ViewHolder): Boolean {
        return false
    }
    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder)    : Int {
        // The listener is re-attached on every call, replacing the previous one on the
        // RecyclerView, so taps are checked against the holder most recently passed in.
        if(firstStart) initSizes(viewHolder)
        setTouchListener(recyclerView, viewHolder)
        return makeMovementFlags(dragDirs, swipeDirs)
    }

    private fun initSizes(viewHolder: ViewHolder) {
        if(viewHolder is EditGroupVH){
            viewHolderWidth = viewHolder.itemView.measuredWidth.toFloat()

            val rightMenu = viewHolder.itemView.findViewById<RelativeLayout>(R.id.delete_state)
            rightMenuWidth = rightMenu.measuredWidth.toFloat()

            // Example: a 1000px row with a 250px menu gives 0.25.
            rightMenuSwipeThreshold = rightMenuWidth!!/viewHolderWidth!!

            firstStart = false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListener(rv: RecyclerView, vh: ViewHolder) {
        rv.setOnTouchListener { _, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> previousX = event.x
                MotionEvent.ACTION_UP   -> {
                    // A release within 10px of the press counts as a tap
                    val double = previousX != null && event.x >= previousX!! - 10 && event.x <= previousX!! + 10
                    // event.y comes from the RecyclerView, the same frame as itemView top and
                    // bottom, and the menu is only hit-tested while RIGHT is open.
                    if(double && event.y.toInt() in vh.itemView.top until vh.itemView.bottom) {
                        when(btnSelectedState) {
                            ButtonSelectedState.RIGHT -> onRightMenuClicked(event, vh)
                            else                      -> {}
                        }
                    }
                }
            }
            // Returning false leaves the event to the RecyclerView, so scrolling and swiping
            // continue as normal.
            return@setOnTouchListener false
        }
    }

    override fun onChildDraw(c: Canvas,	recyclerView: RecyclerView,	vh: ViewHolder,	dX: Float,	dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if(vh is EditGroupVH){
            var translationX = dX
            when {
                dX > 0 -> {
                    swipeType(SwipeTypes.Right)
                    swipingRight   = true
                    // Dividing by the full width shrinks rightward drags sharply: on a 1000px row,
                    // dX 500 moves the layer 0.5px.
                    translationX   = dX/(viewHolderWidth!!/1f)
                }
                dX < 0 -> {
                    swipeType(SwipeTypes.Left)
                    swipingLeft   = true
                    // Scales the drag by the menu share so a full-width drag uncovers exactly the
                    // menu: 1000px row, 250px menu, dX -1000 gives -250.
                    translationX   = dX/(viewHolderWidth!!/rightMenuWidth!!)
                }
                else -> {
                    swipeType(SwipeTypes.None)
                    swipingRight   = false
                    swipingLeft    = false
                    btnSelectedState = ButtonSelectedState.NONE
                }
            }
            // Only swipableView is moved, so the delete_state layout underneath stays put and
            // shows through.
            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView,	getSwipeView(vh), translationX, dY, actionState, isCurrentlyActive)
        }
    }

    private fun getSwipeView(vh: ViewHolder)    : View {
        val holder = vh as EditGroupVH
        return holder.swipableView
    }

    override fun clearView(recyclerView: RecyclerView, vh: ViewHolder) {
        if(vh is EditGroupVH) ItemTouchHelper.Callback.getDefaultUIUtil().clearView(getSwipeView(vh))
    }

    private fun onRightMenuClicked(event: MotionEvent, vh: ViewHolder) {
        val layout = vh.itemView.findViewById<RelativeLayout>(ru.telvolin.connect.R.id.delete_state)
        // Only x decides the hit, because y is fixed at half the item height; a hit yields DELETE,
        // a miss yields null, which performClick ignores.
        performClick(
            Rect(layout.left, layout.top, layout.right, layout.bottom)
                .contains(event.x.toInt(), vh.itemView.measuredHeight/2)
                .takeIf { it }
                ?.let { EditGroupVH.SwipeMenuButtons.DELETE },
            vh)
    }

    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int)    : Int {
        // After a menu click, this query reports no swipe direction to ItemTouchHelper once; the
        // flag is then cleared so later queries fall through to the default.
        if (swipeBack) {
            swipeBack = false
            return 0
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun getSwipeThreshold(viewHolder: ViewHolder)  : Float {
        // With a 0.25 menu share: opening from rest needs 0.25 of the width, a further left swipe
        // while RIGHT is open needs 0.75, and a right swipe from NONE or LEFT needs the full
        // width.
        return when {
            btnSelectedState == ButtonSelectedState.NONE && swipingLeft -> {
                rightMenuSwipeThreshold
            }
            btnSelectedState == ButtonSelectedState.RIGHT && swipingLeft -> {
                1 - rightMenuSwipeThreshold
            }
            (btnSelectedState == ButtonSelectedState.NONE && swipingRight) || (btnSelectedState == ButtonSelectedState.LEFT && swipingRight) -> {
                1f
            }
            else -> DEFAULT_SWIPE_THRESHOLD
        }
    }

    private fun performClick(menuButton : EditGroupVH.SwipeMenuButtons?,   vh: ViewHolder) {
        if(menuButton != null) {
            swipeBack = true
            val holder : EditGroupVH? = if(vh is EditGroupVH) { vh } else { null }
            holder?.performOnMenuClick(menuButton)
        }
    }

    private fun swipeType(type: SwipeTypes) {

    }

    override fun onMoved(recyclerView: RecyclerView, viewHolder: ViewHolder, fromPos: Int, target: ViewHolder, toPos: Int, x: Int, y: Int) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
    }

    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        // 4 and 8 are ItemTouchHelper.LEFT and RIGHT, so a left swipe opens the right-side menu;
        // the item is never removed here.
        when(direction) {
            4 -> btnSelectedState = ButtonSelectedState.RIGHT
            8 -> btnSelectedState = ButtonSelectedState.LEFT
        }
    }
}
