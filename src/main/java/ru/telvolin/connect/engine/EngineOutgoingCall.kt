/*
 * Starts an outgoing call only after checking call permissions, the signed-in profile, the kind of
 * number and the network. Both public entry points either pass to permissionsAllowed or ask for
 * microphone and phone permissions. permissionsAllowed then stops with a toast when there is no
 * active profile, sends USSD or short numbers to the system dialer, offers a system call when the
 * network is slow, and otherwise opens the in-app call screen.
 */
package ru.telvolin.connect.engine

import android.app.Activity
import android.widget.Toast
import ru.tormevex.ui.dialogs.DialogMessage
import ru.tormevex.ui.dialogs.IDialogMessageListener
import ru.tormevex.utils.device.UtilDeviceNetwork
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.intent.UtilIntentCall
import ru.telvolin.connect.R
import ru.telvolin.connect.activities.ActivityCall
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.structs.StructCall
import ru.telvolin.connect.utils.callPermissions

object EngineOutgoingCall {

	fun openScreenCallOutgoing(activity: Activity, msisdn: String) {
		if (activity.callPermissions) {
			permissionsAllowed(activity, msisdn)
		} else {
			HelperPermissions.permissionsMicrAndPhoneHandler(activity)
		}
	}

	fun openScreenCallOutgoing(activity: Activity, msisdn: String, displayName: String) {
		if (activity.callPermissions) {
			permissionsAllowed(activity, msisdn, displayName)
		} else {
			HelperPermissions.permissionsMicrAndPhoneHandler(activity)
		}
	}

	/**
	 * displayName defaults to an empty string, so the two-argument entry point sends no name into
	 * StructCall.
	 */
	private fun permissionsAllowed(act: Activity, number: String, displayName: String = "") {
		val profile = ControllerAuth.getProfile()
		if (profile == null || !profile.isActive()) {
			Toast.makeText(act, R.string.call_outgouing_reject_toast_text, Toast.LENGTH_SHORT).show()
			return
		}

		// These numbers skip the network check and the in-app screen.
		if (UtilFormatMsisdn.isLikeUssd(number) || UtilFormatMsisdn.isShortNumber(number)) {
			UtilIntentCall.call(number)
			return
		}

		if (!UtilDeviceNetwork.isConnectedFast()) {
			DialogMessage.showOkCancelDialog(act, R.string.call_outgouing_reject_alert_title, R.string.call_outgouing_reject_alert_text, R.string.dialog_button_ok_text, R.string.dialog_button_cancel_text, object : IDialogMessageListener {
				override fun onYesButtonClick() {
					// Formatting is cleared before the system call; cancel does nothing.
					UtilIntentCall.call(UtilFormatMsisdn.clearFormatting(number, true, true))
				}

				override fun onNoButtonClick() { 	}
			})
			return
		}

		val msisdnFrom = ControllerAuth.getMsisdn()
		val instance = ControllerAuth.getInstance()

		// StructCall carries the caller's number, the dialed number, the instance and the display
		// name to ActivityCall.
		val struct = StructCall(msisdnFrom!!, number, instance, displayName)
		ActivityCall.openOutgoing(act, struct)
	}
}
