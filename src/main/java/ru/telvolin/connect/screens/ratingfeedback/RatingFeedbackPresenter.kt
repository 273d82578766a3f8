/*
 * Holds the state of the feedback screen: which answers are ticked and the comment text. It pushes
 * that state to the view. Each tick rebuilds the whole answer list from the question list held by
 * HelperAppRatingFeedback. Each tick or comment change then re-checks whether the send button
 * should be active. Sending opens the contacts screen.
 */
package ru.telvolin.connect.screens.ratingfeedback

import android.text.SpannableStringBuilder

import ru.telvolin.connect.backend.ApiConfig
import ru.telvolin.connect.entity.EntityCallFeedback
import ru.telvolin.connect.helpers.HelperAppRatingFeedback
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.BaseMvpPresenter

class RatingFeedbackPresenter(val view: RatingFeedbackView) : BaseMvpPresenter<RatingFeedbackProvider>() {

    /**
     * Holds indices into the question list, not the questions themselves.
     */
    private var checkedItems: MutableList<Int> = mutableListOf()
    private val rating by lazy { provider.rating }
    private var comment = ""

    /**
     * Remembers the last state sent to the view, so the view is called only when the state
     * changes.
     */
    private var buttonIsEnable = false

    override fun onViewReady() {
        super.onViewReady()
        initRv()
    }

    /**
     * Toggles membership: tapping index 2 twice leaves the list without it.
     */
    fun onItemClick(item: Int) {
        if (checkedItems.contains(item)) {
            checkedItems.remove(item)
        } else {
            checkedItems.add(item)
        }
        initRv()

        checkSendButtonStatus()
    }

    fun onCommentChange(comment: String) {
        this.comment = comment
        checkSendButtonStatus()
    }

    fun onSendButtonClick() {

        val string = SpannableStringBuilder()
        // Keeps only the questions whose index is ticked. If there is no question list, nothing is
        // collected.
        val toSend = HelperAppRatingFeedback.getQuestions()?.filterIndexed { index, entityQuestion: EntityCallFeedback ->
            checkedItems.contains(index)
        }

        toSend?.forEach { entityQuestion ->
            string.append("${entityQuestion.text}, ")
        }

        replaceScreen(NavigationChatDesignPicker.pickContactsScreen())
    }

    private fun initRv() {
        // If there is no question list, the view is not updated at all.
        HelperAppRatingFeedback.getQuestions()?.mapIndexed { index, entityCallFeedback ->
            Pair(entityCallFeedback.text, checkedItems.contains(index))
        }?.let {
            view.initAnswers(it)
        }
    }

    /**
     * Builds one "&"-separated string: the comment first, then the values from ControllerAuth that
     * are not null, then the app version, platform, model, network and network type from
     * ApiConfig.
     */
    private fun concatComment(): String {
        var comment = comment + "&"
        if (ControllerAuth.getInstance() != null) {
            comment += ControllerAuth.getInstance()
        }
        if (ControllerAuth.getMsisdn() != null) {
            comment = comment + "&" + ControllerAuth.getMsisdn()
        }
        comment = comment + "&" + ApiConfig.app_version
        comment = comment + "&" + ApiConfig.platform
        comment = comment + "&" + ApiConfig.model
        comment = comment + "&" + ApiConfig.network
        comment = comment + "&" + ApiConfig.network_type
        return comment
    }

    /**
     * The button is active when there is any comment text or any ticked answer. With an empty
     * comment, ticking one answer enables it, and unticking that answer disables it again.
     */
    private fun checkSendButtonStatus() {
        if (!comment.isEmpty() || !checkedItems.isEmpty()) {
            if (!buttonIsEnable) {
                view.enableSendButton()
                buttonIsEnable = true
            }
        } else if (buttonIsEnable) {
            view.disableSendButton()
            buttonIsEnable = false
        }
    }
}
