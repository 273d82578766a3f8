package ru.telvolin.connect.utils.deeplinks

import androidx.fragment.app.FragmentManager
import ru.tormevex.utils.intent.UtilIntentUrl

/**
 * Keeps a deep link that arrives (from install attribution) before the main screen is up, and
 * opens it once the main screen has set its fragment manager.
 */
object DeeplinkHolder {

    private var fragmentManager: FragmentManager? = null
    private var pendingLink: String? = null

    fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
        openPending()
    }

    fun deepLinkCandidateDiscovered(link: String?) {
        if (link.isNullOrBlank()) return
        pendingLink = link
        openPending()
    }

    private fun openPending() {
        val link = pendingLink ?: return
        if (fragmentManager == null) return
        pendingLink = null
        UtilIntentUrl.openUrl(link)
    }
}
