/*
 * Wraps an input field layout that checks its text on every edit. The afterTextChanged callback
 * turns the new text into a ShowAnimation, and showError uses it to expand or collapse the error
 * line below the field. isError keeps the last decision and starts true until the first edit or
 * showError call. The block also clears the text from its clear icon, caps input length and
 * toggles an optional progress bar.
 */
package ru.telvolin.connect.blocks

import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.mts.talker.R
import ru.tormevex.utils.display.UtilAnimation
import ru.tormevex.views.helpers.TextWatcherAdapter
import ru.telvolin.connect.utils.show

class BlockTextInput(
    blockView: View,
    private val afterTextChanged: (text: String) -> ShowAnimation
) : ABlock(blockView) {

    var isError = true
        private set
    val editText: EditText
    private val errorTextView: TextView
    private val clearTextImageView: ImageView
    private val progressBar: ProgressBar?

    val text: String
        get() = editText.text.toString()

    init {
        editText = blockView.findViewById(R.id.text_input_edit_text)
        errorTextView = blockView.findViewById(R.id.text_input_error_text_view)
        clearTextImageView = blockView.findViewById(R.id.text_input_clear_text)
        // Looked up by an id from ru.telvolin.connect.R and kept nullable. Without this view,
        // showLoading does nothing and returns null.
        progressBar = blockView.findViewById(ru.telvolin.connect.R.id.text_input_progress_bar)
        initViews()
    }

    private fun initViews() {
        editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every change, including the one the clear icon makes, so clearing the
                // field also rechecks it.
                showError(afterTextChanged(s.toString()))
            }
        })
        clearTextImageView.setOnClickListener { editText.text.clear() }
    }

    fun showError(showAnimation: ShowAnimation) {
        isError = showAnimation.isShow
        // When isShow is true the error line is shown, animated only if enableAnimation is true.
        // Otherwise it collapses to zero height with animation.
        if (isError) {
            showAnimation.enableAnimation.show()
        } else {
            hide()
        }
    }

    fun showClearTextView(isShow: Boolean) {
        clearTextImageView.show(isShow)
    }

    fun showLoading(isShow: Boolean) =
        progressBar?.show(isShow)

    var maxLengthOfInput: Int = 0
        set(length) {
            field = length
            // Replaces any filters set earlier on the EditText, so only this length cap remains.
            // The initial 0 assigns the field directly and sets no filter until this setter runs.
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
        }

    private fun Boolean.show() {
        val layoutParams = errorTextView.layoutParams
        layoutParams?.let {
            // The expand path ends with height WRAP_CONTENT; the other branch sets that same
            // height without animating.
            if (this) UtilAnimation.expand(errorTextView) { layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT }
            else layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private fun hide() {
        val layoutParams = errorTextView.layoutParams
        layoutParams?.let {
            // Collapse ends at height 0, which keeps the error line hidden until show sets
            // WRAP_CONTENT again.
            UtilAnimation.collapse(errorTextView) { layoutParams.height = 0 }
        }
    }

    /**
     * Параметры для [afterTextChanged] TextWatcher
     * [isShow] - показывается ли TextView
     * [enableAnimation] - включена анимация
     */
    class ShowAnimation(
        val isShow: Boolean,
        val enableAnimation: Boolean
    )
}
