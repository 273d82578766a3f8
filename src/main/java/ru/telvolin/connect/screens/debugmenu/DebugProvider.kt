/*
 * Supplies the debug screen's server adapter and preferences wrapper, each created lazily once per
 * provider from the fragment.
 */
package ru.telvolin.connect.screens.debugmenu

import androidx.fragment.app.Fragment

import ru.telvolin.connect.utils.SpController
import ru.telvolin.connect.utils.di.Di

class DebugProvider(private val fragment: Fragment) : Di.Provider(fragment.requireContext(), fragment.requireActivity()) {
    val adapter by lazy {
        DebugServersAdapter()
    }
    val sp by lazy {
        SpController(fragment.requireContext())
    }
}
