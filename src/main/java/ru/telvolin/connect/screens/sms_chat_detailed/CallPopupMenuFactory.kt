/*
 * Builds the chat screen's call popup menu, whose single button starts an outgoing call to the
 * contact held by the screen's call popup menu. The contact's number is stripped of formatting
 * before use. Microphone and phone permissions are both required; if either is missing, the
 * permission request runs instead of the call.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockCustomPopupMenu
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.contacts.ContactManager

class CallPopupMenuFactory(
    private val detailed: ScreenChatDetailed
) : () -> BlockCustomPopupMenu {
    override fun invoke(): BlockCustomPopupMenu = BlockCustomPopupMenu(R.layout.popup_chat_call_menu)
        .setButtons(R.id.call_btn)
        .setCallback { id, _ ->
            if (id == R.id.call_btn) {
                ContactManager.getMainOrFirstMsisdn(detailed.callPopupMenu.contact, true).also { msisdn ->
                    if (!msisdn.isNullOrEmpty())
                        UtilFormatMsisdn.clearFormatting(msisdn).apply {
                            if (!HelperPermissions.hasMicrophonePermission(detailed.activity) ||
                                !HelperPermissions.hasPhonePermission(detailed.activity)) {
                                HelperPermissions.permissionsMicrAndPhoneHandler(detailed.activity)
                                // return@also leaves only the also block, so showSelectMode(false)
                                // below still runs after the permission request, just as it does
                                // after a call or a missing-number toast.
                                return@also
                            }
                            Engine.openScreenCallOutgoing(detailed.activity, this)
                        }
                    else
                        detailed.toast(R.string.error_contact_msisdn_absent)
                }
            }
            detailed.showSelectMode(false)
        }
}
