/*
 * Shows an error about the person's residence with a single button. Pressing it logs an analytics
 * event and replaces the whole navigation stack with the contacts screen.
 */
package ru.telvolin.connect.screens.virt

import android.view.View
import android.widget.TextView
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.telvolin.connect.R
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.screens.ABaseScreen

class ScreenVnPersonResidenceError : ABaseScreen() {
    override fun getScreenLayoutId() = LAYOUT

    private val actionBtn: TextView by lazy { findView(com.mts.talker.R.id.action_main) as TextView }

    override fun init() {
        actionBtn.setOnClickListener { view ->
            onActionBtnClick(view)
        }
    }

    /**
     * REPLACE_ALL clears the stack, so back cannot return to this error screen.
     * NavigationChatDesignPicker chooses which contacts screen is shown.
     */
    private fun onActionBtnClick(view: View) {
        Event.vnIncorrectDocumentTapUnderstandButton(requireContext())
        Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL)
    }

    companion object {
        private val LAYOUT = R.layout.screen_vn_person_residence_error
    }
}
