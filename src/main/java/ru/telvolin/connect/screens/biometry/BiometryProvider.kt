/*
 * Builds the biometry screen's dependencies from its fragment, adding a lazily created web client,
 * the activity's fragment manager, and navigation data.
 */
package ru.telvolin.connect.screens.biometry

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import ru.telvolin.connect.screens.accountweb.CustomWebViewClient
import ru.telvolin.connect.utils.di.Di

class BiometryProvider(private val fragment: Fragment) : Di.Provider(
    fragment.requireContext(),
    fragment.requireActivity(),
) {
    val webClient: CustomWebViewClient by lazy {
        CustomWebViewClient()
    }
    val fragmentManager: FragmentManager
        get() = fragment.requireActivity().supportFragmentManager
    /**
     * Casts to BiometryFragment, so only that fragment may create this provider.
     */
    val prevScreen by lazy { (fragment as BiometryFragment).getPreviousScreen() }
    val bundle by lazy { (fragment as BiometryFragment).getBundle() }
    val context: Context by lazy { fragment.requireContext() }
}
