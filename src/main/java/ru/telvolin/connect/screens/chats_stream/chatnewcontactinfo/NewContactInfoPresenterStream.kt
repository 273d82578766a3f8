/*
 * Turns taps on the unknown-number screen into navigation and view calls. Back and chat both
 * replace the current screen with the detailed chat for the given chatId. Creating or attaching a
 * contact first passes through checkPermissionsAndRun, which takes permission state and the
 * fragment manager from the provider.
 */
package ru.telvolin.connect.screens.chats_stream.chatnewcontactinfo

import ru.telvolin.connect.dialogfragments.permissionsisblocked.PermissionsIsBlockedDialog
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.screens.ScreenContactChooser
import ru.telvolin.connect.screens.ScreenEditContact
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream

class NewContactInfoPresenterStream(val view: NewContactInfoViewStream) :
    BaseMvpPresenter<NewContactInfoProviderStream>() {

    override fun onViewReady() {
        super.onViewReady()
    }

    fun onCallClick() {
        view.call()
    }

    fun onChatClick(chatId: Long) {
        replaceScreen(ScreenChatDetailedStream.create(chatId))
    }

    /**
     * Goes to the same target as onChatClick, so leaving this screen returns to the chat rather
     * than the contacts list.
     */
    fun onBack(chatId: Long) {
        replaceScreen(ScreenChatDetailedStream.create(chatId))
    }

    fun onCreateContactClick() {
        checkPermissionsAndRun {
            val screen = ScreenEditContact()
            // A new editor screen is built on each tap, filled with the provider's mobile-typed
            // number.
            screen.createNewWithNumber(provider.phoneNumber)
            showScreen(screen)
        }
    }

    fun onAddToExistClick() {
        checkPermissionsAndRun {
            val screen = ScreenContactChooser()
            screen.setNewPhone(provider.formattedMsisdn)
            showScreen(screen)
        }
    }

    fun onMoreClick() {
        view.openMoreDialog()
    }

    /**
     * This no-argument override opens the contacts screen picked by NavigationChatDesignPicker;
     * the fragment's own back paths call the chatId version instead.
     */
    override fun onBack() {
        replaceScreen(NavigationChatDesignPicker.pickContactsScreen())
    }

    /**
     * With permission the action runs at once. Without it, the request is shown directly if it may
     * still be asked, otherwise the blocked dialog whose callback asks again. The action is not
     * queued, so the user taps again after granting.
     */
    private fun checkPermissionsAndRun(actionWithPermissions: () -> Unit) {
        if (!provider.permissionsProvider.hasContactPermissions) {
            if (provider.permissionsProvider.needAskContactsPermission) {
                view.requestPermission()
            } else {
                val fm = provider.fragmentManager
                PermissionsIsBlockedDialog.initAndShow(fm) {
                    view.requestPermission()
                }
            }
            return
        }
        actionWithPermissions()
    }

    fun init() {}
}
