/*
 * Starts contact-related UI flows from a chat or contact screen: a bottom sheet of contact
 * actions, adding a number as a new or existing contact, and a sort-order dialog. Adding a contact
 * first checks contacts permission and only continues when it is already granted. The dialog
 * callbacks then open ScreenEditContact or ScreenContactChooser through Navigation, each given the
 * same formatted number.
 */
package ru.telvolin.connect.helpers

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber
import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.blocks.SortContactsType
import ru.telvolin.connect.dialogfragments.favouriteuseractions.FavouriteUserActionsBottomSheetDialog
import ru.telvolin.connect.dialogs.DialogContactPermission
import ru.telvolin.connect.dialogs.DialogNewContact
import ru.telvolin.connect.dialogs.DialogSortContact
import ru.telvolin.connect.screens.ScreenContactChooser
import ru.telvolin.connect.screens.ScreenEditContact

object HelperContact {

    fun openContactInfoDialog(
        activity: Activity,
        isFavContact: Boolean,
        canChangeMainNumber: Boolean,
        listener: IContactDialogListener,
        onDismiss: () -> Unit
    ) {
        // The activity must be an AppCompatActivity, because the cast throws otherwise. The
        // listener and onDismiss are passed through unchanged to the bottom sheet.
        FavouriteUserActionsBottomSheetDialog.initAndShow(
            (activity as AppCompatActivity).supportFragmentManager,
            isFavContact,
            canChangeMainNumber,
            listener,
            onDismiss
        )

    }

    /**
     * Новый контакт
     */
    fun actionContactNew(msisdn: String, activity: Activity, screen: AScreen) {
        // Without permission, the function either asks for it or shows an explanation dialog, then
        // returns. The caller has to invoke it again after permission is granted.
        if (!HelperPermissions.hasContactsPermissions(activity)) {
            if (HelperPermissions.needAskContactsPermission(activity)) {
                HelperPermissions.requestReadWriteContactsPermission(activity)
            } else {
                DialogContactPermission(activity).show()
            }
            return
        }

        // The number is formatted once and captured by both click handlers, so a new contact and
        // an existing one receive the same value.
        val formattedMsisdn = UtilFormatMsisdn.formatFullMsisdn(msisdn)
        val dialog = DialogNewContact(activity)
        dialog.onNewContactClick = {
            val phone = PhoneNumber(activity, formattedMsisdn, 2)
            val screenEdit = ScreenEditContact()
            screenEdit.setModeEditFromChat()
            screenEdit.createNewWithNumber(phone)
            Navigation.showScreen(screenEdit)
        }
        dialog.onAddToOldContactClick = {
            val screenContactChooser = ScreenContactChooser()
            screenContactChooser.newPhone = formattedMsisdn

            Navigation.showScreen(screenContactChooser)
        }

        // The dialog is attached to the calling screen's child fragment manager, so it belongs to
        // that screen.
        dialog.show(screen.childFragmentManager)
    }

    fun openSortDialog(activity: Activity, sortContactsType: SortContactsType,
                       onSortTypeClicked: ITaskResult<SortContactsType>) {
        val dialog = DialogSortContact(activity, sortContactsType, onSortTypeClicked)
        dialog.show()
    }

    /**
     * These are the actions the contact bottom sheet reports back through the listener passed to
     * openContactInfoDialog.
     */
    interface IContactDialogListener {
        fun chooseMainNumber()
        fun contactInfo()
        fun addToFavourite()
        fun deleteFromFavourite()
    }
}
