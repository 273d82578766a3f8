/*
 * Turns chat rows into swipe-to-reveal menus and handles selection and pinning for the chat list.
 * Swiping right shows the read and pin buttons, and swiping left shows mute and delete. The row
 * slides only as far as the revealed menu is wide. getMovementFlags measures the menus once and
 * installs a RecyclerView touch listener. onChildDraw tracks the swipe direction and sets the
 * button labels, and onSwiped records which menu is open and resets any row opened before it. A
 * tap on an open menu is hit-tested against the button rectangles and sent to ChatItemVH, which
 * then closes the row through swipeBack. Companion functions handle long-press multi-select, taps
 * while selecting, and pinning with a limit of five.
 */
package ru.telvolin.connect.screens.sms_chat.rv

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList
import java.util.Queue
import ru.tormevex.utils.vibration.UtilVibration
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.toomuchpins.TooMuchPinsDialog
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.screens.sms_chat.adapter.ChatsAdapter
import ru.telvolin.connect.screens.sms_chat.adapter.ChatsMode
import ru.telvolin.connect.screens.sms_chat.view_holder.ChatItemVH
import ru.telvolin.connect.screens.sms_chat.view_holder.SwipeMenuButtons
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.pin.PinnedChatsManager
import ru.telvolin.connect.utils.pin.PinnedItem

/**
 * One instance holds the swipe state for one list, so all of its fields are shared across every
 * row. adapterType decides whether the pin button pins or unpins.
 */
