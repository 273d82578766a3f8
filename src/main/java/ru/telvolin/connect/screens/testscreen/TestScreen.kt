/*
 * Shows a layout of buttons, each wired to open one specific virt-flow screen through showScreen.
 * The back action goes to the contacts screen chosen by NavigationChatDesignPicker.
 */
package ru.telvolin.connect.screens.testscreen

import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.virt.ScreenVirtAlmostDone
import ru.telvolin.connect.screens.virt.ScreenVirtContractSigned
import ru.telvolin.connect.screens.virt.ScreenVirtEmailInput
import ru.telvolin.connect.screens.virt.ScreenVirtErrorConfirmYourCredentials
import ru.telvolin.connect.screens.virt.ScreenVirtErrorPaymentHasExpired
import ru.telvolin.connect.screens.virt.ScreenVirtualLegalPersonAuth
import ru.telvolin.connect.screens.virt.ScreenVnStepOrderFinalize

class TestScreen: ABaseScreen() {

    override fun getScreenLayoutId(): Int {
        // The layout must contain button2 to button6, button9, button10 and loadingLayout, because
        // init looks each of them up by id.
        return R.layout.test_screen
    }

    /**
     * Binds seven button listeners, and each click builds a fresh screen instance, so no screen
     * state carries over between openings.
     */
    override fun init() {
        view.findViewById<Button>(R.id.button2).setOnClickListener {
            showScreen(ScreenVirtErrorConfirmYourCredentials())
        }
        view.findViewById<Button>(R.id.button3).setOnClickListener {
            showScreen(ScreenVirtAlmostDone())
        }
        view.findViewById<Button>(R.id.button4).setOnClickListener {
            showScreen(ScreenVirtContractSigned())
        }
        view.findViewById<Button>(R.id.button5).setOnClickListener {
            showScreen(ScreenVirtualLegalPersonAuth())
        }
        view.findViewById<Button>(R.id.button6).setOnClickListener {
            showScreen(ScreenVnStepOrderFinalize())
        }
        view.findViewById<Button>(R.id.button9).setOnClickListener {
            showScreen(ScreenVirtErrorPaymentHasExpired())
        }
        view.findViewById<Button>(R.id.button10).setOnClickListener {
            showScreen(ScreenVirtEmailInput())
        }

        // The loading layout is made visible at the end of init, and nothing in this class hides
        // it again.
        view.findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.VISIBLE
    }

    /**
     * Back always opens the contacts screen from NavigationChatDesignPicker and returns true in
     * every case.
     */
    override fun onActivityBack(): Boolean {
        showScreen(NavigationChatDesignPicker.pickContactsScreen())
        return true
    }

}
