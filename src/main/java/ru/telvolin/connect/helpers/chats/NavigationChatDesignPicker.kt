/*
 * Chooses which chat or contacts screen to show and passes it to Navigation. pickScreenDesign
 * returns screenChatStream. The contacts pickers build a new ScreenContactsStream on each call.
 * The showScreen overloads differ only in their threading and in whether they pass a
 * ScreenShowMode.
 */
package ru.telvolin.connect.helpers.chats

import android.app.Activity
import android.os.Looper

import kotlin.jvm.JvmStatic

import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.telvolin.connect.screens.contacts.contacts.ScreenContacts
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream

object NavigationChatDesignPicker {

    @JvmStatic
    fun replaceScreenIfNeeded(screen: AScreen): AScreen {
        // Compares exact classes, so a subclass of ScreenContacts is returned unchanged.
        return if (screen::class.java == ScreenContacts::class.java) {
            pickContactsScreen()
        } else {
            screen
        }
    }

    @JvmStatic
    fun pickContactsScreen(): AScreen {
        return ScreenContactsStream()
    }

    @JvmStatic
    fun openContactsScreen(): AScreen {
        return ScreenContactsStream()
    }

    @JvmStatic
    fun showScreen(screenChat: AScreen, screenChatStream: AScreen) {
        Navigation.showScreen(pickScreenDesign(screenChat, screenChatStream))
    }

    @JvmStatic
    fun showScreen(screenChat: AScreen, screenChatStream: AScreen, activity: Activity) {
        // Off the main thread the call goes through runOnUiThread, so the screen may be shown
        // after this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            Navigation.showScreen(pickScreenDesign(screenChat, screenChatStream))
        } else {
            activity.runOnUiThread {
                Navigation.showScreen(pickScreenDesign(screenChat, screenChatStream))
            }
        }
    }

    @JvmStatic
    fun showScreen(screenChat: AScreen, screenChatStream: AScreen, screenShowMode: ScreenShowMode) {
        Navigation.showScreen(pickScreenDesign(screenChat, screenChatStream), screenShowMode)
    }

    @JvmStatic
    fun pickScreenDesign(screenChat: AScreen, screenChatStream: AScreen): AScreen {
        //Определение дизайна для Чата и списка чатов
        return screenChatStream
    }

}
