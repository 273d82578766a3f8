/*
 * Turns button taps from NewContactInfoFragment into navigation or view callbacks. Chat and back
 * both replace the current screen with the detailed chat for chatId, and
 * NavigationChatDesignPicker chooses between the two chat screen variants. Creating a contact and
 * adding to an existing one both go through checkPermissionsAndRun, which takes permission state
 * and the number from the provider. Calls and the more menu go back to the view.
 */
package ru.telvolin.connect.screens.chatnewcontactinfo

import ru.tormevex.navigation.ScreenShowMode
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.screens.ScreenContactChooser
import ru.telvolin.connect.screens.ScreenEditContact
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed

class NewContactInfoPresenter(val view: NewContactInfoView) : BaseMvpPresenter<NewContactInfoProvider>() {

    override fun onViewReady() {
        super.onViewReady()
    }

    fun onCallClick() {
        view.call()
    }

    fun onChatClick(chatId: Long) {
        // Both screen variants are built for the same chatId, and the picker shows one of them.
        NavigationChatDesignPicker.showScreen(ScreenChatDetailed.Companion.create(chatId), ScreenChatDetailedStream.Companion.create(chatId), ScreenShowMode.REPLACE)
    }

    fun onBack(chatId: Long) {
        // Invoked from both the fragment's back arrow and its activity back handler.
        NavigationChatDesignPicker.showScreen(ScreenChatDetailed.Companion.create(chatId), ScreenChatDetailedStream.Companion.create(chatId), ScreenShowMode.REPLACE)
    }

    fun onCreateContactClick() {
        checkPermissionsAndRun {
            ScreenEditContact().let {
                // Gets the PhoneNumber object that the provider builds from the formatted number.
                it.createNewWithNumber(provider.phoneNumber)
                showScreen(it)
            }
        }
    }

    fun onAddToExistClick() {
        checkPermissionsAndRun {
            ScreenContactChooser().let {
                // Passes the formatted string, not the PhoneNumber object used for creation.
                it.setNewPhone(provider.formattedMsisdn)
                showScreen(it)
            }
        }
    }

    fun onMoreClick() {
        view.openMoreDialog()
    }

    // Runs the action only with contact permissions granted; otherwise asks for them or explains why they are needed
    private fun checkPermissionsAndRun(action: () -> Unit) {
        if (!provider.permissionsProvider.hasContactPermissions) {
            // The action is not queued in either branch, so it runs only on a later tap once
            // permission is granted.
            if (provider.permissionsProvider.needAskContactsPermission) {
                view.requestPermission()
            } else {
                provider.dialogProvider.contactPermissionsDialog.show()
            }
        } else {
            action.invoke()
        }
    }

    /**
     * This no-argument override opens the contacts screen, unlike onBack(chatId), which returns to
     * the chat. The fragment's own handlers call only the chatId version.
     */
    override fun onBack() {
        replaceScreen(NavigationChatDesignPicker.pickContactsScreen())
    }

    fun init() {

    }
}
