/*
 * Drives the chat input bar, which sends either typed text or a voice message recorded while the
 * voice button is held. A text watcher keeps the send button state and a remaining-characters
 * counter in step with the input. Sending passes the text and a several-message flag to a
 * callback, after a feature-toggle check. Holding the voice button posts a delayed runnable that
 * starts RecordController; while held, a drag can lock the recording or cancel it, and release
 * stops it. When recording finishes, the recorder listener shows a send panel whose play, delete
 * and send buttons are bound to the recorded file path.
 */
package ru.telvolin.connect.blocks

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.media.MediaPlayer
import android.os.Handler
import android.text.Editable
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import java.io.File

import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

import ru.tormevex.utils.permission.UtilPermission
import ru.tormevex.utils.thread.UtilThreading
import ru.tormevex.views.helpers.TextWatcherAdapter
import ru.zenbeno.lib_utils.display.UtilsDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.newalert.NewAlertDialog
import ru.telvolin.connect.helpers.CallLocationHelper
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.record.RecordController
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle
import ru.telvolin.connect.utils.formatRecordAudioTime
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setInvisible
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.updateRecordAudioTime
import ru.telvolin.waveform.WaveformView

import theme.ThemedImageButton

/**
 * The three constructor callbacks carry all output: text goes out with the several-message flag,
 * and a voice message goes out as its file path. isReceiverMsisdnEmpty is asked on every
 * send-button check, so an empty receiver keeps sending disabled even when there is text.
 */
