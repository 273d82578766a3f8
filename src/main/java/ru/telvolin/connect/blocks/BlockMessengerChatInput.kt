package ru.telvolin.connect.blocks

import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import java.util.Calendar
import java.util.Date
import ru.tormevex.utils.task.ITaskResult
import ru.tormevex.views.helpers.TextWatcherAdapter
import ru.telvolin.connect.R
import ru.telvolin.connect.database.ComposingStatusEnum
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceManager
import ru.telvolin.connect.ui.customviews.CalendarPicker
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show

/**
 * Input of the rich chat: the text and voice input of the SMS chat plus an attach button, a
 * calendar button and a search panel (matches found, up and down) used while the chat is searched.
 * Sending is possible while the chat can take messages (canSend); typing is reported as the
 * composing status. The media, search-text and share callbacks are not used by this block.
 */
class BlockMessengerChatInput internal constructor(
    blockView: View,
    onSendTextMessageAction: (String, Boolean) -> Unit,
    onSendVoiceMessageAction: (String) -> Unit,
    onSendMediaAction: (String, BaseChatMediaVH.MediaType) -> Unit,
    private val onComposingAction: (ComposingStatusEnum) -> Unit,
    private val canSend: () -> Boolean,
    private val onAttachClick: () -> Unit,
    onSearchTextAction: (Boolean, String) -> Unit,
    private val onCalendarDateAction: (Date) -> Unit,
    private val onSearchNavigateAction: (Boolean) -> Unit,
    onShareAction: (String) -> Unit
) : BlockMessengerChatInputStream(blockView, onSendTextMessageAction, onSendVoiceMessageAction, { !canSend() }) {

    val waveformViewContainer: View = findView(R.id.waveform_view_container)
    private val inputContainer: ConstraintLayout = findView(R.id.message_text_container)
    private val attachButton: ImageButton = findView(R.id.attach_button)
    private val voiceButton: ImageButton = findView(R.id.voice_button)
    private val sendButton: View = findView(R.id.send_message_button)
    private val calendarButton: ImageView = findView(R.id.calendar_button)
    private val searchPanel: ViewGroup = findView(R.id.search_panel)
    private val searchText: TextView = findView(R.id.search_text)
    private val searchDescription: TextView = findView(R.id.search_description)
    private val searchUpButton: ImageView = findView(R.id.search_up_button)
    private val searchDownButton: ImageView = findView(R.id.search_down_button)

    /**
     * Plays the recorded voice message before it is sent.
     */
    val voiceManager = VoiceManager()

    private val calendarPicker = CalendarPicker(activity, Calendar.getInstance(), ITaskResult<Date> { date ->
        date?.let { onCalendarDateAction(it) }
    })

    private var capabilitiesLoaded = false

    var enterMessageText: String
        get() = smsMessageInputEditText.text?.toString() ?: ""
        set(value) {
            setText(value)
            placeCursorEnd()
        }

    @get:JvmName("getInputEmpty")
    val isInputEmpty: Boolean
        get() = smsMessageInputEditText.text?.toString()?.trim().isNullOrEmpty()

    fun isInputEmpty(): Boolean = isInputEmpty

    init {
        attachButton.setOnClickListener { onAttachClick() }
        calendarButton.setOnClickListener { calendarPicker.show() }
        searchUpButton.setOnClickListener { onSearchNavigateAction(true) }
        searchDownButton.setOnClickListener { onSearchNavigateAction(false) }
        voiceButton.setOnClickListener { runRecording() }
        smsMessageInputEditText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                onComposingAction(if (s.isNullOrEmpty()) ComposingStatusEnum.IDLE else ComposingStatusEnum.TEXT)
            }
        })
        calendarButton.setGone()
        searchPanel.setGone()
    }

    fun setHint(hintRes: Int) {
        smsMessageInputEditText.setHint(hintRes)
    }

    fun setHint(hint: String?) {
        smsMessageInputEditText.hint = hint
    }

    fun placeCursorEnd() {
        smsMessageInputEditText.setSelection(smsMessageInputEditText.text?.length ?: 0)
    }

    fun lockTextInput(lock: Boolean) {
        smsMessageInputEditText.isEnabled = !lock
    }

    fun lockRecord(lock: Boolean) {
        voiceButton.isEnabled = !lock
        recordCircle.isEnabled = !lock
    }

    fun lockAttach(lock: Boolean) {
        attachButton.isEnabled = !lock
        attachButton.alpha = if (lock) LOCKED_ALPHA else 1f
    }

    fun lockVoiceButton(lock: Boolean) {
        voiceButton.isEnabled = !lock
        voiceButton.alpha = if (lock) LOCKED_ALPHA else 1f
    }

    /**
     * Starts recording a voice message, as a hold on the voice button does.
     */
    fun runRecording() {
        if (voiceButton.isEnabled) recordAudioRunnable.run()
    }

    /**
     * Forwarding: the send button is active even without text.
     */
    fun activateShareMode() {
        activateSendMessageButton(true)
    }

    fun setCapabilitiesLoaded(loaded: Boolean) {
        capabilitiesLoaded = loaded
        checkSendButtonStatus()
    }

    /**
     * SMS cannot carry attachments or voice messages of the rich chat.
     */
    fun setSmsMode(smsMode: Boolean) {
        attachButton.show(!smsMode)
        voiceButton.show(!smsMode)
    }

    fun showOnlySendButton(show: Boolean) {
        attachButton.show(!show)
        voiceButton.show(!show)
        sendButton.show(true)
    }

    fun onProximityChanged(isInProximity: Boolean) {
        voiceManager.disableSpeakerPhone(isInProximity)
    }

    fun showCalendar(show: Boolean) {
        calendarButton.show(show)
        searchPanel.show(show)
        inputContainer.show(!show)
    }

    fun getCalendarPicker(): CalendarPicker = calendarPicker

    fun enableSearchBtns(enable: Boolean) {
        enableBtnUp(enable)
        enableBtnDown(enable)
    }

    fun enableBtnUp(enable: Boolean) {
        searchUpButton.isEnabled = enable
        searchUpButton.alpha = if (enable) 1f else LOCKED_ALPHA
    }

    fun enableBtnDown(enable: Boolean) {
        searchDownButton.isEnabled = enable
        searchDownButton.alpha = if (enable) 1f else LOCKED_ALPHA
    }

    /**
     * "2 of 5": the match shown and the number of matches.
     */
    fun updateSearchDescription(current: Int, total: Int) {
        searchDescription.text = view.context.getString(R.string.chat_search_description, current, total)
    }

    fun enableSearchText(enable: Boolean) {
        searchDescription.show(enable)
    }

    fun showSearchText(show: Boolean, text: String) {
        searchText.show(show)
        searchText.text = text
    }

    /**
     * The text field starts after the attach button.
     */
    fun alignEditTextToAttachButton() {
        alignEditTextStart(R.id.attach_button, ConstraintSet.END)
    }

    /**
     * The text field starts at the guideline, where the attach button would end.
     */
    fun alignEditTextToGuidline() {
        alignEditTextStart(R.id.input_start_guideline, ConstraintSet.START)
    }

    private fun alignEditTextStart(anchorId: Int, anchorSide: Int) {
        ConstraintSet().apply {
            clone(inputContainer)
            connect(R.id.message_input_edit_text, ConstraintSet.START, anchorId, anchorSide)
            applyTo(inputContainer)
        }
    }

    fun destroy() {
        voiceManager.release()
        calendarPicker.hide()
    }

    companion object {
        private const val LOCKED_ALPHA = 0.4f
    }
}
