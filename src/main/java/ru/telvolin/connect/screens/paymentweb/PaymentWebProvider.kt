/*
 * Gives a screen its fragment's context, a web client built once on first use, and the activity's
 * fragment manager.
 */
package ru.telvolin.connect.screens.paymentweb

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import ru.telvolin.connect.screens.accountweb.CustomWebViewClient
import ru.telvolin.connect.utils.di.Di

class PaymentWebProvider(private val fragment:Fragment): Di.Provider(
    fragment.requireContext(),
    fragment.requireActivity()
){
    val webClient: CustomWebViewClient by lazy{
        CustomWebViewClient()
    }
    val context: Context by lazy{
        fragment.requireContext()
    }
    /**
     * This is a getter, not a lazy value, so requireActivity runs on every read and throws if the
     * fragment is detached at that moment.
     */
    val fragmentManager: FragmentManager
        get() = fragment.requireActivity().supportFragmentManager
}
