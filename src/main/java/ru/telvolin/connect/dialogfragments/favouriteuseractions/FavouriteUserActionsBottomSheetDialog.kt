/*
 * Presents a bottom sheet of contact actions (choose main number, open contact info, add or remove
 * a favourite) and passes each tap to a HelperContact.IContactDialogListener before dismissing.
 * initAndShow is the entry point: it builds a fresh instance and stores the listener, the dismiss
 * callback and the two flags in plain fields. It then shows the sheet under KEY unless a fragment
 * with that tag is already in the manager. onViewCreated reads the flags to set up the main-number
 * row and the favourite row's icon and label, then wires the click handlers, so the flags must be
 * set before the view is created.
 */
package ru.telvolin.connect.dialogfragments.favouriteuseractions

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase
import ru.telvolin.connect.helpers.HelperContact
import ru.telvolin.connect.utils.show

class FavouriteUserActionsBottomSheetDialog : BottomSheetDialogBase() {

    override val layout: Int = R.layout.block_contact_info_dialog

    var listener: HelperContact.IContactDialogListener? = null
    var onDismiss: (() -> Unit)? = null

    /**
     * Whether the contact is already a favourite. It decides the favourite row's icon and text,
     * and whether a tap calls deleteFromFavourite or addToFavourite.
     */
    private var isFavContact = false
    fun isFavContact(): Boolean {
        return isFavContact
    }
    fun setFavContact(isFavContact: Boolean) { this.isFavContact = isFavContact }

    /**
     * Passed to the show helper together with the main-number row in onViewCreated.
     */
    private var canChangeMainNumber = false
    fun getCanChangeMainNumber(): Boolean {
        return canChangeMainNumber
    }
    fun setCanChangeMainNumber(canChangeMainNumber: Boolean) { this.canChangeMainNumber = canChangeMainNumber }

    companion object {

        val KEY = "FavouriteUserActionsBottomSheetDialog"

        fun getInstance(): FavouriteUserActionsBottomSheetDialog {
            return FavouriteUserActionsBottomSheetDialog()
        }

        fun initAndShow(
                fragmentManager: FragmentManager,
                isFavContact: Boolean,
                canChangeMainNumber: Boolean,
                listener: HelperContact.IContactDialogListener,
                onDismiss: () -> Unit) {
            val instance: FavouriteUserActionsBottomSheetDialog = getInstance()
            instance.listener = listener
            instance.onDismiss = onDismiss
            instance.setFavContact(isFavContact)
            instance.setCanChangeMainNumber(canChangeMainNumber)
            // A freshly built instance is never added yet, so this tag lookup is what prevents a
            // second sheet when one is already showing under KEY.
            val fragment = fragmentManager.findFragmentByTag(KEY)
            if (!instance.isAdded && fragment == null) {
                instance.show(fragmentManager, KEY)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        val layout = this.view!!.findViewById<LinearLayout>(R.id.main_number)
        show(layout, canChangeMainNumber)
        // When true, the row shows the "off" icon with the remove label; when false, it shows the
        // add icon and label.
        if (isFavContact) {
            this.view!!.findViewById<ImageView>(R.id.favourite_image).setImageResource(R.drawable.ic_favourite_off_black)
            this.view!!.findViewById<TextView>(R.id.favourite_text).text = this.requireActivity().getString(R.string.menu_delete_from_favourite)
        } else {
            this.view!!.findViewById<ImageView>(R.id.favourite_image).setImageResource(R.drawable.ic_contact_favourite_on_black)
            this.view!!.findViewById<TextView>(R.id.favourite_text).text = this.requireActivity().getString(R.string.menu_contact_add_to_favourite)
        }
        this.view!!.findViewById<LinearLayout>(R.id.main_number).setOnClickListener {
            listener?.chooseMainNumber()
            dismiss()
        }
        this.view!!.findViewById<LinearLayout>(R.id.contact_info).setOnClickListener {
            listener?.contactInfo()
            dismiss()
        }
        // isFavContact is read at tap time, so the call matches the label set above unless the
        // flag is changed in between.
        this.view!!.findViewById<LinearLayout>(R.id.favourite).setOnClickListener {
            if (isFavContact) {
                listener?.deleteFromFavourite()
            } else {
                listener?.addToFavourite()
            }
            dismiss()
        }
    }

    // Runs onDismiss on every dismissal of the dialog, including the dismiss() calls from the
    // rows above; super removes the fragment first.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }
}
