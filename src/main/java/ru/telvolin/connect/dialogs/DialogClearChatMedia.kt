/*
 * Bottom sheet asking the user to confirm clearing a chat's media. It shows how much the chat
 * holds and offers clear and cancel buttons, each of which calls an optional callback and then
 * dismisses the sheet. On view creation, the tv_memory text from the layout is treated as a format
 * template with two slots and filled from chatinfo. show(FragmentManager) adds the sheet only once
 * under the KEY tag.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import java.util.Locale
import ru.zenbeno.lib_utils.resources.UtilsResources
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatInfoEntity

class DialogClearChatMedia(val activity: Activity, val chatinfo: SettingMemoryChatEntity) : BottomSheetDialogBase() {

    companion object {
        val KEY = "DialogClearChatMedia"
    }

    override val layout: Int = R.layout.dialog_clear_chat_media

    //region == FIELD  ================================================================================================
    var onDeleteClick: (() -> Unit)? = null
    /**
     * Both callbacks are set by the caller after construction; if they are left null, the buttons
     * just dismiss.
     */
    var onCancelClick: (() -> Unit) ?= null

    //endregion

    //region == LIFE ==================================================================================================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initButtons()
        // Checked first because the else branch tests chatinfo's declared type, which matches
        // every remaining value; in the other order this branch would never be reached.
        if (chatinfo is SettingMemoryChatInfoEntity) {
            // The layout's current text serves as the format string. The first slot gets the item
            // count plus the lowercased messages string, and the second gets the formatted size in
            // parentheses with a leading space, or nothing when byteSize is 0 or less.
            requireView().findViewById<TextView>(R.id.tv_memory).text = String.format(
                requireView().findViewById<TextView>(R.id.tv_memory).text.toString(),
                chatinfo.itemCount.toString() + " ${UtilsResources.getString(
                        R.string.messages,
                        App.getContext()
                    )?.lowercase(Locale.getDefault())}"
                ,
                 if(chatinfo.byteSize > 0){" (" + HelperMediaContent.formatFileSize(chatinfo.byteSize) + ")" } else {""}

            )
        } else if (chatinfo is SettingMemoryChatEntity) {
            // Here the first slot stays empty and the second holds the bare size without
            // parentheses, again empty for a non-positive byteSize.
            requireView().findViewById<TextView>(R.id.tv_memory).text = String.format(
                requireView().findViewById<TextView>(R.id.tv_memory).text.toString(),
                "",
                if(chatinfo.byteSize > 0){ HelperMediaContent.formatFileSize(chatinfo.byteSize)  }
                else { "" }
            )
        }

    }

    private fun initButtons() {
        requireView().findViewById<TextView>(R.id.btn_clear).setOnClickListener {
            onDeleteClick?.invoke()
            close()
        }

        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            onCancelClick?.invoke()
            close()
        }
    }

    //endregion

    //region == DIALOG  ===============================================================================================


    private fun close() {
        dismiss()
    }

    fun show(childFragmentManager: FragmentManager) {
        val fragment = childFragmentManager.findFragmentByTag(KEY)
        if (!this.isAdded && fragment == null) {
            show(childFragmentManager, KEY)
        }
    }

    //endregion
}
