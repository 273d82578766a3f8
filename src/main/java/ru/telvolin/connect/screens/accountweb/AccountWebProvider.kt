/*
 * Builds the screen's dependencies from its fragment, creating one CustomWebViewClient lazily.
 */
package ru.telvolin.connect.screens.accountweb

import androidx.fragment.app.Fragment

import ru.telvolin.connect.utils.di.Di

class AccountWebProvider(private val fragment: Fragment) : Di.Provider(
  fragment.requireContext(),
  fragment.requireActivity()
) {
  val webClient: CustomWebViewClient by lazy { CustomWebViewClient() }
}
