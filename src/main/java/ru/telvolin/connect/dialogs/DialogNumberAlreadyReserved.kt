/*
 * Shows a full-height, centered dialog telling the user that the given MSISDN is already reserved,
 * with its texts chosen by person type and a feature toggle. The init block creates the dialog
 * first, then sizes the window, reads the screen width, fills the texts and wires the buttons,
 * since every later step reads that dialog. Cancelling by back press or the cancel button
 * navigates to the contacts screen before dismissing. The main button runs onNextButtonAction and
 * dismisses only while isCloseOnNext is true.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.display.UtilDisplay
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle

class DialogNumberAlreadyReserved(
    val activity: Activity,
    val resservedMsisdn: String,
    var onNextButtonAction: (() -> Unit)? = null,
    val onCancelAction: () -> Unit,
    val dialogType: DialogType
) : ADialog() {

    private var dialog: Dialog

    private var screenWidth = 0

    /**
     * Read when the main button is clicked, not at construction, so callers may change it any time
     * before the click; false keeps the dialog open after onNextButtonAction.
     */
    var isCloseOnNext = true

    init {
        dialog = createDialog(activity, R.layout.dialog_number_already_reserved, false)
        // Back or outside cancellation goes through onClose, so it also replaces the whole
        // navigation stack with the contacts screen.
        dialog.setOnCancelListener {
            onClose()
        }
        configDialog()
        findViews()
        fillViews()
        initButtons()
    }

    private fun configDialog() {
        // The !! on window means a dialog without a window throws here, during construction.
        val layoutParams = dialog.window!!.attributes
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.CENTER
        dialog.window!!.attributes = layoutParams
    }

    private fun findViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
    }

    enum class DialogType {
        LEGAL_PERSON_TYPE, INDIVIDUAL_PERSON_TYPE
    }

    private fun onClose() {
        // Navigation runs before dismissal, and REPLACE_ALL clears the stack rather than pushing
        // the contacts screen on top of it.
        Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL)
        close()
    }

    private fun fillViews() {
        dialog.findViewById<TextView>(R.id.number).text = UtilsFormatMsisdn.formatFullMsisdn(resservedMsisdn)

        val featureToggleValue = FeatureToggle.getStatus(FeatureToggle.Feature.IDENTITY_VERIFICATION, true)
        // Legal-person texts replace the layout's defaults only when the toggle is not ENABLED and
        // either the type is LEGAL_PERSON_TYPE or ControllerAuth.isOptAddVirtualNumber() is false;
        // e.g. INDIVIDUAL_PERSON_TYPE with that option false and the toggle off still gets the
        // legal-person texts, while a status of ENABLED always keeps the defaults.
        if (featureToggleValue != FeatureToggle.Status.ENABLED) {
            if (dialogType == DialogType.LEGAL_PERSON_TYPE || !ControllerAuth.isOptAddVirtualNumber()) {
                dialog.findViewById<AppCompatTextView>(R.id.number_already_reserved_info).text = App.getContext().getString(R.string.number_reserved_info_legal_person)
                dialog.findViewById<TextView>(R.id.action_main).text = App.getContext().getString(R.string.number_reserved_button_next_legal_person)
            }
        }
    }

    private fun initButtons() {
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener {
            onClose()
        }
        dialog.findViewById<TextView>(R.id.action_main).setOnClickListener {
            // A null action still dismisses the dialog when isCloseOnNext is set.
            onNextButtonAction?.invoke()
            if (isCloseOnNext) {
                close()
            }
        }
        // The side button only calls onCancelAction; whether the dialog goes away is left to that
        // callback.
        dialog.findViewById<TextView>(R.id.action_side).setOnClickListener {
            onCancelAction()
        }
    }

    private fun cancel() {
        onCancelAction()
        close()
    }

    fun close() {
        // The isShowing check lets close run after a cancel, or more than once, without a second
        // dismiss.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show() {
        // Skips showing while the activity is finishing, since a dialog attached to a finishing
        // activity's window can fail to appear or throw.
        if (!activity.isFinishing) {
            dialog.show()
        }
    }
}
