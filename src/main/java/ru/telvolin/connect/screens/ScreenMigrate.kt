/*
 * Displays the migrate layout and makes its progress view visible as soon as init runs; nothing
 * here hides it.
 */
package ru.telvolin.connect.screens

import android.view.View

import ru.tormevex.navigation.AScreen
import ru.tormevex.ui.R

class ScreenMigrate : AScreen() {

    var progress: View? = null

    override fun getScreenLayoutId(): Int { return ru.telvolin.connect.R.layout.screen_migrate }

    override fun init() {
        progress = findView(R.id.progress)
        progress?.visibility = View.VISIBLE
    }
}
