/*
 * Bottom sheet that offers muting for a day, for an hour or with no end time, plus a cancel
 * button; each choice calls its optional callback and then dismisses the sheet. The mute callback
 * receives a millisecond epoch timestamp one day or one hour ahead, or null from the button
 * without a time, and show(FragmentManager) adds the sheet only once under the KEY tag.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import java.util.Calendar
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase

class DialogChatsMuted(
    val activity: Activity,
    onMuted: ((timestamp: Long?) -> Unit)? = null,
    onMutedCancel: (() -> Unit)? = null
) : BottomSheetDialogBase() {

    companion object {
        val KEY = "DialogChatsMuted"
    }

    override val layout: Int = R.layout.dialog_chats_muted

    //region == FIELD  ================================================================================================


    var onMuted: ((timestamp:Long?) -> Unit)? = onMuted
    var onMutedCancel: (() -> Unit)? = onMutedCancel

    //endregion

    //region == LIFE ==================================================================================================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initButtons()
    }

    private fun initButtons() {
        requireView().findViewById<TextView>(R.id.disable_day).setOnClickListener {
            val calendar = Calendar.getInstance()
            // Calendar is lenient by default, so day 31 plus one becomes the first of the next
            // month; the hours, minutes and seconds stay those of now.
            calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)+1)
            onMuted?.invoke(calendar.timeInMillis)
            close()
        }
        requireView().findViewById<TextView>(R.id.disable_hour).setOnClickListener {
            val calendar = Calendar.getInstance()
            // HOUR is the 12-hour field (0 to 11); at 11:30 AM, setting 11 + 1 normalizes to 12:30
            // PM.
            calendar.set(Calendar.HOUR,calendar.get(Calendar.HOUR)+1)
            onMuted?.invoke(calendar.timeInMillis)
            close()
        }
        requireView().findViewById<TextView>(R.id.disable).setOnClickListener {
            onMuted?.invoke(null)
            close()
        }
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            onMutedCancel?.invoke()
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
        // Skips showing when this instance is already added or the manager already holds a
        // fragment tagged KEY, so repeated taps do not stack sheets.
        if (!this.isAdded && fragment == null) {
            show(childFragmentManager, KEY)
        }
    }

    //endregion
}
