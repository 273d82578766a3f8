/*
 * Shows the error-report form and passes user input to a presenter, which calls back through the
 * ReportErrorView setters to fill fields, enable sending, toggle progress and show results. The
 * phone, email and comment fields each forward their text to a matching presenter callback.
 * Tapping send hides the keyboard and then asks the presenter to report. Results end in an alert
 * dialog, and closing the success dialog leaves the screen.
 */
package ru.telvolin.connect.screens.settings.report_error

import android.app.Dialog
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputLayout
import ru.tormevex.navigation.AScreen
import ru.telvolin.connect.R
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.screens.BaseMvpView
import ru.telvolin.connect.screens.settings.report_error.ReportErrorView.TextState
import ru.telvolin.connect.screens.settings.report_error.domain.ControllerReportErrorImpl
import ru.telvolin.connect.screens.settings.report_error.domain.ReportInfoProviderImpl
import ru.telvolin.connect.screens.settings.report_error.model.ReportErrorResult
import ru.telvolin.connect.ui.customviews.base.edittext.DebounceTextWatcher
import ru.telvolin.connect.utils.di.BaseFragmentProvider
import android.text.Editable

class ReportErrorFragment: BaseMvpView<BaseFragmentProvider>(), ReportErrorView {

    override val layout = R.layout.screen_report_error
    /**
     * The presenter is built on first access and gets this fragment plus new info-provider and
     * controller instances.
     */
    override val presenter: ReportErrorPresenter by lazy {
        ReportErrorPresenter(
            this,
            ReportInfoProviderImpl(),
            ControllerReportErrorImpl()
        )
    }

    /**
     * Uses the root layout's window token, so requireView throws if this runs while the fragment
     * has no view.
     */
    private fun hideKeyboard() {
        // HIDE KEYBOARD
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(requireView().findViewById<ConstraintLayout>(R.id.cl_root).windowToken, 0)
    }

    override fun onViewPrepare() {
        requireView().findViewById<ImageView>(R.id.back)
            .setOnClickListener { presenter.onBack() }
        // These lookups are null-safe, so a layout without the field just gets no listener; the
        // back button lookup above is not, so that view must exist.
        requireView().findViewById<EditText?>(R.id.text_phone)
            ?.doAfterTextEdit { presenter.onPhoneNumberChanged(it) }
        requireView().findViewById<EditText?>(R.id.text_email)
            ?.doAfterTextEdit { presenter.onEmailChanged(it) }
        requireView().findViewById<EditText?>(R.id.text_comment)
            ?.doAfterTextEdit { presenter.onCommentChanged(it) }
        requireView().findViewById<ImageView?>(R.id.btn_send)
            ?.setOnClickListener {
                hideKeyboard()
                presenter.onReportClick()
            }
    }

    /**
     * setText notifies the field's text watchers, so a value written here can come back to the
     * presenter through onPhoneNumberChanged; the email and comment setters behave the same way.
     */
    override fun setPhoneNumberText(text: String) {
        requireView().findViewById<EditText?>(R.id.text_phone)?.setText(text)
    }

    override fun setEmailText(text: String) {
        requireView().findViewById<EditText?>(R.id.text_email)?.setText(text)
    }

    override fun setCommentText(text: String) {
        requireView().findViewById<EditText?>(R.id.text_comment)?.setText(text)
    }

    /**
     * A disabled view does not deliver clicks, so onReportClick is not reached while sending is
     * off.
     */
    override fun setButtonSendEnabled(enabled: Boolean) {
        requireView().findViewById<ImageView?>(R.id.btn_send)?.isEnabled = enabled
    }

    override fun setPhoneNumberState(state: TextState) {}

    override fun setEmailState(state: TextState) {}

    override fun setCommentState(state: TextState) {}

    /**
     * Error shows the shared wrong-field message under the TextInputLayout; Ready sets the error
     * to null, which clears it.
     */
    private fun setFieldState(textInputLayout: TextInputLayout, state: TextState) {
        when (state) {
            is TextState.Error -> textInputLayout.error = getString(R.string.error_report_field_wrong)
            is TextState.Ready -> textInputLayout.error = null
        }
    }

    /**
     * Converts the Editable to a String, or passes null when the watcher supplies no text.
     */
    private fun EditText.doAfterTextEdit(action: (String?) -> Unit) {
        addTextChangedListener(object : DebounceTextWatcher() {
            override fun onTextChanged(s: Editable?) {
                action.invoke(s?.toString())
            }
        })
    }

    /**
     * The overlay must exist in the layout, because this lookup is not null-checked.
     */
    override fun setUploadingProgress(isInProgress: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.fl_uploading_progress)
            .setVisible(isInProgress)
    }

    override fun setUploadingResult(result: ReportErrorResult) {
        // The when is an expression that yields the chosen Dialog, so both branches share the one
        // show call.
        when (result) {
            is ReportErrorResult.Success -> getSuccessDialog()
            is ReportErrorResult.Error -> getErrorDialog(result.serverMessage)
        }.show()
    }

    /**
     * Reuses the error dialog, with a fixed no-connection message in place of a server one.
     */
    override fun showNoConnectionDialog() {
        getErrorDialog(getString(R.string.report_error_status_error_message_no_connection)).show()
    }

    private fun getSuccessDialog(): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.report_error_status_success)
            .setMessage(R.string.report_error_status_success_message)
            .setPositiveButton(R.string.dialog_button_close_text) { _, _ -> }
            .setOnDismissListener {
                // Any dismissal of the success dialog, by its button, back press or an outside tap,
                // leaves the screen once.
                presenter.onBack()
            }
            .create()

    /**
     * A null server message falls back to the generic unknown-error text; unlike the success
     * dialog, dismissing this one leaves the user on the screen.
     */
    private fun getErrorDialog(errorMessage: String?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.report_error_status_error)
            .setMessage(errorMessage ?: getString(R.string.report_error_status_error_message_unknown))
            .setPositiveButton(R.string.dialog_button_close_text) { _, _ -> }
            .create()

    companion object {
        // Returns a new fragment on each call, typed as AScreen for navigation.
        fun getInstance(): AScreen = ReportErrorFragment()
    }
}
