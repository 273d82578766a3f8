/*
 * Hosts the rating-feedback screen: a list of answers to tick, a free-text comment, a back control
 * and a send button. The fragment only forwards user input to its presenter. It changes widgets
 * only when the presenter asks through the view methods. The rating comes in through the fragment
 * arguments set in getInstance and is read back through the provider.
 */
package ru.telvolin.connect.screens.ratingfeedback

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R
import ru.telvolin.connect.screens.BaseMvpView
import ru.telvolin.connect.theme.ThemeSwitcher

import theme.ThemedTextView

class RatingFeedbackFragment : BaseMvpView<RatingFeedbackProvider>(), RatingFeedbackView {

    override val layout = R.layout.screen_rating_feedback
    override val presenter = RatingFeedbackPresenter(this)
    /**
     * Taken lazily from the provider, so the provider must be available before the first access in
     * onViewPrepare.
     */
    val adapter: RatingFeedbackAdapter by lazy { provider.adapter }

    /**
     * Falls back to 0 when the fragment was created without arguments or without the key.
     */
    fun getRating(): Int {
        return arguments?.getInt(RATING_KEY, 0) ?: 0
    }

    override fun onViewPrepare() {

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = this@RatingFeedbackFragment.adapter
        }

        adapter.onItemClick = { position ->
            presenter.onItemClick(position)
        }

        requireView().findViewById<TextView>(R.id.back).setOnClickListener {
            presenter.onBack()
        }

        // Each text change sends the whole current text to the presenter, with null sent as an
        // empty string. The presenter uses it to decide whether sending is allowed.
        requireView().findViewById<EditText>(R.id.editTextTextPersonName).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                // no-op
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.onCommentChange(text?.toString() ?: "")
            }
        })
    }

    /**
     * Setting the tag alone does not restyle the button. Calling onThemeSwitched re-applies the
     * current theme, so the new tag takes effect. The click listener is attached only in this
     * state.
     */
    override fun enableSendButton() {
        (requireView().findViewById<TextView>(R.id.action_main) as ThemedTextView).apply {
            this.tag = context.getString(R.string.tag_call_red_button)
            this.onThemeSwitched(ThemeSwitcher.appTheme)
        }
        requireView().findViewById<TextView>(R.id.action_main).setOnClickListener { presenter.onSendButtonClick() }
    }

    /**
     * Removing the listener means taps on the disabled button do nothing, whatever it looks like.
     */
    override fun disableSendButton() {
        (requireView().findViewById<TextView>(R.id.action_main) as ThemedTextView).apply {
            this.tag = context.getString(R.string.tag_call_red_button_disabled)
            this.onThemeSwitched(ThemeSwitcher.appTheme)
        }
        requireView().findViewById<TextView>(R.id.action_main).setOnClickListener(null)
    }

    /**
     * Copied into a new mutable list, because the adapter expects a MutableList.
     */
    override fun initAnswers(answers: List<Pair<String, Boolean>>) {
        adapter.items = answers.toMutableList()
    }

    companion object {

        val RATING_KEY = "RATING_KEY"

        /**
         * Stores the rating in the arguments so getRating can read it back later.
         */
        fun getInstance(rating: Int): RatingFeedbackFragment {
            return RatingFeedbackFragment().apply {
                arguments = Bundle().apply {
                    putInt(RATING_KEY, rating)
                }
            }
        }
    }
}
