/*
 * Draws a round record button with an amplitude halo and, above it, a lock capsule that shrinks as
 * the button is dragged upward, with the lock state shown through Lottie animation frames. The
 * host drives it through a few inputs: scale for the appear animation, updateAmplitude for the
 * audio level, and setLockTranslation with the current drag position, which returns whether the
 * drag has gone far enough to lock. onDraw turns the shared state (drag start, current position,
 * eased amplitude and lock flag) into positions. It then draws the halo, the button, the icons and
 * finally the lock, in that order. While locked, onTouchEvent reports taps on the stop area around
 * the bottom lock circle and on the mic icon through the callbacks.
 */
package ru.telvolin.connect.blocks

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieResult
import kotlin.math.max
import kotlin.math.min
import ru.zenbeno.lib_utils.display.UtilsDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.getCompatColor
import ru.telvolin.connect.utils.getCompatDrawable
import ru.telvolin.connect.utils.setColor

/**
 * Sizes are converted from dp once at construction, and theme colours and Lottie assets are chosen
 * only in init from ThemeSwitcher.appTheme, so a theme change is not picked up by an existing
 * instance.
 */
class BlockRecordCircle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Appear progress, expected from 0 to 1: the halo scales with it directly, while onDraw maps
     * it to the button size and the fade of the lock.
     */
    var scale = 1f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Last drag position given to setLockTranslation; -1 after a reset marks that the next value
     * becomes the drag start.
     */
    var lockAnimatedTranslation = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Fired on ACTION_UP inside the mic icon bounds, only while locked and only if the press also
     * began inside them.
     */
    var micPressed: (() -> Unit)? = null
    /**
     * Fired on ACTION_UP inside circleBounds, only while locked and only if the press also began
     * there; it wins over micPressed when both regions hold the point.
     */
    var stopPressed: (() -> Unit)? = null

    /**
     * Captured from the first setLockTranslation value after a reset; the upward drag distance is
     * startTranslation minus the current value.
     */
    var startTranslation = 0f

    /**
     * Set when the drag reaches maxElevationY or by setDefaultLocked, and cleared only by
     * setUnlocked or a reset.
     */
    var isLocked = false
        private set

    private val buttonRadius = dp(52)
    private val amplitudeRadius = dp(40)
    private val lockBgSize = dp(44)
    private val lockSize = dp(30)
    private val stopBtnCornerRadius = dp(2).toFloat()
    private val xAdd = dp(33)
    /**
     * The button follows the drag up to maxElevationY, but the lock capsule follows it only up to
     * minElevationY.
     */
    private val minElevationY = dp(57)
    private val maxElevationY = dp(107)
    /**
     * Button centre y at rest, measured from the top of the view.
     */
    private val maxDistanceY = dp(220)
    private val lockBgCircleSize = dp(22)
    private val lockBgMaxHeight = dp(52)
    private val bottomCircleMargin = dp(16)
    private val lockDrawableTopPadding = dp(2)
    private val lockDrawableLockedTopPadding = dp(1)
    private val lineMargin = dp(4)
    private val circleTapAreaPadding = dp(8)
    private val lineShadowPadding = dp(5).toFloat()

    private var micPressedDown = false
    private var stopPressedDown = false
    /**
     * Stop tap rectangle, rebuilt in drawLockBackground on every frame, so touches are tested
     * against the last drawn position.
     */
    private var circleBounds = Rect()

    private val paint: Paint
    private val paintAmplitude: Paint
    private val paintLockBgTopCircle: Paint
    private val paintLockBgBottomCircle: Paint
    private val paintLockBgShapeGrey: Paint
    private val paintLockBgLeftLine: Paint
    private val paintLockBgRightLine: Paint

    private val sendDrawable: Drawable
    private val micDrawable: Drawable
    private val lockDrawable: Drawable
    private val lockBgDrawable: Drawable
    private val lockArrowDrawable: Drawable

    private val lottieLockDrawable: LottieDrawable
    private val lottieMicToArrowDrawable: LottieDrawable

    enum class LockState { UNLOCKED, LOCKED }

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            if (ThemeSwitcher.appTheme === AppTheme.LIGHT_THEME)
                setColor(context, R.color.immo_mts_button_dark_blueberry)
            else
                setColor(context, R.color.immo_mts_button_normal_blueberry_2)
        }
        paintAmplitude = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            if (ThemeSwitcher.appTheme === AppTheme.LIGHT_THEME)
                setColor(context, R.color.immo_mts_button_normal_blueberry)
            else
                setColor(context, R.color.immo_mts_button_normal_blueberry_02)
        }
        paintLockBgTopCircle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            if (ThemeSwitcher.appTheme === AppTheme.LIGHT_THEME) {
                setColor(context, R.color.white)
                setShadowLayer(2f, 0f, -1f, context.getCompatColor(R.color.chat_voice_lock_bg_shadow_light))
                // setLayerType here is the View method, called on this view with the paint as the
                // layer paint.
                setLayerType(LAYER_TYPE_SOFTWARE, this)
            } else {
                setColor(context, R.color.black_smoke)
                setShadowLayer(2f, 0f, -1f, context.getCompatColor(R.color.chat_voice_lock_bg_shadow_light))
                setLayerType(LAYER_TYPE_SOFTWARE, this)
            }
        }
        paintLockBgBottomCircle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            if (ThemeSwitcher.appTheme === AppTheme.LIGHT_THEME) {
                setColor(context, R.color.white)
                setShadowLayer(8f, 0f, 4f, context.getCompatColor(R.color.chat_voice_lock_bg_shadow_dark))
                setLayerType(LAYER_TYPE_SOFTWARE, this)
            } else {
                setColor(context, R.color.black_smoke)
                setShadowLayer(2f, 0f, -1f, context.getCompatColor(R.color.chat_voice_lock_bg_shadow_light))
                setLayerType(LAYER_TYPE_SOFTWARE, this)
            }
        }
        paintLockBgShapeGrey = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            if (ThemeSwitcher.appTheme === AppTheme.LIGHT_THEME)
                setColor(context, R.color.white)
            else
                setColor(context, R.color.black_smoke)
        }
        paintLockBgLeftLine = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            if (ThemeSwitcher.appTheme === AppTheme.LIGHT_THEME) {
                setColor(context, R.color.white)
                // In the light theme the left line's shadow is shifted left and the right line's
                // shadow right by lineShadowPadding, so each shadow falls outside the capsule.
                setShadowLayer(2f, -lineShadowPadding, 0f, context.getCompatColor(R.color.chat_voice_lock_bg_shadow_light))
                setLayerType(LAYER_TYPE_SOFTWARE, this)
            } else {
                setColor(context, R.color.black_smoke)
                setShadowLayer(2f, 0f, -1f, context.getCompatColor(R.color.chat_voice_lock_bg_shadow_light))
                setLayerType(LAYER_TYPE_SOFTWARE, this)
            }
        }
        paintLockBgRightLine = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            if (ThemeSwitcher.appTheme === AppTheme.LIGHT_THEME) {
                setColor(context, R.color.white)
                setShadowLayer(2f, lineShadowPadding, 0f, context.getCompatColor(R.color.chat_voice_lock_bg_shadow_light))
                setLayerType(LAYER_TYPE_SOFTWARE, this)
            } else {
                setColor(context, R.color.black_smoke)
                setShadowLayer(2f, 0f, -1f, context.getCompatColor(R.color.chat_voice_lock_bg_shadow_light))
                setLayerType(LAYER_TYPE_SOFTWARE, this)
            }
        }

        sendDrawable = context.getCompatDrawable(R.drawable.ico_send_act)
        micDrawable = context.getCompatDrawable(R.drawable.ic_record_mic_activated)
        lockDrawable = context.getCompatDrawable(R.drawable.ic_record_lock)
        lockBgDrawable = context.getCompatDrawable(R.drawable.shape_shadow_chat_mic_bg)
        lockArrowDrawable = context.getCompatDrawable(R.drawable.ic_lock_arrow)

        lottieLockDrawable = LottieDrawable()
        lottieMicToArrowDrawable = LottieDrawable()

        // The compositions are parsed synchronously from assets on the constructing thread, and
        // the theme picks which lock animation file is used.
        val composition: LottieResult<LottieComposition> =
            if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME)
                LottieCompositionFactory.fromAssetSync(context, "vm_lock_lightmode.json")
            else
                LottieCompositionFactory.fromAssetSync(context, "vm_lock_darkmode.json")

        // The 0.1 scale shrinks the intrinsic size that drawLock and drawMicToArrow use to centre
        // these drawables.
        lottieLockDrawable.setScale(0.1f)
        lottieLockDrawable.setComposition(composition.value)

        val composition2: LottieResult<LottieComposition> =
            LottieCompositionFactory.fromAssetSync(context, "vm_mic_to_arrow.json")
        lottieMicToArrowDrawable.setScale(0.1f)
        lottieMicToArrowDrawable.setComposition(composition2.value)
    }

    /**
     * Clears only the flag and keeps the drag positions, so a later setLockTranslation measures
     * from the same start.
     */
    fun setUnlocked() {
        isLocked = false
        invalidate()
    }

    /**
     * Always returns UNLOCKED, because the sentinel takes the reset branch of setLockTranslation.
     */
    fun resetLockTranslation(): LockState {
        return setLockTranslation(DEFAULT_LOCK_TRANSLATION)
    }

    /**
     * Example: after a reset, 600 becomes startTranslation; a later 490 gives 110 px, which locks
     * when maxElevationY is at most 110 px (107 at density 1). Once locked, values are ignored and
     * LOCKED is returned until a reset or setUnlocked.
     */
    fun setLockTranslation(value: Float): LockState {
        if (value == DEFAULT_LOCK_TRANSLATION) {
            isLocked = false
            // Both positions go to -1 so that the next call records a new start and onDraw
            // computes a zero drag meanwhile.
            lockAnimatedTranslation = -1f
            startTranslation = -1f
            invalidate()
            return LockState.UNLOCKED
        } else if (isLocked) {
            return LockState.LOCKED
        } else {
            // The start is captured only after a reset, because only the reset sets -1.
            if (lockAnimatedTranslation == -1f) {
                startTranslation = value
            }
            lockAnimatedTranslation = value
            invalidate()
            // Smaller values than the start mean an upward move, so the difference grows as the
            // finger rises.
            return if (startTranslation - lockAnimatedTranslation >= maxElevationY) {
                isLocked = true
                LockState.LOCKED
            } else {
                LockState.UNLOCKED
            }
        }
    }

    /**
     * Amplitude easing state: the target and current level in 0..1, the step per millisecond, and
     * the time the level last advanced.
     */
    private var animateToAmplitude = 0f
    private var animateAmplitudeDiff = 0f
    private var amplitude = 0f
    private var lastUpdateTime = 0L

    fun updateAmplitude(value: Float) {
        // Example: current 0.2 and value 80 give a target of 0.8 and a step of 0.6 / 150 = 0.004
        // per ms, so the halo reaches the target after about 150 ms of frames; values outside
        // 0..100 are clamped first.
        animateToAmplitude = value.coerceIn(0f, 100f) / 100f
        animateAmplitudeDiff = (animateToAmplitude - amplitude) / 150f
        lastUpdateTime = System.currentTimeMillis()
        invalidate()
    }

    fun setDefaultLocked() {
        // Does not invalidate, so the change shows on the next redraw.
        isLocked = true
    }

    /**
     * Touches are consumed only while locked. The mic bounds come from drawMic, which sets them
     * every frame even while the icon is drawn with alpha 0.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isLocked) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_DOWN) {
                micPressedDown = micDrawable.bounds.contains(x, y)
                stopPressedDown = circleBounds.contains(x, y)
                return true
            } else if (event.action == MotionEvent.ACTION_UP) {
                if (stopPressedDown && circleBounds.contains(x, y)) {
                    stopPressed?.invoke()
                } else if (micPressedDown && micDrawable.bounds.contains(x, y)) {
                    micPressed?.invoke()
                }
                return true
            }
        }
        return false
    }

    override fun onDraw(canvas: Canvas) {
        // Horizontal centre, shifted right of the middle by xAdd.
        val cx = measuredWidth / 2 + xAdd
        var translationY = 0f
        var translationStopY = 0f
        if (lockAnimatedTranslation != DEFAULT_LOCK_TRANSLATION) {
            // Upward drag in px, with downward drags clamped to 0. Example: start 600 and current
            // 520 give 80, so the capsule moves min(80, 57 dp) and the button moves min(80, 107
            // dp).
            val diff = max(0, (startTranslation - lockAnimatedTranslation).toInt()).toFloat()
            translationY = diff.coerceAtMost(minElevationY.toFloat())
            translationStopY = diff.coerceAtMost(maxElevationY.toFloat())
        }
        val passPause = maxDistanceY - translationY.toInt()
        // The button centre starts at maxDistanceY and rises by the clamped drag; passPause does
        // the same with the smaller clamp.
        val cy = maxDistanceY - translationStopY.toInt()
        val pauseScale: Float
        val alpha: Int
        // pauseScale rises to 1 by scale 0.5, dips to 0.9 at 0.75 and returns to 1 at scale 1. For
        // example, scale 0.25 gives 0.5 and alpha 127, and 0.625 gives 0.95, while alpha stays at
        // 255 above 0.5.
        if (scale <= 0.5f) {
            pauseScale = scale / 0.5f
            alpha = (255 * pauseScale).toInt()
        } else {
            pauseScale = if (scale <= 0.75f) {
                1f - ((scale - 0.5f) / 0.25f) * 0.1f
            } else {
                (scale - 0.75f) / 0.25f * 0.1f + 0.9f
            }
            alpha = 255
        }
        val newUpdateTime = System.currentTimeMillis()
        val dt = newUpdateTime - lastUpdateTime

        // Advances the halo by step times the elapsed ms, stops at the target without
        // overshooting, and invalidates to keep frames coming until the target is reached.
        if (animateToAmplitude != amplitude) {
            amplitude += animateAmplitudeDiff * dt
            if (animateAmplitudeDiff > 0) {
                if (amplitude > animateToAmplitude) {
                    amplitude = animateToAmplitude
                }
            } else {
                if (amplitude < animateToAmplitude) {
                    amplitude = animateToAmplitude
                }
            }
            invalidate()
        }
        // Reset on every frame so that the next dt counts only the time since this frame.
        lastUpdateTime = System.currentTimeMillis()

        // Draw order sets the layering: the halo lies beneath the button, the icons lie over it,
        // and the lock is painted last.
        drawAmplitude(canvas, cx, cy, scale)
        drawButtonBg(canvas, cx, cy, pauseScale)
        if (isLocked) {
            drawMicToArrow(canvas, cx, cy)
        }
        drawMic(canvas, cx, cy)

        // 1 while the lock is at rest, falls to 0 as it is pulled up by minElevationY
        val moveProgress = 1f - translationY / minElevationY
        val lockBgTop: Int
        if (isLocked) {
            // The locked capsule sits lower, at 102 dp. A pauseScale below 1 pushes it down by
            // part of lockSize: 0.9 adds 30 dp × 0.1 = 3 dp.
            lockBgTop = dp(102) + (lockSize * (1f - pauseScale)).toInt()
            lockBgDrawable.setAlpha(255)
        } else {
            lockBgTop = dp(58) + (lockSize * (1f - pauseScale)).toInt()
            lockBgDrawable.setAlpha(alpha)
            lottieLockDrawable.setAlpha(alpha)
        }
        // When unlocked, the lock moves up by its intrinsic height as moveProgress falls from 1 to
        // 0.
        val lockY = if (isLocked)
            lockBgTop + lottieLockDrawable.intrinsicWidth / 2
        else
            (lockBgTop + lottieLockDrawable.intrinsicHeight * moveProgress - dp(4)).toInt()
        drawLockBackground(canvas, cx, lockY, passPause, moveProgress)
        drawLock(canvas, cx, lockY, moveProgress)
    }

    /**
     * Example: amplitude 0.5 and scale 1 give a radius of 52 + 20 = 72 dp; nothing is drawn at
     * zero amplitude.
     */
    private fun drawAmplitude(canvas: Canvas, x: Int, y: Int, scale: Float) {
        val radius = (buttonRadius + amplitudeRadius * amplitude) * scale
        if (amplitude != 0f) {
            canvas.drawCircle(x.toFloat(), y.toFloat(), radius, paintAmplitude)
        }
    }

    private fun drawButtonBg(canvas: Canvas, x: Int, y: Int, scale: Float) {
        canvas.drawCircle(x.toFloat(), y.toFloat(), buttonRadius * scale, paint)
    }

    /**
     * Starts the mic-to-arrow Lottie animation, which onDraw shows only while locked.
     */
    fun playMicToArrowAnimation() {
        lottieMicToArrowDrawable.playAnimation()
    }

    private fun drawMicToArrow(canvas: Canvas, x: Int, y: Int) {
        if (!isLocked) return
        val nx = lottieMicToArrowDrawable.intrinsicWidth / 2
        val ny = lottieMicToArrowDrawable.intrinsicHeight / 2
        canvas.save()
        // Translates the canvas by half the intrinsic size so the animation is centred on the
        // button.
        canvas.translate((x - nx).toFloat(), (y - ny).toFloat())
        lottieMicToArrowDrawable.draw(canvas)
        canvas.restore()
    }

    private fun drawMic(canvas: Canvas, x: Int, y: Int) {
        if (isLocked) {
            micDrawable.setAlpha(0)
        } else {
            // alpha here is the view's own alpha property, from 0 to 1, scaled to the 0..255
            // drawable range.
            micDrawable.setAlpha((255 * alpha).toInt())
        }
        val nx = micDrawable.intrinsicWidth / 2
        val ny = micDrawable.intrinsicHeight / 2
        micDrawable.setBounds(x - nx, y - ny, x + nx, y + ny)
        micDrawable.draw(canvas)
    }

    /**
     * Builds a capsule from two circles of radius lockBgCircleSize, joined by two side lines and a
     * filled rect, and records the stop tap area. bottomY is not read.
     */
    private fun drawLockBackground(canvas: Canvas, cx: Int, topY: Int, bottomY: Int, moveProgress: Float) {
        val lockTopY = topY + bottomCircleMargin - lockDrawableTopPadding
        val lockBottomY = (if (isLocked)
            topY + bottomCircleMargin - lockDrawableTopPadding + lockBgCircleSize / 2
        else
            topY - bottomCircleMargin + lockBgMaxHeight)
        // Grows from 0 at rest to 11 dp when fully pulled. The circle centres start 36 - 14 = 22
        // dp apart and move toward each other until both sit at lockTopY + 11, leaving one circle.
        val shrink = (lockBgCircleSize - lockBgCircleSize * moveProgress) / 2f
        // lineInset is capped at half the circle size, so at full pull the rect's top and bottom
        // meet and it has no height.
        val lineInset = min(lockBgCircleSize - lockBgCircleSize * moveProgress,
            (lockBgCircleSize / 2).toFloat())
        val ly = if (isLocked)
            lockBottomY.toFloat() - lockDrawableLockedTopPadding
        else
            lockBottomY - shrink
        val lineLeft = cx - lockBgCircleSize
        val lineRight = cx + lockBgCircleSize

        val bottomCircleX = cx.toFloat()
        val bottomCircleTop = ly - lockBgCircleSize / 2
        // The tap area spans lockBgCircleSize / 2 + circleTapAreaPadding = 11 + 8 = 19 dp on each
        // side of the bottom circle centre, which is smaller than the drawn 22 dp radius.
        val tapRight = cx + lockBgCircleSize / 2 + circleTapAreaPadding
        val tapBottom = ly + lockBgCircleSize / 2 + circleTapAreaPadding
        val tapLeft = cx - lockBgCircleSize / 2 - circleTapAreaPadding
        val tapTop = bottomCircleTop - circleTapAreaPadding
        circleBounds.set(tapLeft, tapTop.toInt(), tapRight, tapBottom.toInt())

        canvas.drawCircle(bottomCircleX, ly, lockBgCircleSize.toFloat(), paintLockBgBottomCircle)

        if (!isLocked) {
            val shapeLeft = lineLeft.toFloat()
            val linesTop = lockTopY + lineInset
            val leftLineX = shapeLeft + lineMargin
            val leftLineTop = linesTop
            val linesBottom = lockBottomY - lineInset
            canvas.drawLine(leftLineX, leftLineTop, leftLineX, linesBottom, paintLockBgLeftLine)
            val shapeRight = lineRight.toFloat()
            val rightLineX = shapeRight - lineMargin
            val rightLineTop = lockTopY + lineInset
            val rightLineBottom = lockBottomY - lineInset
            canvas.drawLine(rightLineX, rightLineTop, rightLineX, rightLineBottom, paintLockBgRightLine)
            val topCircleX = cx.toFloat()
            val topCircleY = lockTopY + shrink
            val topCircleRadius = lockBgCircleSize.toFloat()
            canvas.drawCircle(topCircleX, topCircleY, topCircleRadius, paintLockBgTopCircle)
            // The rect is drawn last and spans the circles' full width, so it paints over the
            // inner sides of the lines and joins the two circles into one capsule.
            canvas.drawRect(shapeLeft, leftLineTop, shapeRight, linesBottom, paintLockBgShapeGrey)
        }
    }

    private fun drawLock(canvas: Canvas, x: Int, y: Int, moveProgress: Float) {
        val halfWidth = lottieLockDrawable.intrinsicWidth / 2
        val maxFrame = lottieLockDrawable.maxFrame
        // At rest the frame is 0, at full pull it is maxFrame, and while locked it stays on the
        // last frame. For example, maxFrame 60 and moveProgress 0.25 give 45.
        val frame = if (!isLocked) maxFrame - moveProgress * maxFrame else maxFrame.toFloat()
        canvas.save()
        // The lock drawable is centred horizontally on x with its top edge at y.
        canvas.translate((x - halfWidth).toFloat(), y.toFloat())
        lottieLockDrawable.setFrame(frame.toInt())
        lottieLockDrawable.draw(canvas)
        canvas.restore()
    }

    private fun dp(value: Int): Int {
        // Converts dp using this view's context through UtilsDisplay.
        return UtilsDisplay.dpToPx(getContext(), value)
    }

    /**
     * setLockTranslation compares against this constant exactly, so only this value triggers a
     * reset.
     */
    companion object {
        // Marks that no lock drag is in progress
        private const val DEFAULT_LOCK_TRANSLATION = 10000.0f
    }
}
