/*
 * Drives swipe-to-reveal menus on chat rows. Only the row's swipable child view moves, and it
 * moves only as far as the width of the buttons behind it. Sizes and swipe thresholds are measured
 * once, from the first row queried. onSwiped records which menu is open in btnSelectedState.
 * onChildDraw installs a RecyclerView touch listener that turns short taps inside a row into pin,
 * mute, delete or read clicks on the view holder. performClick then sets swipeBack, so the next
 * direction query returns 0 and the row slides closed. All state belongs to this one callback, so
 * every row shares it.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat.rv

import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.chats_stream.sms_chat.adapter.ChatsAdapterStream
import ru.telvolin.connect.screens.sms_chat.chats_stream.view_holder.ChatItemVHStream
import ru.telvolin.connect.screens.sms_chat.chats_stream.view_holder.SwipeMenuButtonsStream

/**
 * Custom callbacks for swiping Chat Item in the RecycleView
 */
class ChatsItemTouchHelperStream(
    private val adapter: ChatsAdapterStream
): ItemTouchHelper.Callback() {
    companion object {
        /**
         * Used until the sizes are measured, and in any state that getSwipeThreshold does not
         * single out.
         */
        private const val DEFAULT_SWIPE_THRESHOLD = 0.5f
    }

    /**
     * When a row at another position is swiped, this holder's old position is rebound through
     * notifyItemChanged so that it redraws.
     */
    private var previousViewHolder: ViewHolder? = null
    /**
     * One-shot flag: performClick sets it and convertToAbsoluteDirection clears it.
     */
    private var swipeBack = false
    private var swipingLeft: Boolean = false
    private var swipingRight: Boolean = false
    private var btnSelectedState: ButtonSelectedState = ButtonSelectedState.NONE
    /**
     * These three stay null until initSizes runs. onChildDraw dereferences them with !!, so
     * getMovementFlags must run before any swipe is drawn.
     */
    private var viewHolderWidth: Float? = null
    private var rightMenuWidth: Float? = null
    private var leftMenuWidth: Float? = null
    private var rightMenuSwipeThreshold: Float = DEFAULT_SWIPE_THRESHOLD
    private var leftMenuSwipeThreshold: Float = DEFAULT_SWIPE_THRESHOLD
    private var firstStart: Boolean = true
    /**
     * X of the last ACTION_DOWN. It is kept across gestures.
     */
    private var previousX: Float? = null

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
        // Sizes come from whichever holder is queried first, and later rows are assumed to have
        // the same width and buttons.
        if (firstStart) {
            initSizes(viewHolder)
        }
        // No drag directions are declared, and only left swipes are enabled.
        return makeMovementFlags(0, ItemTouchHelper.LEFT)
    }

    /**
     * Sets the sizes of the View Holder and the Right/Left Buttons
     * @param viewHolder View Holder where the Buttons are
     */
    private fun initSizes(viewHolder: ViewHolder) {
        val view: View = viewHolder.itemView
        viewHolderWidth = view.measuredWidth.toFloat()

        val pinButton: ConstraintLayout = view.findViewById<View>(R.id.cl_BG)
            .findViewById(R.id.cl_pin_state)
        val muteBtn: ConstraintLayout = view.findViewById<View>(R.id.cl_BG)
            .findViewById(R.id.cl_mute_state)
        val deleteBtn: ConstraintLayout = view.findViewById<View>(R.id.cl_BG)
            .findViewById(R.id.cl_delete_state)
        // The threshold is the menu's share of the row width. Example: a 1080 px row with three
        // 180 px buttons gives 540 and a threshold of 0.5.
        rightMenuWidth = pinButton.measuredWidth * 1f +
                muteBtn.measuredWidth * 1f +
                deleteBtn.measuredWidth * 1f
        rightMenuSwipeThreshold = rightMenuWidth!! / viewHolderWidth!!

        val readBtn: ConstraintLayout = view.findViewById<View>(R.id.cl_BG)
            .findViewById(R.id.cl_read_state)
        // Example: a 270 px read button on a 1080 px row gives a threshold of 0.25.
        leftMenuWidth = readBtn.measuredWidth.toFloat()
        leftMenuSwipeThreshold = leftMenuWidth!! / viewHolderWidth!!
        firstStart = false
    }

    /**
     * While swipeBack is set, one query reports no allowed direction, so the row animates back
     * instead of completing a swipe; the flag is cleared at the same time.
     */
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        return if (swipeBack) {
            swipeBack = false
            0
        } else super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun onChildDraw(
        c: Canvas,
        rv: RecyclerView,
        vh: ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        currentlyActive: Boolean
    ) {
        var resultDX: Float = dX
        when {
            dX < 0 -> {
                swipingLeft = true
                // The offset is scaled by rightMenuWidth / viewHolderWidth. Example: a full drag
                // of -1080 px with a 540 px menu moves the view -540 px, which stops it at the
                // menu's edge.
                resultDX = dX.div(viewHolderWidth!!.div(rightMenuWidth!!))
            }
            dX > 0 -> {
                swipingRight = true
                resultDX = dX.div(viewHolderWidth!!.div(leftMenuWidth!!))
            }
            else -> {
                // At zero offset the row is closed, so both directions and the open-menu state
                // reset.
                swipingLeft = false
                swipingRight = false
                btnSelectedState = ButtonSelectedState.NONE
            }
        }

        // The listener is reinstalled on every drawn frame and replaces the one before it. Taps
        // are therefore matched against the holder that was drawn most recently.
        setTouchListener(rv, vh)

        // Only the swipable child is translated, so the buttons behind it stay in place and are
        // uncovered.
        getDefaultUIUtil().onDraw(c, rv, getSwipeView(vh), resultDX, dY, actionState, currentlyActive)
    }

    override fun getSwipeThreshold(viewHolder: ViewHolder): Float {
        // With no menu open, a swipe needs the menu's share of the width. With the matching menu
        // already open, it needs the rest of the width. Example: a 0.25 read threshold becomes
        // 0.75.
        return (if (btnSelectedState == ButtonSelectedState.NONE && swipingLeft) {
            rightMenuSwipeThreshold
        } else if (btnSelectedState == ButtonSelectedState.RIGHT && swipingLeft) {
            1f - rightMenuSwipeThreshold
        }
        else if (btnSelectedState == ButtonSelectedState.NONE && swipingRight) {
            leftMenuSwipeThreshold
        }
        else if (btnSelectedState == ButtonSelectedState.LEFT && swipingRight) {
            1f - leftMenuSwipeThreshold
        }
        else DEFAULT_SWIPE_THRESHOLD)
    }

    private fun getSwipeView(vh: ViewHolder): View {
        // Every holder is cast to ChatItemVHStream, so other holder types throw here.
        return (vh as ChatItemVHStream).getSwipableView()
    }

    /**
     * Only the swipable child is reset, matching what onChildDraw moved.
     */
    override fun clearView(rv: RecyclerView, vh: ViewHolder){
        getDefaultUIUtil().clearView(getSwipeView(vh))
    }

    /**
     * Dragging is disabled, so no move is ever accepted.
     */
    override fun onMove(rv: RecyclerView, vh: ViewHolder, t: ViewHolder): Boolean = false

    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        when (direction) {
            // A left swipe reveals the right-hand buttons (pin, mute, delete), and a right swipe
            // reveals the left-hand read button.
            ItemTouchHelper.LEFT -> btnSelectedState = ButtonSelectedState.RIGHT
            ItemTouchHelper.RIGHT -> btnSelectedState = ButtonSelectedState.LEFT
        }
        // A second swipe at the same position does not rebind that row.
        if (previousViewHolder != null && previousViewHolder!!.adapterPosition != viewHolder.adapterPosition) {
            adapter.notifyItemChanged(previousViewHolder!!.adapterPosition)
        }
        previousViewHolder = viewHolder
    }

    /**
     * Listener to the touch event on the Buttons in the RecycleView
     * @param rv RecycleView
     * @param vh View Holder with the Buttons
     */
    private fun setTouchListener(rv: RecyclerView, vh: ViewHolder) {
        // The listener returns false, so the RecyclerView still handles every touch itself.
        rv.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN)
                previousX = event.x

            if (event.action == MotionEvent.ACTION_UP) {
                // A tap means the finger moved at most 10 px horizontally. Example: down at 200,
                // up at 208 is a tap, while up at 215 is not. Vertical movement is ignored.
                val wasTapped = if (previousX != null)
                    (event.x >= previousX!!.minus(10f) && event.x <= previousX!!)
                            || (event.x <= previousX!!.plus(10f) && event.x >= previousX!!)
                else false

                // The release point must lie within the holder's vertical span; the bottom edge is
                // excluded.
                if (wasTapped && event.y.toInt() in vh.itemView.top until vh.itemView.bottom) {
                    when(btnSelectedState) {
                        ButtonSelectedState.LEFT -> onLeftMenuClicked(event, vh)
                        ButtonSelectedState.RIGHT -> onRightMenuClicked(event, vh)
                        else -> Unit
                    }
                }
            }
            false
        }
    }

    /**
     * Defines which button was clicked on the Left Menu - have call the correctly functions
     * @param event Touch Event
     * @param vh View Holder with the Buttons
     */
    private fun onLeftMenuClicked(
        event: MotionEvent,
        vh: ViewHolder,
    ) {
        val readBtn: ConstraintLayout = vh.itemView.findViewById<View>(R.id.cl_BG)
            .findViewById(R.id.cl_read_state)
        val readRect: Rect = Rect(readBtn.left, readBtn.top, readBtn.right, readBtn.bottom)
        var readBtnClicked = false
        // The vertical coordinate is fixed at half the row height, so only the x position decides
        // the hit.
        if (readRect.contains(event.x.toInt(), vh.itemView.measuredHeight / 2)) {
            readBtnClicked = true
        }
        // A tap that misses the button passes null, which leaves the menu open.
        performClick(if (readBtnClicked) SwipeMenuButtonsStream.READ else null, vh)
    }

    /**
     * Defines which button was clicked of the Right Menu - have call correctly functions
     * @param event Touch Event
     * @param vh View Holder with the Buttons
     */
    private fun onRightMenuClicked(
        event: MotionEvent,
        vh: ViewHolder,
    ) {
        val pinButton: ConstraintLayout = vh.itemView.findViewById<View>(R.id.cl_BG)
            .findViewById(R.id.cl_pin_state)
        val muteBtn: ConstraintLayout = vh.itemView.findViewById<View>(R.id.cl_BG)
            .findViewById(R.id.cl_mute_state)
        val deleteBtn: ConstraintLayout = vh.itemView.findViewById<View>(R.id.cl_BG)
            .findViewById(R.id.cl_delete_state)
        val pinRect: Rect = Rect(pinButton.left, pinButton.top, pinButton.right, pinButton.bottom)
        val muteRect: Rect = Rect(muteBtn.left, muteBtn.top, muteBtn.right, muteBtn.bottom)
        val deleteRect: Rect = Rect(deleteBtn.left, deleteBtn.top, deleteBtn.right, deleteBtn.bottom)
        var pinBtnClicked = false
        var muteBtnClicked = false
        var deleteBtnClicked = false

        // The buttons are tested in the order pin, mute, delete, and the first hit wins.
        if (pinRect.contains(event.x.toInt(), vh.itemView.measuredHeight / 2)) {
            pinBtnClicked = true
        }
        else if (muteRect.contains(event.x.toInt(), vh.itemView.measuredHeight / 2)) {
            muteBtnClicked = true
        }
        else if (deleteRect.contains(event.x.toInt(), vh.itemView.measuredHeight / 2)) {
            deleteBtnClicked = true
        }
        performClick(
            if (pinBtnClicked) SwipeMenuButtonsStream.PIN
            else if (muteBtnClicked) SwipeMenuButtonsStream.MUTE
            else if (deleteBtnClicked) SwipeMenuButtonsStream.DELETE
            else null, vh
        )
    }

    /**
     * Called the correctly function by the selected Button by member in the Chat Item
     * @param menuButton Selected Button
     * @param vh View Holder of the Chat Item
     */
    private fun performClick(menuButton: SwipeMenuButtonsStream?, vh: ViewHolder) {
        // swipeBack is set only for a real button, and it is set before the holder handles the
        // click. Holders of other types are skipped by the safe cast.
        if(menuButton != null) {
            swipeBack = true
            (vh as? ChatItemVHStream)?.performOnMenuClick(menuButton)
        }
    }
}