class ChatsItemTouchHelper(
    private val adapter: ChatsAdapter,
    private val adapterType: AdapterType,
    private val dragDirs: Int,
    private val swipeDirs: Int
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * Set by onChildDraw from the sign of dX and cleared only when a row is drawn at rest with dX
     * 0. getSwipeThreshold reads these flags.
     */
    private var swipingLeft: Boolean = false
    private var swipingRight: Boolean = false
    private val DEFAULT_SWIPE_THRESHOLD = 0.5f
    /**
     * RIGHT means a left swipe has opened the mute/delete menu, and LEFT means a right swipe has
     * opened the read/pin menu. The value decides which hit test a tap runs.
     */
    private var btnSelectedState = ButtonSelectedState.NONE
    /**
     * The three widths are in pixels and stay null until initSizes runs. onChildDraw dereferences
     * them with !!, so getMovementFlags must run before any swipe is drawn.
     */
    private var viewHolderWidth: Float? = null
    private var leftMenuWidth: Float? = null
    private var rightMenuWidth: Float? = null
    private var recyclerView: RecyclerView? = null
    private var recyclerOnTouchListener: View.OnTouchListener? = null
    /**
     * The x coordinate of the last ACTION_DOWN on the list, compared on ACTION_UP to tell a tap
     * from a drag.
     */
    private var previousX: Float? = null
    private var firstStart = true
    /**
     * The adapter position of the row whose menu is open, or NO_POSITION when no menu is open.
     */
    private var currentViewHolderPosition = RecyclerView.NO_POSITION
    /**
     * A one-shot flag that convertToAbsoluteDirection consumes.
     */
    private var swipeBack = false
    /**
     * Each threshold is the menu width as a fraction of the row width. A 300 px menu on a 1080 px
     * row gives about 0.278.
     */
    private var leftMenuSwipeThreshold = DEFAULT_SWIPE_THRESHOLD
    private var rightMenuSwipeThreshold = DEFAULT_SWIPE_THRESHOLD

    /**
     * add refuses a position that is already queued, so each row is reset at most once per pass.
     */
    private var recoverQueue: Queue<Int>? = object : LinkedList<Int>() {
        override fun add(element: Int): Boolean {
            if (contains(element)) return false
            return super.add(element)
        }
    }

    /**
     * Each call stores the list and reinstalls the touch listener around this holder, so taps are
     * matched against the holder queried most recently. Sizes are measured only on the first call.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
    ): Int {
        this.recyclerView = recyclerView
        if (firstStart) {
            initSizes(viewHolder)
        }
        setTouchListener(recyclerView, viewHolder)
        val dragFlags = dragDirs
        val swipeFlags = swipeDirs
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    //Initial sizes of swipeable views
    private fun initSizes(viewHolder: RecyclerView.ViewHolder) {
        val itemView = viewHolder.itemView

        // Sizes come from the first holder measured and are kept for the life of this callback.
        viewHolderWidth = itemView.measuredWidth.toFloat()

        val rightLayoutBtnMute = itemView.findViewById<View>(R.id.cl_BG)
            .findViewById<RelativeLayout>(R.id.cl_mute_state)
        val rightLayoutBtnDelete = itemView.findViewById<View>(R.id.cl_BG)
            .findViewById<RelativeLayout>(R.id.cl_delete_state)
        // The right menu is the mute and delete buttons side by side.
        rightMenuWidth = rightLayoutBtnMute.measuredWidth.toFloat() + rightLayoutBtnDelete.measuredWidth
        rightMenuSwipeThreshold = rightMenuWidth!! / viewHolderWidth!!

        val leftLayoutBtnRead = itemView.findViewById<View>(R.id.cl_BG)
            .findViewById<RelativeLayout>(R.id.cl_read_state)
        val leftLayoutBtnPin = itemView.findViewById<View>(R.id.cl_BG)
            .findViewById<RelativeLayout>(R.id.cl_pin_state)
        // The left menu is the read and pin buttons side by side.
        leftMenuWidth = leftLayoutBtnRead.measuredWidth.toFloat() + leftLayoutBtnPin.measuredWidth
        leftMenuSwipeThreshold = leftMenuWidth!! / viewHolderWidth!!

        firstStart = false
    }

    //Set names of buttons when swipe
    private fun initNames(viewHolder: RecyclerView.ViewHolder) {
        val itemView = viewHolder.itemView

        val tvRead =
            itemView.findViewById<View>(R.id.cl_BG).findViewById<TextView>(R.id.tv_read_state)
        val tvPin = itemView.findViewById<View>(R.id.cl_BG).findViewById<TextView>(R.id.tv_pin_state)
        val tvMute =
            itemView.findViewById<View>(R.id.cl_BG).findViewById<TextView>(R.id.tv_mute_state)
        if (adapterType == AdapterType.Pinned) {
            tvPin.text = itemView.resources.getString(R.string.swipe_menu_btn_unpin)
        } else {
            tvPin.text = itemView.resources.getString(R.string.swipe_menu_btn_pin)
        }

        // The caller must pass a holder with a valid adapter position. onChildDraw checks this
        // before calling.
        val item = adapter.getItem((viewHolder.adapterPosition))
        if (item.count == 0)
            tvRead.text = itemView.resources.getString(R.string.swipe_menu_btn_unread)
        else
            tvRead.text = itemView.resources.getString(R.string.swipe_menu_btn_read)

        if (item.muted)
            tvMute.text = itemView.resources.getString(R.string.swipe_menu_btn_unmute)
        else
            tvMute.text = itemView.resources.getString(R.string.swipe_menu_btn_mute)
    }

    /**
     * After a menu click, the next call reports no allowed direction, so ItemTouchHelper lets the
     * row slide back instead of keeping it swiped. The flag is cleared here so later swipes work
     * normally.
     */
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        if (swipeBack) {
            swipeBack = false
            return 0
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun onChildDraw(
        c: Canvas, rv: RecyclerView, vh: RecyclerView.ViewHolder, dX: Float, dY: Float,
        actionState: Int, currentlyActive: Boolean
    ) {
        //Init types swipe
        val adapterPos = vh.adapterPosition
        val swipeType: SwipeTypes
        var xVal = dX
        if (dX < 0) {
            swipeType = SwipeTypes.Left
            swipingLeft = true
            // dX is scaled so a full swipe moves the row only by the menu width. With a 1080 px
            // row and a 300 px menu, dX -1080 becomes -1080 / 3.6 = -300.
            xVal = dX / (viewHolderWidth!! / rightMenuWidth!!)
        } else if (dX > 0) {
            swipeType = SwipeTypes.Right
            swipingRight = true
            xVal = dX / (viewHolderWidth!! / leftMenuWidth!!)
        } else {
            // A dX of 0 means the row is at rest, so the direction and open state are cleared. The
            // open-row marker is dropped only if it points at this row.
            swipeType = SwipeTypes.None
            swipingLeft = false
            swipingRight = false
            btnSelectedState = ButtonSelectedState.NONE
            if (adapterPos == currentViewHolderPosition)
                currentViewHolderPosition = RecyclerView.NO_POSITION
        }
        // The tag on cl_BG caches the last swipe type. Labels and button visibility are redone
        // only when the direction changes, not on every frame.
        if ((vh.itemView.findViewById<View>(R.id.cl_BG).tag != swipeType) && (vh.adapterPosition != RecyclerView.NO_POSITION)) {
            initNames(vh)
            showButtons(vh, swipeType)
            vh.itemView.findViewById<View>(R.id.cl_BG).tag = swipeType
        }
        // Only the foreground view from getSwipableView is translated, which uncovers the cl_BG
        // buttons beneath it.
        getDefaultUIUtil().onDraw(c, rv, getSwipeView(vh), xVal, dY, actionState, currentlyActive)
    }

    /**
     * Returns the fraction of row width that a swipe must pass before onSwiped fires. A closed row
     * opens once the drag passes the menu width, such as 0.278 for the menu above. An open row
     * swiped the same way again needs 1 minus that fraction, 0.722. Every other case uses 0.5.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return when {
            btnSelectedState == ButtonSelectedState.NONE && swipingLeft -> {
                rightMenuSwipeThreshold
            }

            btnSelectedState == ButtonSelectedState.RIGHT && swipingLeft -> {
                1 - rightMenuSwipeThreshold
            }

            btnSelectedState == ButtonSelectedState.NONE && swipingRight -> {
                leftMenuSwipeThreshold
            }

            btnSelectedState == ButtonSelectedState.LEFT && swipingRight -> {
                1 - leftMenuSwipeThreshold
            }

            else -> {
                DEFAULT_SWIPE_THRESHOLD
            }
        }
    }

    private fun getSwipeView(vh: RecyclerView.ViewHolder): View {
        // Every holder is assumed to be a ChatItemVH, and any other holder makes this cast throw.
        val holder = vh as ChatItemVH
        return holder.getSwipableView()
    }

    override fun clearView(rv: RecyclerView, vh: RecyclerView.ViewHolder) {
        // Resets the foreground translation that onChildDraw applied.
        getDefaultUIUtil().clearView(getSwipeView(vh))
    }

    //region Click effect
    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListener(rv: RecyclerView, vh: RecyclerView.ViewHolder) {
        // An UP counts as a tap when it lands within 10 px horizontally of the DOWN. The condition
        // reduces to |x - previousX| <= 10, so DOWN at 500 and UP at 507 is a tap, while UP at 512
        // is not. Vertical movement is not checked.
        recyclerOnTouchListener = View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                previousX = event.x
            }
            if (event.action == MotionEvent.ACTION_UP) {
                val maxClickDistance = 10;
                if ((previousX != null) && ((event.x >= previousX!! - maxClickDistance && event.x <= previousX!!) || (event.x <= previousX!! + maxClickDistance && event.x >= previousX!!))) {
                    when (btnSelectedState) {
                        ButtonSelectedState.LEFT -> {
                            onLeftMenuClicked(event, vh)
                        }

                        ButtonSelectedState.RIGHT -> {
                            onRightMenuClicked(event, vh)
                        }

                        ButtonSelectedState.NONE -> {
                            //nothing
                        }
                    }
                }
            }
            // Returning false leaves the event to the RecyclerView's normal handling.
            false
        }
        // This replaces any touch listener already set on the list.
        rv.setOnTouchListener(recyclerOnTouchListener)
    }
    //endregion

    private fun onLeftMenuClicked(event: MotionEvent, vh: RecyclerView.ViewHolder) {
        if (vh.adapterPosition == RecyclerView.NO_POSITION)
            return

        // Going by the ids, rightLayoutBtnRead holds the pin layout and rightLayoutBtnDelete holds
        // the read layout.
        val rightLayoutBtnRead = vh.itemView.findViewById<View>(R.id.cl_BG)
            .findViewById<RelativeLayout>(R.id.cl_pin_state)
        val rightLayoutBtnDelete = vh.itemView.findViewById<View>(R.id.cl_BG)
            .findViewById<RelativeLayout>(R.id.cl_read_state)

        val viewPosToScreenLoc = IntArray(2)
        vh.itemView.getLocationOnScreen(viewPosToScreenLoc)

        val listPosToScreenLoc = IntArray(2)
        recyclerView?.getLocationOnScreen(listPosToScreenLoc)

        val listScreenY = listPosToScreenLoc[1]

        // The horizontal bounds come from the button's position in its parent. The vertical bounds
        // are the row's top on screen plus the button's bottom. With the list at screen y 200 and
        // the row at 500, a button bottom of 120 gives 500..620. A touch at list y 350 maps to
        // 550, which is a hit.
        val btnReadRect =
            Rect(
                rightLayoutBtnRead.left,
                viewPosToScreenLoc[1],
                rightLayoutBtnRead.right,
                viewPosToScreenLoc[1] + rightLayoutBtnRead.bottom
            )
        val btnDeleteRect =
            Rect(
                rightLayoutBtnDelete.left,
                viewPosToScreenLoc[1],
                rightLayoutBtnDelete.right,
                viewPosToScreenLoc[1] + rightLayoutBtnDelete.bottom
            )

        val item = adapter.getItem((vh.adapterPosition))
        // A hit on the pin button becomes UNPIN in the pinned list and PIN otherwise. A hit on the
        // read button becomes UNREAD when count is 0 and READ otherwise. A miss gives null.
        val menuButton = if (btnReadRect.contains(
                event.x.toInt(), event.y.toInt() + listScreenY
            ) && adapterType == AdapterType.Pinned
        )
            SwipeMenuButtons.UNPIN
        else if (btnReadRect.contains(
                event.x.toInt(), event.y.toInt() + listScreenY
            ) && adapterType == AdapterType.NotPinned
        )
            SwipeMenuButtons.PIN
        else if (btnDeleteRect.contains(
                event.x.toInt(), event.y.toInt() + listScreenY
            ) && item.count == 0
        )
            SwipeMenuButtons.UNREAD
        else if (btnDeleteRect.contains(
                event.x.toInt(), event.y.toInt() + listScreenY
            ) && item.count != 0
        )
            SwipeMenuButtons.READ
        else
            null

        // A null result is ignored.
        performClick(menuButton, vh)
    }

    private fun onRightMenuClicked(event: MotionEvent, vh: RecyclerView.ViewHolder) {
        if (vh.adapterPosition == RecyclerView.NO_POSITION)
            return

        val rightLayoutBtnMute = vh.itemView.findViewById<View>(R.id.cl_BG)
            .findViewById<RelativeLayout>(R.id.cl_mute_state)
        val rightLayoutBtnDelete = vh.itemView.findViewById<View>(R.id.cl_BG)
            .findViewById<RelativeLayout>(R.id.cl_delete_state)

        val viewPosToScreenLoc = IntArray(2)
        vh.itemView.getLocationOnScreen(viewPosToScreenLoc)

        val listPosToScreenLoc = IntArray(2)
        recyclerView?.getLocationOnScreen(listPosToScreenLoc)

        val listScreenY = listPosToScreenLoc[1]

        val btnMuteRect =
            Rect(
                rightLayoutBtnMute.left,
                viewPosToScreenLoc[1],
                rightLayoutBtnMute.right,
                viewPosToScreenLoc[1] + rightLayoutBtnMute.bottom
            )
        val btnDeleteRect =
            Rect(
                rightLayoutBtnDelete.left,
                viewPosToScreenLoc[1],
                rightLayoutBtnDelete.right,
                viewPosToScreenLoc[1] + rightLayoutBtnDelete.bottom
            )

        val item = adapter.getItem((vh.adapterPosition))
        // A hit on the mute button becomes UNMUTE or MUTE depending on item.muted. A hit on the
        // delete button gives DELETE, and anything else gives null.
        val menuButton = if (btnMuteRect.contains(
                event.x.toInt(), event.y.toInt() + listScreenY
            ) && item.muted
        )
            SwipeMenuButtons.UNMUTE
        else if (btnMuteRect.contains(
                event.x.toInt(), event.y.toInt() + listScreenY
            ) && !item.muted
        )
            SwipeMenuButtons.MUTE
        else if (btnDeleteRect.contains(event.x.toInt(), event.y.toInt() + listScreenY))
            SwipeMenuButtons.DELETE
        else
            null

        performClick(menuButton, vh)
    }

    private fun performClick(menuButton: SwipeMenuButtons?, vh: RecyclerView.ViewHolder) {
        if (menuButton != null) {
            // swipeBack is set before dispatch so the row closes on ItemTouchHelper's next
            // direction check. A holder that is not a ChatItemVH is skipped silently.
            swipeBack = true
            val holderRead = vh as? ChatItemVH
            if (holderRead != null) {
                holderRead.performOnMenuClick(menuButton)
            }
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // The model is read before the adapter moves anything, so it is the dragged chat. The
        // adapter hears about the drag twice: first as onDragMoved, then as onItemMove. Returning
        // true accepts the move.
        val chatModel = adapter.getItem(viewHolder.adapterPosition)
        adapter.onDragMoved(chatModel, viewHolder.adapterPosition, target.adapterPosition)
        adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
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
        // Only the default behaviour runs here.
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
    }

    //Swiped item state
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // A LEFT swipe opens the right-hand menu and a RIGHT swipe opens the left-hand menu.
        when (direction) {
            ItemTouchHelper.LEFT -> {
                btnSelectedState = ButtonSelectedState.RIGHT
            }

            ItemTouchHelper.RIGHT -> {
                btnSelectedState = ButtonSelectedState.LEFT
            }
        }

        // A different row that was already open is queued for reset. NO_POSITION can be queued
        // here, but recoverSwipedItem skips negative positions.
        if (currentViewHolderPosition != viewHolder.adapterPosition) {
            recoverQueue!!.add(currentViewHolderPosition)
        }
        currentViewHolderPosition = viewHolder.adapterPosition

        recoverSwipedItem()

    }

    /**
     * Removing and reinserting the same position makes RecyclerView rebind the row, which redraws
     * it closed. Without a stored list this returns at once and leaves the queue untouched.
     */
    private fun recoverSwipedItem() {
        val rv = recyclerView ?: return
        while (!recoverQueue!!.isEmpty()) {
            val position = recoverQueue!!.poll() ?: return
            if (position > -1) {
                val adapter = rv.adapter ?: continue
                adapter.notifyItemRemoved(position)
                adapter.notifyItemInserted(position)
            }
        }
    }

    /**
     * All four buttons are hidden first, then the pair for the direction is shown. SwipeTypes.None
     * leaves all four hidden.
     */
    private fun showButtons(viewHolder: RecyclerView.ViewHolder, swipeType: SwipeTypes) {
        val itemView = viewHolder.itemView
        itemView.findViewById<View>(R.id.cl_BG).findViewById<RelativeLayout>(R.id.cl_read_state).visibility =
            View.GONE
        itemView.findViewById<View>(R.id.cl_BG).findViewById<RelativeLayout>(R.id.cl_pin_state).visibility =
            View.GONE
        itemView.findViewById<View>(R.id.cl_BG).findViewById<RelativeLayout>(R.id.cl_mute_state).visibility =
            View.GONE
        itemView.findViewById<View>(R.id.cl_BG).findViewById<RelativeLayout>(R.id.cl_delete_state).visibility =
            View.GONE
        if (swipeType == SwipeTypes.Right) {
            itemView.findViewById<View>(R.id.cl_BG)
                .findViewById<RelativeLayout>(R.id.cl_read_state).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.cl_BG)
                .findViewById<RelativeLayout>(R.id.cl_pin_state).visibility = View.VISIBLE
        } else if (swipeType == SwipeTypes.Left) {
            itemView.findViewById<View>(R.id.cl_BG)
                .findViewById<RelativeLayout>(R.id.cl_mute_state).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.cl_BG)
                .findViewById<RelativeLayout>(R.id.cl_delete_state).visibility = View.VISIBLE
        }
    }

    /**
     * Swiping and long-press dragging are always enabled.
     */
    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    /**
     * Static helpers for list gestures that do not need swipe state.
     */
    companion object {
        /**
         * Enters multi-select only when the list is not already selecting. It marks this row,
         * vibrates for 50 ms, then reports the selected count and the item.
         */
        fun onLongPress(
            recyclerView: RecyclerView,
            position: Int,
            onItemClick: (count: Int) -> Unit,
            onItemLongClick: (item: ChatModel, position: Int) -> Unit,
        ) {
            if (position == -1) return

            val adapter = recyclerView.adapter as ChatsAdapter

            if (adapter.mode.isSelected()) return
            adapter.mode = ChatsMode.MULTI_SELECT

            UtilVibration.vibrate(50L)

            adapter.selectedItems.put(position, true)
            adapter.notifyItemChanged(position)

            onItemClick(adapter.getSelectedItems().size)
            onItemLongClick(adapter.getItem(position), position)
        }

        /**
         * Returns true only when the tap toggled a selection, so a false result leaves normal
         * click handling in place.
         */
        fun onSingleTapUp(
            recyclerView: RecyclerView,
            position: Int,
            onItemClick: (count: Int) -> Unit
        ) : Boolean {
            if(position == -1) return false
            val adapter = recyclerView.adapter as ChatsAdapter

            if (adapter.mode.isSelected()) {
                handleMultiSelectItemTouch(adapter, position, onItemClick)
                return true
            }
            return false
        }

        fun handleMultiSelectItemTouch(
            adapter: ChatsAdapter,
            position: Int,
            onItemClick: (count: Int) -> Unit
        ) {
            if (position == -1) return

            // Flips the stored selection flag of this position.
            val newState = !adapter.selectedItems[position]

            adapter.selectedItems.put(position, newState)
            adapter.notifyItemChanged(position)

            onItemClick(adapter.getSelectedItems().size)
        }

        /**
         * Pins only if the total stays at five or fewer: 3 pinned plus 2 chosen is 5 and allowed,
         * while 3 plus 3 shows TooMuchPinsDialog. Returns true only on that refusal, even when no
         * fragment manager is available. An empty list does nothing and returns false.
         */
        fun pinItem(context: Fragment, pinnedAdapter: ChatsAdapter, itemsChecked: List<ChatModel>, loadChats: () -> Unit): Boolean {
            itemsChecked.apply {
                if (!isEmpty()) {
                    if (size + pinnedAdapter.itemCount <= 5) {
                        for (model in itemsChecked)
                            PinnedChatsManager.addItem(PinnedItem(model.id, Int.MAX_VALUE))
                        loadChats()
                    } else {
                        TooMuchPinsDialog.getInstance()
                            .show(context.fragmentManager ?: return true, TooMuchPinsDialog.KEY)
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Removes every chat id from the pinned set and then reloads the chats. An empty list does
         * nothing.
         */
        fun unpinItem(items: List<ChatModel>, loadChats: () -> Unit) {
            items.apply {
                if (!isEmpty()) {
                    for (model in items)
                        PinnedChatsManager.deleteItem(model.id)
                    loadChats()
                }
            }
        }
    }
}