open class BlockMessengerChatInputStream(
    blockView: View,
    private val onSendTextMessageAction: (String, Boolean) -> Unit,
    private val onSendVoiceMessageAction: (String) -> Unit,
    private val isReceiverMsisdnEmpty: () -> Boolean,
) : ABlock(blockView) {

    companion object {
        /**
         * Used for the hint fades and for both record panel slides; the show duration is how long
         * the hint stays visible after fading in.
         */
        private const val RECORD_HINT_ANIMATION_DURATION = 300L
        private const val RECORD_HINT_SHOW_DURATION = 3000L
        private const val SEND_IMAGE_ACTIVE = 255
        private const val SEND_IMAGE_DISABLED = 153
    }

    /**
     * True when the trimmed text is over the per-message limit; set by the text watcher or by
     * invokeSendAsShareAction, and read by sendText.
     */
    private var severalMessage = false
    private val textPanel by lazy { findView<ViewGroup>(R.id.message_text_container) }

    internal val smsMessageInputEditText by lazy { findView<EditText>(R.id.message_input_edit_text) }
    private val sendMessageButton by lazy { findView<ThemedImageButton>(R.id.send_message_button) }
    private val remainingСharacters by lazy { findView<TextView>(R.id.remaining_number_of_characters) }

    private val recordHint by lazy { findView<View>(R.id.record_hint) }
    internal val recordPanel by lazy { findView<ViewGroup>(R.id.message_voice_container) }
    internal val recordCircle by lazy { findView<BlockRecordCircle>(R.id.record_circle) }
    private val recordTime by lazy { findView<TextView>(R.id.record_time) }
    private val recordCancelSlide by lazy { findView<TextView>(R.id.record_cancel_slide) }
    private val recordCancel by lazy { findView<TextView>(R.id.record_cancel) }
    private val recordSendPanel by lazy { findView<ViewGroup>(R.id.message_voice_send_container) }
    private val playVoiceButton by lazy { findView<ImageButton>(R.id.play_voice_message_button) }
    private val sendVoiceButton by lazy { findView<ImageButton>(R.id.send_voice_message_button) }
    private val deleteVoiceButton by lazy { findView<ImageButton>(R.id.delete_voice_button) }
    private val voiceButton by lazy { findView<ImageButton>(R.id.voice_button) }
    private val waveformView by lazy { findView<WaveformView>(com.mts.talker.R.id.voice_waveform) }
    private val voiceDuration by lazy { findView<TextView>(R.id.voice_duration) }

    /**
     * Swipe distance for cancelling and for fading the cancel hint; set to 80 dp in the first init
     * block because converting it needs the view context.
     */
    private var distCanMove = 0f
    private var recordingAudio = false

    private val handler = Handler()

    /**
     * Holds the newest record panel animation; each end listener compares itself to this field, so
     * only the newest set applies its end actions.
     */
    private var runningAnimationAudio = AnimatorSet()

    private var hintHideRunnable = Runnable {
        hideRecordHint()
    }
    /**
     * 0 while the text panel shows, 1 while the record panel shows; updateRecordInterface returns
     * early when asked for the state already in effect.
     */
    private var recordInterfaceState = 0
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Per-message character limits: text with any Cyrillic letter uses the lower one, all other
     * text the higher one.
     */
    private val CYRILLIC_CHAR_COUNT = 70
    private val LATIN_CHAR_COUNT = 160


    /**
     * Tells the touch listener whether a release should stop a recording or count as a short tap
     * that only shows the hint.
     */
    private var calledRecordRunnable = false

    /**
     * Marks a stop through the mic icon, so onFinished sends the recording at once instead of
     * waiting on the send panel.
     */
    private var onMicIconClicked = false

    /**
     * Posted 250 ms after the voice button is pressed; it resets the lock and cancel views to
     * their unlocked look, starts the recorder, then sets recordingAudio so the record panel
     * slides in.
     */
    internal val recordAudioRunnable = Runnable {
        calledRecordRunnable = true
        recordCircle.resetLockTranslation()
        recordCancelSlide.alpha = 1.0f
        recordCancelSlide.translationY = 0.0f
        recordCancel.alpha = 0.0f
        startRecording()

        recordingAudio = true

        updateRecordInterface()
    }

    /**
     * Kotlin runs this block before the later property initializers, so it may only use lazy views
     * and fields declared above it.
     */
    init {
        distCanMove = dp(80)
        initViews()
    }

    fun checkSendButtonStatus() {
        val hasText = smsMessageInputEditText.text?.toString()?.trim()?.isNotEmpty() == true
        activateSendMessageButton(hasText && !isReceiverMsisdnEmpty())
    }

    private fun initViews() {
        smsMessageInputEditText?.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                val hasText = s?.toString()?.trim()?.isNotEmpty() == true
                activateSendMessageButton(hasText && !isReceiverMsisdnEmpty())
                val symbol = s.toString().trim()
                if (s != null) {
                    // Example: 110 Latin characters give 160 - 110 = 50, which is within 160 / 3 =
                    // 53, so the counter shows 50 and severalMessage stays false. 170 characters
                    // show -10 and set it true. 106 or fewer characters hide the counter.
                    val firstLength = if (isContainsCyrillic(symbol)) CYRILLIC_CHAR_COUNT else LATIN_CHAR_COUNT
                    val secondLength = firstLength - symbol.length
                    if (secondLength <= firstLength / 3 && symbol.length > 0) {
                        remainingСharacters.visibility = View.VISIBLE
                        remainingСharacters.text = secondLength.toString()
                        severalMessage = secondLength < 0
                    } else {
                        severalMessage = false
                        remainingСharacters.visibility = View.GONE
                    }
                }
            }
        })

        sendMessageButton?.setOnClickListener {
            onSendClicked()
        }

        activateSendMessageButton(false)

        // The stop path finishes the recording successfully; the mic path also sets
        // onMicIconClicked so the result is sent without review.
        recordCircle.stopPressed = { stopRecordingAndUpdate() }

        recordCircle.micPressed = {
            onMicIconClicked = true
            stopRecordingAndUpdate()
        }

        recordCancel.setOnClickListener { cancelRecordingAndUpdate() }
    }

    fun setText(text: String) {
        smsMessageInputEditText.setText(text)
    }

    /**
     * Returns true when removing every letter in the а-я and А-Я ranges shortens the string, that
     * is, when at least one such letter is present.
     */
    private fun isContainsCyrillic(str: String): Boolean {
        val regex = Regex("[а-яА-Я]")
        return str.length != str.replace(regex, "").length
    }

    /**
     * The feature toggle status decides the outcome: DISABLED shows an alert, ENABLED sends at
     * once, ENABLED_WITH_GEO sends from the location-availability callback, and any other status
     * does nothing.
     */
    private fun onSendClicked() {
        val feature = FeatureToggle.getStatus(FeatureToggle.Feature.USE_VIRTUAL_NUMBER, true)
        when(feature) {
            FeatureToggle.Status.DISABLED -> {
                // If the alert, its title or its message is null, the tap ends with no dialog.
                val alertPair = FeatureToggle.getAlert(FeatureToggle.Feature.USE_VIRTUAL_NUMBER, true) ?: return
                val title = alertPair.first ?: return
                val msg = alertPair.second ?: return
                NewAlertDialog.initAndShow(
                    (this.activity as AppCompatActivity).supportFragmentManager,
                    title,
                    msg,
                    R.drawable.warning_ico,
                    null,
                    this.activity.getString(R.string.feature_alert_accept)
                )
            }
            FeatureToggle.Status.ENABLED -> sendText("${smsMessageInputEditText?.text}".trim())
            FeatureToggle.Status.ENABLED_WITH_GEO -> CallLocationHelper.ensureLocationAvailability(this.activity) {
                sendText("${smsMessageInputEditText?.text}".trim())
            }
            else -> {}
        }
    }

    /**
     * The flag comes from the shared text's own trimmed length; for example, 71 Cyrillic
     * characters exceed 70 and set it true. sendText still clears the input field.
     */
    fun invokeSendAsShareAction(text : String) {
        val symbol = text.trim()
        severalMessage = symbol.length > if (isContainsCyrillic(symbol)) CYRILLIC_CHAR_COUNT else LATIN_CHAR_COUNT
        sendText(text)
    }

    private fun sendText(text: String) {
        // severalMessage comes from the last edit of the input field, or from the shared text for
        // the share action.
        onSendTextMessageAction(text, severalMessage)
        smsMessageInputEditText?.text?.clear()
        activateSendMessageButton(false)
    }

    /**
     * Disabling also makes the button non-clickable, so onSendClicked cannot run. The look is
     * switched by setting the tag to one of two string resources before applyTheme.
     */
    internal fun activateSendMessageButton(activate: Boolean) {
        sendMessageButton?.apply {
            isClickable = activate
            isFocusable = activate
            tag =
                if (activate) context.getString(R.string.tag_tinned_img_grey_slate_pure_white)
                else context.getString(R.string.tag_tinned_img_white_smoke_grey_stone)
            applyTheme()
        }
    }

    /**
     * Stops RecordController before clearing recordingAudio, then slides the panel out; only the
     * cancel path passes success false.
     */
    private fun stopRecordingAndUpdate(success: Boolean = true) {
        stopRecording(success)
        recordingAudio = false
        updateRecordInterface()
    }

    private fun cancelRecordingAndUpdate() {
        stopRecordingAndUpdate(false)
    }

    /**
     * Slides the record panel in from the display's right edge to translation 0 over 300 ms, or
     * back out the same way.
     */
    private fun updateRecordInterface() {
        if (recordingAudio) {
            if (recordInterfaceState == 1) return
            recordInterfaceState = 1

            textPanel.isClickable = false

            recordPanel.setVisible()
            recordCircle.setVisible()
            recordCircle.updateAmplitude(0.0f)
            recordTime.text = String.format("%02d:%02d,%02d", 0, 0, 0)
            recordCancelSlide.translationX = 0.0f
            recordCancelSlide.alpha = 1.0f

            recordPanel.x = UtilsDisplay.getDisplayWidth(view.context).toFloat()

            // The field is replaced before the old set is cancelled. Cancel fires the old set's
            // onAnimationEnd, which then sees a different runningAnimationAudio and skips its end
            // actions.
            val previousAnimation = runningAnimationAudio
            runningAnimationAudio = AnimatorSet()
            previousAnimation.cancel()
            runningAnimationAudio.playTogether(
                ObjectAnimator.ofFloat(recordPanel, View.TRANSLATION_X, 0f),
                ObjectAnimator.ofFloat(recordCircle, "scale", 1f)
            )
            runningAnimationAudio.duration = RECORD_HINT_ANIMATION_DURATION
            runningAnimationAudio.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The text panel is hidden only once the slide-in completes, so it stays
                    // visible behind the sliding record panel.
                    if (animation == runningAnimationAudio) {
                        recordPanel.x = 0f
                        textPanel.setInvisible()
                    }
                }
            })
            runningAnimationAudio.interpolator = DecelerateInterpolator()
            runningAnimationAudio.start()
        } else {
            if (recordInterfaceState == 0) return
            recordInterfaceState = 0

            val previousAnimation = runningAnimationAudio
            runningAnimationAudio = AnimatorSet()
            previousAnimation.cancel()
            runningAnimationAudio.playTogether(
                ObjectAnimator.ofFloat(recordPanel, View.TRANSLATION_X, UtilsDisplay.getDisplayWidth(view.context).toFloat()),
                ObjectAnimator.ofFloat(recordCircle, "scale", 0f),
            )
            runningAnimationAudio.duration = RECORD_HINT_ANIMATION_DURATION
            runningAnimationAudio.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (animation == runningAnimationAudio) {
                        recordCancelSlide.translationX = 0.0f
                        recordCancelSlide.alpha = 1.0f

                        recordPanel.setGone()
                        recordCircle.setGone()
                        recordCircle.setUnlocked()
                    }
                }
            })
            runningAnimationAudio.interpolator = AccelerateInterpolator()
            runningAnimationAudio.start()

            // The text panel returns at once, not at animation end, while the record panel slides
            // away over it.
            textPanel.setVisible()
        }
    }

    /**
     * X position where the current drag began, or -1 while no drag is tracked.
     */
    private var startedDraggingX = -1f

    /**
     * Each event is passed to the view's own onTouchEvent and reported as handled, except on the
     * early returns, which report false.
     */
    private val micTouchListener = View.OnTouchListener { v, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Without microphone permission, a press only requests it; no recording is scheduled.
            if (!HelperPermissions.hasMicrophonePermission(activity)) {
                UtilPermission.requestPermission(activity,
                    Manifest.permission.RECORD_AUDIO,
                    HelperPermissions.RESULT_MICRO)
                return@OnTouchListener false
            }
            // While the recording is locked, a new press stops it, but only if the recording
            // runnable has already run.
            if (recordCircle.isLocked) {
                if (calledRecordRunnable) {
                    startedDraggingX = -1f
                    stopRecordingAndUpdate()
                }
                return@OnTouchListener false
            }
            calledRecordRunnable = false
            handler.postDelayed(recordAudioRunnable, 250)
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            if (recordCircle.isLocked) {
                return@OnTouchListener false
            }
            // After a hold, release stops and finishes the recording. A quick tap instead removes
            // the pending start, shows the hint and plays a keyboard-tap haptic.
            if (calledRecordRunnable) {
                startedDraggingX = -1f
                stopRecordingAndUpdate()
            } else {
                handler.removeCallbacks(recordAudioRunnable)
                showRecordHint()
                v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            }
        } else if (event.action == MotionEvent.ACTION_MOVE && recordingAudio) {
            val xAxis = event.x
            val yAxis = event.y

            if (recordCircle.isLocked) {
                return@OnTouchListener false
            }

            // Moving far enough vertically locks the recording. Over 150 ms, the circle settles at
            // its start translation, the slide hint fades downward and the cancel text fades in
            // from 20 dp above.
            if (recordCircle.setLockTranslation(yAxis) == BlockRecordCircle.LockState.LOCKED) {
                val animatorSet = AnimatorSet()

                animatorSet.playTogether(
                    ObjectAnimator.ofFloat(recordCircle, "lockAnimatedTranslation", recordCircle.startTranslation),
                    ObjectAnimator.ofFloat(recordCancelSlide, View.ALPHA, 0.0f),
                    ObjectAnimator.ofFloat(recordCancelSlide, View.TRANSLATION_Y, dp(20)),
                    ObjectAnimator.ofFloat(recordCancel, View.ALPHA, 1.0f),
                    ObjectAnimator.ofFloat(recordCancel, View.TRANSLATION_Y, dp(-20), 0.0f),
                )
                animatorSet.interpolator = DecelerateInterpolator()
                animatorSet.duration = 150
                animatorSet.start()
                return@OnTouchListener false
            }

            // event.x is relative to the voice button, so dragging more than 80 dp to its left
            // cancels the recording.
            if (xAxis < -distCanMove) {
                cancelRecordingAndUpdate()
            }

            if (startedDraggingX == -1f) {
                startedDraggingX = xAxis
            } else {
                val distCap = xAxis - startedDraggingX
                recordCancelSlide.translationX = distCap
                // A 40 dp drag to the left, with distCanMove at 80 dp, gives alpha 1 - 0.5 = 0.5;
                // a drag of 80 dp or more clamps alpha to 0.
                val alpha = 1.0f + distCap / distCanMove
                recordCancelSlide.alpha = alpha.coerceIn(0f, 1f)
            }

            // A drag to the right of the start point snaps the hint back and resets the origin,
            // which is taken again on the next move.
            if (recordCancelSlide.translationX > 0) {
                recordCancelSlide.translationX = 0.0f
                recordCancelSlide.alpha = 1.0f
                startedDraggingX = -1f
            }
        }
        v.onTouchEvent(event)
        true
    }

    init {
        // Holding the voice button records; this runs once micTouchListener above is set.
        voiceButton.setOnTouchListener(micTouchListener)
    }

    /**
     * Any pending hide is removed before reposting, so the hint stays 3000 ms after the latest
     * fade-in.
     */
    private fun showRecordHint() {
        recordHint.setVisible()
        val animator = ObjectAnimator.ofFloat(recordHint, View.ALPHA, 1.0f)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                handler.removeCallbacks(hintHideRunnable)
                handler.postDelayed(hintHideRunnable, RECORD_HINT_SHOW_DURATION)
            }

        })
        animator.duration = RECORD_HINT_ANIMATION_DURATION
        animator.start()
    }

    private fun hideRecordHint() {
        val animator = ObjectAnimator.ofFloat(recordHint, View.ALPHA, 0.0f)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                recordHint.setGone()
            }

        })
        animator.duration = RECORD_HINT_ANIMATION_DURATION
        animator.start()
    }

    /**
     * The listener is registered before RecordController.startRecording, so it receives updates
     * from the start.
     */
    private fun startRecording() {
        RecordController.setListener(object : RecordController.Listener {
            override fun onStart() {}

            override fun onUpdate(amplitude: Float, duration: Long) {
                // These updates change views, so they run through runOnUiThread.
                runOnUiThread {
                    recordCircle.updateAmplitude(amplitude)
                    recordTime.text = duration.updateRecordAudioTime()
                }
            }

            override fun onError() {}

            // Clears the listener, then swaps the record views for the send panel; the send,
            // delete and play buttons are rebound to this filePath for each finished recording.
            override fun onFinished(filePath: String) {
                RecordController.setListener(null)
                recordPanel.setGone()
                recordCircle.setGone()
                recordSendPanel.setVisible()
                waveformView.setFile(filePath) {
                    voiceDuration.text = waveformView.duration.formatRecordAudioTime()
                }

                sendVoiceButton.setOnClickListener {
                    onSendVoiceClicked(filePath)
                }

                // A stop through the mic icon sends through the same click path as the send
                // button.
                if (onMicIconClicked) {
                    onMicIconClicked = false
                    sendVoiceButton.performClick()
                }

                deleteVoiceButton.setOnClickListener {
                    resetMediaPlayer()
                    deleteVoiceClicked(filePath)
                }

                playVoiceButton.setOnClickListener {
                    resetMediaPlayer()
                    playVoiceClicked(filePath)
                }
            }
        })
        RecordController.startRecording()
    }

    /**
     * One MediaPlayer is created on first use and reused; the play and delete handlers reset it
     * first so setDataSource can be called again.
     */
    private fun playVoiceClicked(filePath: String) {
        waveformView?.resetWaveProgress()

        if (mediaPlayer == null) mediaPlayer = MediaPlayer()

        mediaPlayer?.apply {
            setDataSource(filePath)
            prepare()
            setOnPreparedListener {
                val total = duration
                // Polls the playback position and mirrors it on the waveform
                Ref.IntRef().apply {
                    // Reads currentPosition every 150 ms, clamps it to the total and ends once it
                    // reaches the total. Progress is a percentage: 3000 ms of 12000 ms gives 25.
                    thread {
                        while (element < total) {
                            element = currentPosition
                            if (element > total) element = total
                            if (element > 0) {
                                val progress = (element.toFloat() / total) * 100
                                runOnUiThread {
                                    waveformView.setProgress(progress)
                                }
                            }
                            UtilThreading.sleep(150)
                        }
                    }
                }
            }
            start()
        }
    }

    private fun resetMediaPlayer() {
        mediaPlayer?.reset()
    }

    /**
     * The file is handed to the callback and left on disk; only the delete path removes it.
     */
    private fun onSendVoiceClicked(filePath: String) {
        onSendVoiceMessageAction(filePath)

        hideRecordShowTextPanel()
    }

    private fun deleteVoiceClicked(filePath: String) {
        File(filePath).delete()

        hideRecordShowTextPanel()
    }

    /**
     * Returns to text input and focuses the field.
     */
    private fun hideRecordShowTextPanel() {
        recordSendPanel.setGone()
        textPanel.setVisible()

        smsMessageInputEditText.requestFocus()
    }

    private fun stopRecording(success: Boolean) {
        RecordController.stopRecording(success)
    }

    /**
     * Converts dp to pixels with the view's context; used for the swipe distance and the lock
     * animation offsets.
     */
    private fun dp(dp: Int) = UtilsDisplay.dpToPx(view.context, dp).toFloat()
}
