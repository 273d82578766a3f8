/*
 * Shows a full-height dialog with two buttons: one passes a fixed package id to
 * UtilIntentUrl.market, the other only closes. Both buttons dismiss the dialog. The Dialog is
 * created when the object is constructed, so callers only need show().
 */
package ru.telvolin.connect.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.intent.UtilIntentUrl
import ru.telvolin.connect.R

class DialogGooglePlayFeedback(val context: Context) : ADialog() {

    private var dialog: Dialog =
        createDialog(context, R.layout.dialog_google_play_feedback, false)

    private lateinit var openGoogleLink: View
    private lateinit var closeBtn: View
    private var screenWidth: Int = 0

    init {
        configDialog()
        // initViews must run before initButtons, because initButtons reads the lateinit views that
        // initViews assigns.
        initViews()
        initButtons()
    }

    private fun configDialog() {
        // Reads the window attributes, edits them and writes them back, so the new height takes
        // effect.
        val layoutParams = dialog.window!!.attributes
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = layoutParams
    }

    private fun initViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(context)

        openGoogleLink = dialog.findViewById(R.id.button_open_google_link)
        closeBtn = dialog.findViewById(R.id.button_close)
    }

    private fun initButtons() {
        openGoogleLink.setOnClickListener {
            UtilIntentUrl.market("com.mts.talker")
            close()
        }
        closeBtn.setOnClickListener { close() }
    }

    private fun close() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }
}
