/*
 * Debug bottom sheet that asks for confirmation before removing a named server and reports the
 * confirmation to a callback. initAndShow stores the callback on a new instance, puts the name
 * into the arguments Bundle under SERVER_NAME and shows the sheet under KEY unless that tag is
 * already present. The name is read back lazily from arguments and formatted into the prompt when
 * the view is created. After the main action runs the callback and dismisses the sheet, the name
 * is formatted again into a toast.
 */
package ru.telvolin.connect.dialogfragments.debug

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase

class DebugRemoveServerSheetDialog : BottomSheetDialogBase() {

    companion object {

        val KEY = "DebugRemoveServerSheetDialog"
        /**
         * Argument key that initAndShow writes and serverName reads, so both sides must use this
         * constant.
         */
        val SERVER_NAME = "SERVER_NAME"

        fun getInstance(): DebugRemoveServerSheetDialog {
            return DebugRemoveServerSheetDialog()
        }

        fun initAndShow(fragmentManager: FragmentManager, serverName: String, actionListener: () -> Unit) {

            val bottomSheetDialog = getInstance().apply {
                this.actionListener = actionListener
                // The name goes into the fragment arguments, so it stays with the fragment's saved
                // arguments, unlike actionListener, which is a plain field.
                arguments = Bundle().apply {
                    putString(
                        SERVER_NAME,
                        serverName
                    )
                }
            }

            // Show only if no fragment with this tag is present yet
            val fragmentByTag = fragmentManager.findFragmentByTag(KEY)
            if (!bottomSheetDialog.isAdded && fragmentByTag == null) {
                bottomSheetDialog.show(fragmentManager, KEY)
            }

        }

    }

    var actionListener: (() -> Unit)? = null

    override val layout = R.layout.remove_server_bottomsheet_layout

    /**
     * Reads arguments once, on first access, and caches the result. It is null when there are no
     * arguments or no SERVER_NAME entry.
     */
    val serverName: String? by lazy {
        arguments?.getString(SERVER_NAME, null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<TextView>(R.id.text).text =
            String.format(App.getContext().getString(R.string.debug_server_delete), serverName)

        this.view!!.findViewById<TextView>(R.id.action_main).setOnClickListener {
            // The callback runs first, then the sheet is dismissed and the toast is shown. The
            // toast appears whether or not the callback actually removed anything.
            actionListener?.invoke()
            dismiss()
            Toast.makeText(
                App.getActivity() as Context,
                String.format(App.getContext().getString(R.string.debug_server_deleted), serverName),
                Toast.LENGTH_SHORT
            ).show()
        }

    }

}
