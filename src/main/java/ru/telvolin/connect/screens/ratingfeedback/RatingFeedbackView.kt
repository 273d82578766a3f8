/*
 * Lists the calls the feedback presenter makes on its screen.
 */
package ru.telvolin.connect.screens.ratingfeedback

interface RatingFeedbackView {

    fun enableSendButton()
    fun disableSendButton()
    fun initAnswers(answers: List<Pair<String, Boolean>>)
}
