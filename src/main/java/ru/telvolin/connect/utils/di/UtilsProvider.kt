/*
 * Shared utility provider registered under KEY, giving a lazily created preferences controller and
 * phone-input mask listeners.
 */
package ru.telvolin.connect.utils.di

import android.content.Context
import android.widget.EditText
import com.redmadrobot.inputmask.MaskedTextChangedListener
import ru.telvolin.connect.utils.SpController

class UtilsProvider(val cxt: Context) : Di.Provider(cxt) {
    companion object {
        val KEY = "UtilsProvider"
    }

    val sharedPreferences: SpController by lazy { SpController(cxt) }

    /**
     * Returns a new listener for each call, formatting input with the fixed +7 pattern.
     */
    fun getMaskedListener(target: EditText): MaskedTextChangedListener = MaskedTextChangedListener("+7 ([000]) [000]-[00]-[00]", target)
}
