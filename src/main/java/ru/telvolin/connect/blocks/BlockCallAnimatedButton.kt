/*
 * Drives a call control in which the accept and reject buttons are dragged sideways, stretching
 * their containers into a bubble, and a completed drag plays a settling animation and reports an
 * ACTION to the listener. Touch listeners on the two buttons resize the containers while the
 * finger moves. On release they run callUpAnimation or rejectSelectedAnimation if the width
 * reached bubbleHeight; otherwise they shrink the container back and show the hint arrows again.
 * Every animator is built by getAnimation and kept by tag, so stopAnimation can cancel them. The
 * flags alreadyAccepted and acceptResultSent are shared by acceptCall, the touch path and the
 * accept completion, so an outside accept is not reported a second time when its animation ends.
 */
package ru.telvolin.connect.blocks

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.view.animation.Animation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.R

/**
 * For an outgoing call (isIncomingCall false) the block starts in the active-call layout, with
 * only the second reject button shown.
 */
class BlockCallAnimatedButton(
    activity: Activity?,
    blockView: View?,
    isIncomingCall: Boolean,
    private val actionListener: ITaskResult<ACTION>
) : ABlock(blockView) {

    /**
     * ACCEPT comes from a finished swipe or its animation and ACCEPT_OUTSIDE from
     * acceptCall(true). DECLINE comes from the reject swipe's completion or from a click on a
     * reject or accept button after the call is set up.
     */
    enum class ACTION {
        ACCEPT,
        ACCEPT_OUTSIDE,
        DECLINE,
        DROP
    }

    /**
     * Each view is looked up in the block's view on first access and then kept.
     */
    val acceptCallButton: ImageView by lazy { view.findViewById(R.id.accept_call_button) }
    val rejectCallButton: ImageView by lazy { view.findViewById(R.id.reject_call_button) }
    val rejectCallButton2: View by lazy { view.findViewById(R.id.reject_call_button2) }
    val acceptContainer: FrameLayout by lazy { view.findViewById(R.id.accept_container) }
    val rejectContainer: FrameLayout by lazy { view.findViewById(R.id.reject_container) }
    val rejectContainer2: FrameLayout by lazy { view.findViewById(R.id.reject_container_2) }
    val commonWrapper: View by lazy { view.findViewById(R.id.block_button_call) }
    val leftArrow1: ImageView by lazy { view.findViewById(R.id.left_arrow_1) }
    val leftArrow2: ImageView by lazy { view.findViewById(R.id.left_arrow_2) }
    val leftArrow3: ImageView by lazy { view.findViewById(R.id.left_arrow_3) }
    val rightArrow1: ImageView by lazy { view.findViewById(R.id.right_arrow_1) }
    val rightArrow2: ImageView by lazy { view.findViewById(R.id.right_arrow_2) }
    val rightArrow3: ImageView by lazy { view.findViewById(R.id.right_arrow_3) }
    val arrowsGroup: Group by lazy { view.findViewById(R.id.arrows_group) }
    /**
     * Read once from the accept container's left margin; the drag math subtracts it from raw touch
     * X and the end animations add it back.
     */
    val margin: Int by lazy {
        val params = acceptContainer.layoutParams as ConstraintLayout.LayoutParams
        params.leftMargin
    }
    private var mainButtonLayoutParams: FrameLayout.LayoutParams? = null
    /**
     * Default animator length in milliseconds, used by getAnimation when no duration is passed.
     */
    val DURATION = 300L
    private var mActivePointerId = 0
    private var yDelta = 0f
    private var mLastTouchY = 0f
    private var initY = 0f
    private var topMaxMargin = 0f
    private var topMinMargin = 0f
    /**
     * Width at which a dragged container counts as fully stretched, computed once on first access.
     * Example: wrapper width 1080 and reject container height 180 give 540 - 60 + 90 = 570.
     */
    val bubbleHeight: Int by lazy {
        commonWrapper.width / 2 - 60 + view.findViewById<FrameLayout>(R.id.reject_container).height / 2
    }

    /**
     * Latest animator per tag; an animator created with an existing tag replaces the older entry.
     */
    val animations: HashMap<String, ValueAnimator> = HashMap()

    var mainButtonCallAnimation: AnimatorSet? = null
    var rotateAnimation: Animation? = null
    var icCall: Drawable? = null
    private var viewMustBeVisible = true
    private var isTouch = false
    /**
     * Declared before the init block, so this default is set first and then overwritten with the
     * constructor argument before init() reads it.
     */
    private var isIncomingCall = true
    private var STATE_CALL = 0
    private val STATE_ACTIVE_CALL = 1
    private var currentState = STATE_CALL
    private var alreadyAccepted = false
    private var acceptResultSent = false

    /**
     * activity and isIncomingCall must be assigned before init(), because init() picks the layout
     * from isIncomingCall.
     */
    init {
        this.activity = activity
        this.isIncomingCall = isIncomingCall
        init()
    }

    /**
     * Does nothing for outgoing calls or once the call is accepted, whether by swipe, by an
     * earlier call or by setActiveCall.
     */
    fun acceptCall(fromOutside: Boolean) {
        if (!isIncomingCall || alreadyAccepted) return

        alreadyAccepted = true
        actionListener.result(
            if (fromOutside) {
                ACTION.ACCEPT_OUTSIDE
            } else {
                ACTION.ACCEPT
            }
        )
        // Set before the animation so its completion sees the flag and does not send a second
        // result.
        acceptResultSent = true
        viewMustBeVisible = false
        isTouch = true
        // Duration 0 makes the collapse, rotation, fade-in and slide-out jump straight to their
        // end values.
        callUpAnimation(0)
    }

    /**
     * Switches the layout to the single reject button and hides the accept bubble, the reject
     * bubble and the arrows.
     */
    fun setActiveCall(needAnimation: Boolean) {
        // Set before the early return, so a later acceptCall is ignored even when the layout is
        // already active.
        alreadyAccepted = true

        if (currentState == STATE_ACTIVE_CALL) return

        rejectContainer2.visibility = View.VISIBLE
        arrowsGroup.visibility = View.GONE
        acceptContainer.visibility = View.GONE
        acceptCallButton.visibility = View.GONE
        rejectContainer.visibility = View.GONE
        rejectCallButton.visibility = View.GONE
    }

    /**
     * Order matters: the layout for outgoing calls is set before the listeners are attached and
     * the arrow hint starts.
     */
    private fun init() {
        if (!isIncomingCall)
            setActiveCall(false)
        initButtonsListeners()
        arrowsAnimation()
    }

    private fun initButtonsListeners() {
        // The second reject button, shown in the active-call layout, only reports DECLINE.
        rejectContainer2.setOnClickListener { actionListener.result(ACTION.DECLINE) }

        // Stretches the accept container to follow the finger. Events other than DOWN, MOVE and UP
        // are not consumed.
        acceptCallButton.setOnTouchListener { view, event ->
            val layoutWidth = view.width

            val posX = event.rawX
            when (event.action) {
                // Returning true for DOWN is what keeps the MOVE and UP events coming to this
                // listener.
                MotionEvent.ACTION_DOWN -> {
                    arrowsGroup.visibility = View.GONE
                }
                MotionEvent.ACTION_MOVE -> {
                    // Finger distance from the container's left edge plus half the button.
                    // Example: rawX 300, margin 40, button width 160 give 300 - 40 + 80 = 340.
                    val isEdge =
                        ((posX - margin)) + layoutWidth / 2 > bubbleHeight
                    val isCursorInContainer =
                            posX - margin + layoutWidth / 2 > acceptContainer.layoutParams.height
                    val isCursorNotInEdge =
                        (posX - margin + layoutWidth / 2) < bubbleHeight
                    // Between the container's height and bubbleHeight the width follows the finger
                    // (340 with bubbleHeight 570). Above bubbleHeight it is clamped to 570. A
                    // value exactly equal to bubbleHeight leaves the width unchanged.
                    if (isCursorInContainer && isCursorNotInEdge) {
                        acceptContainer.layoutParams.width = (posX - margin + layoutWidth / 2).toInt()
                        acceptContainer.requestLayout()
                    } else if (isEdge) {
                        acceptContainer.layoutParams.width = bubbleHeight
                        acceptContainer.requestLayout()
                    }
                }
                // Only a container held exactly at bubbleHeight counts as accepted, which the
                // clamp in MOVE provides. Any shorter drag springs back.
                MotionEvent.ACTION_UP -> {
                    if (acceptContainer.layoutParams.width == bubbleHeight) {
                        alreadyAccepted = true
                        callUpAnimation()
                    } else {
                        returnAcceptButton()
                    }
                }
                else -> return@setOnTouchListener false
            }
            return@setOnTouchListener true
        }

        // Mirror of the accept listener, measuring the drag from the right edge of the common
        // wrapper.
        rejectCallButton.setOnTouchListener { view, event ->
            val blockWidth = commonWrapper.width
            val layoutWidth = view.width
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    arrowsGroup.visibility = View.GONE
                }
                MotionEvent.ACTION_MOVE -> {
                    // Example: wrapper 1080, rawX 700, button 160 give 1080 - 700 + 80 = 460 as
                    // the wanted width.
                    val isEdge =
                        ((blockWidth - event.rawX)) + layoutWidth / 2 > bubbleHeight
                    val isCursorInContainer =
                        blockWidth - event.rawX + layoutWidth / 2 > rejectContainer.height
                    val isCursorNotInEdge =
                        (blockWidth - event.rawX + layoutWidth / 2) < bubbleHeight
                    if (isCursorInContainer && isCursorNotInEdge) {
                        rejectContainer.layoutParams.width =
                            (blockWidth - event.rawX + layoutWidth / 2).toInt()
                        rejectContainer.requestLayout()
                    } else if (isEdge) {
                        rejectContainer.layoutParams.width = bubbleHeight
                        rejectContainer.requestLayout()
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (rejectContainer.layoutParams.width == bubbleHeight) {
                        rejectSelectedAnimation()
                    } else {
                        returnRejectButton()
                    }
                }
                else -> return@setOnTouchListener false
            }
            return@setOnTouchListener true
        }
    }


    //    ANIMATIONS
    fun callUpAnimation(duration: Long = DURATION) {
        // Shrinks the width from its current value to the container's height. leftMargin is set to
        // bubbleHeight - width + margin, so leftMargin + width stays bubbleHeight + margin and the
        // right edge stays put while the left edge moves toward it.
        val animation = getAnimation("acceptToCenter",
            acceptContainer.width.toFloat(),
            acceptContainer.height.toFloat(), { value ->
                acceptContainer.let {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = value.toInt()
                    layoutParams.leftMargin = (bubbleHeight - value).toInt() + margin
                    it.layoutParams = layoutParams
                    acceptContainer.requestLayout()
                }
            }, duration, {
                // On completion further dragging stops, ACCEPT is sent unless acceptCall already
                // sent a result, and a tap on the rotated button then declines.
                acceptCallButton.setOnTouchListener(null)
                if (!acceptResultSent) {
                    acceptResultSent = true
                    actionListener.result(ACTION.ACCEPT)
                }
                acceptCallButton.setOnClickListener {
                    actionListener.result(ACTION.DECLINE)
                }
                currentState = STATE_ACTIVE_CALL

            }
        )
        val animator = getAnimation("rotateCallButton", 0F, 135F,
            { value -> acceptCallButton.rotation = value }, duration)
        val animator1 = getAnimation("changeAcceptColor", 0.0F, 1.0F,
            { value -> rejectCallButton2.alpha = value }, duration)
        // Slides the reject bubble off to the right by its width plus margin, in two thirds of the
        // time (300 / 1.5 = 200 ms by default).
        val animator2 = getAnimation("hideRejectButton", 0F,
            (rejectContainer.width + margin).toFloat(), { value ->
                rejectContainer.translationX = value
                rejectCallButton.translationX = value
            }, (duration / 1.5).toLong()
        )

        animation.start()
        animator.start()
        animator1.start()
        animator2.start()
    }

    fun returnRejectButton() {
        // Animates the width from where the drag left it back to the container's height, then
        // shows the arrow hint again.
        getAnimation("returnRejectButton",
            rejectContainer.width.toFloat(),
            rejectContainer.height.toFloat(), { value ->
                rejectContainer.let {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = value.toInt()
                    it.layoutParams = layoutParams
                    rejectContainer.requestLayout()
                }
            }, completeAction = {
                arrowsGroup.visibility = View.VISIBLE
            }).start()
    }

    fun returnAcceptButton() {
        getAnimation("returnAcceptButton",
            acceptContainer.width.toFloat(),
            acceptContainer.height.toFloat(), { value ->
                acceptContainer.let {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = value.toInt()
                    it.layoutParams = layoutParams
                    acceptContainer.requestLayout()
                }
            }, completeAction = {
                arrowsGroup.visibility = View.VISIBLE
            }).start()
    }

    /**
     * Reject counterpart of callUpAnimation. It collapses the reject bubble toward its left edge,
     * slides the accept side out, and sends DECLINE on completion.
     */
    fun rejectSelectedAnimation() {
        val animator = getAnimation("rejectToCenter",
            rejectContainer.width.toFloat(),
            rejectContainer.height.toFloat(), { value ->
                rejectContainer.let {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = value.toInt()
                    // rightMargin + width stays bubbleHeight + margin, which keeps the bubble's
                    // left edge fixed while it narrows.
                    layoutParams.rightMargin = (bubbleHeight - value + margin).toInt()
                    it.layoutParams = layoutParams
                    rejectContainer.requestLayout()
                }
            }, completeAction = {
                rejectCallButton.setOnTouchListener(null)
                actionListener.result(ACTION.DECLINE)
                rejectCallButton.setOnClickListener {
                    actionListener.result(ACTION.DECLINE)
                }
            }
        )
        // Moves the accept container and button from the wrapper's left padding to minus their
        // width plus margin, which carries them past the left edge.
        val animator1 = getAnimation("hideAccept", commonWrapper.paddingLeft.toFloat(),
            -(acceptContainer.width + margin).toFloat(), { value ->
                acceptContainer.translationX = value
                acceptCallButton.translationX = value
            }
        )
        animator.start()
        animator1.start()
    }

    fun arrowsAnimation() {
        // 0 to 300 over 1200 ms gives three 400 ms phases in which the fully opaque arrow moves
        // from the first to the third. A value of exactly 100 or 200 matches the earlier range,
        // because the when branches are checked in order.
        val animator = getAnimation("arrowsAnimation", 0F, 300F,
            { value ->
                when (value) {
                    in 0F..100F -> {
                        leftArrow1.alpha = 1.0F
                        rightArrow1.alpha = 1.0F
                        leftArrow2.alpha = 0.5F
                        rightArrow2.alpha = 0.5F
                        leftArrow3.alpha = 1F / 3
                        rightArrow3.alpha = 1F / 3
                    }
                    in 100F..200F -> {
                        leftArrow1.alpha = 0.5F
                        rightArrow1.alpha = 0.5F
                        leftArrow2.alpha = 1.0F
                        rightArrow2.alpha = 1.0F
                        leftArrow3.alpha = 0.5F
                        rightArrow3.alpha = 0.5F
                    }
                    in 200F..300F -> {
                        leftArrow1.alpha = 1F / 3
                        rightArrow1.alpha = 1F / 3
                        leftArrow2.alpha = 0.5F
                        rightArrow2.alpha = 0.5F
                        leftArrow3.alpha = 1.0F
                        rightArrow3.alpha = 1.0F
                    }
                }
            }, 1200
        )
        // Loops until canceled; its entry in animations lets stopAnimation end it.
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()
    }

    /**
     * Builds a float ValueAnimator that passes each animated value to updateAction and runs
     * completeAction when it ends. It is registered under tag but not started, so callers start it
     * themselves.
     */
    fun getAnimation(
        tag: String,
        start: Float,
        end: Float,
        updateAction: (Float) -> Unit,
        duration: Long = DURATION,
        completeAction: (() -> Unit)? = null
    ): ValueAnimator {
        val animator = ValueAnimator.ofFloat(start, end).apply {
            this.duration = duration
            addUpdateListener {
                updateAction(animatedValue as Float)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                // A ValueAnimator also reaches onAnimationEnd after cancel(), so completion
                // actions run when an animation is stopped early too.
                override fun onAnimationEnd(animation: Animator?) {
                    completeAction?.invoke()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }
            })
        }
        // Only the newest animator per tag stays reachable, so stopAnimation cannot cancel an
        // older one that is still running.
        animations[tag] = animator
        return animator
    }

    /**
     * Cancels every registered animator, including the endless arrow loop. Their completion
     * actions still run through onAnimationEnd.
     */
    fun stopAnimation() {
        animations.forEach {
            it.value.cancel()
        }
    }
}
