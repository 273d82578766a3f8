/*
 * Supplies this screen's dependencies and one lazily created adapter per provider.
 */
package ru.telvolin.connect.screens.featretogglemock

import androidx.fragment.app.Fragment

import ru.telvolin.connect.utils.di.Di

class FeatureMockProvider(private val fragment: Fragment) :
    Di.Provider(fragment.requireContext(), fragment.requireActivity()) {

    val adapter by lazy {
        FeatureMockAdapter()
    }
}
