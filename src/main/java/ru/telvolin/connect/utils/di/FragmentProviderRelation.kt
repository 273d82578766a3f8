/*
 * Maps a fragment to the provider built for it. getFragment compares the fragment's simple class
 * name against a fixed list of screen fragment classes and constructs the matching screen provider
 * with that fragment. Any other class falls back to BaseFragmentProvider. Di calls it only when
 * its cache has no entry for that name, so each result is stored and reused until onDestroy.
 */
package ru.telvolin.connect.utils.di

import androidx.fragment.app.Fragment
import ru.telvolin.connect.screens.accountweb.AccountWebFragment
import ru.telvolin.connect.screens.accountweb.AccountWebProvider
import ru.telvolin.connect.screens.appearancesettings.AppearanceSettingsFragment
import ru.telvolin.connect.screens.appearancesettings.AppearanceSettingsProvider
import ru.telvolin.connect.screens.biometry.BiometryFragment
import ru.telvolin.connect.screens.biometry.BiometryProvider
import ru.telvolin.connect.screens.callinfo.CallInfoFragment
import ru.telvolin.connect.screens.callinfo.CallInfoProvider
import ru.telvolin.connect.screens.chatnewcontactinfo.NewContactInfoFragment
import ru.telvolin.connect.screens.chatnewcontactinfo.NewContactInfoProvider
import ru.telvolin.connect.screens.chats_stream.chatnewcontactinfo.NewContactInfoFragmentStream
import ru.telvolin.connect.screens.chats_stream.chatnewcontactinfo.NewContactInfoProviderStream
import ru.telvolin.connect.screens.debugmenu.DebugFragment
import ru.telvolin.connect.screens.debugmenu.DebugProvider
import ru.telvolin.connect.screens.featretogglemock.FeatureMockFragment
import ru.telvolin.connect.screens.featretogglemock.FeatureMockProvider
import ru.telvolin.connect.screens.paymentweb.PaymentWebFragment
import ru.telvolin.connect.screens.paymentweb.PaymentWebProvider
import ru.telvolin.connect.screens.profile.ProfileFragment
import ru.telvolin.connect.screens.profile.ProfileProvider
import ru.telvolin.connect.screens.ratingfeedback.RatingFeedbackFragment
import ru.telvolin.connect.screens.ratingfeedback.RatingFeedbackProvider
import ru.telvolin.connect.screens.records.RecordsFragment
import ru.telvolin.connect.screens.records.RecordsProvider

class FragmentProviderRelation {

    /**
     * Returns a new instance on every call; for the fallback the fragment must be attached, since
     * BaseFragmentProvider's constructor calls requireContext and requireActivity.
     */
    fun getFragment(fragment: Fragment):Di. Provider {
        // Matching is by simple name, not class identity. A subclass of ProfileFragment has its
        // own simple name and falls to the default branch, while a same-named class from another
        // package would match the ProfileFragment branch.
        val key = fragment::class.java.simpleName

        // Adding a screen means adding a branch here; unmatched fragments receive the base
        // provider, which adds no members beyond the fragment itself.
        return when (key) {
            CallInfoFragment::class.java.simpleName -> CallInfoProvider(fragment)
            ProfileFragment::class.java.simpleName -> ProfileProvider(fragment)
            AccountWebFragment::class.java.simpleName-> AccountWebProvider(fragment)
            AppearanceSettingsFragment::class.java.simpleName -> AppearanceSettingsProvider(fragment)
            NewContactInfoFragment::class.java.simpleName->NewContactInfoProvider(fragment)
            // NewContactInfoFragmentStream has a different simple name from
            // NewContactInfoFragment, so the two screens get separate providers and separate cache
            // entries.
            NewContactInfoFragmentStream::class.java.simpleName-> NewContactInfoProviderStream(fragment)
            RatingFeedbackFragment::class.java.simpleName-> RatingFeedbackProvider(fragment)
            RecordsFragment::class.java.simpleName->RecordsProvider(fragment)
            DebugFragment::class.java.simpleName -> DebugProvider(fragment)
            FeatureMockFragment::class.java.simpleName -> FeatureMockProvider(fragment)
            PaymentWebFragment::class.java.simpleName -> PaymentWebProvider(fragment)
            BiometryFragment::class.java.simpleName -> BiometryProvider(fragment)
            else -> BaseFragmentProvider(fragment)
        }
    }
}
