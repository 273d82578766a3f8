/*
 * Builds a profile screen's dependencies from its fragment, each created once on first access: the
 * account adapter, a SharedViewModel, an EventHolder and an avatar loader.
 */
package ru.telvolin.connect.screens.profile

import android.content.Context
import android.graphics.Bitmap

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.utils.EventHolder
import ru.telvolin.connect.utils.di.Di
import ru.telvolin.connect.viewmodels.SharedViewModel

class ProfileProvider(private val fragment: Fragment): Di.Provider(
        fragment.requireContext(),
        fragment.requireActivity()

){
    /**
     * The lazy holds a function, not a Bitmap, so each call reads the settings again for the
     * current MSISDN.
     */
    val avatar:()-> Bitmap by lazy{
        { HelperSettings.getProfileAvatar(fragment.requireContext(), ControllerAuth.getMsisdnClear()) }
    }

    val adapter: ProfileChooseAccountAdapter by lazy{
        ProfileChooseAccountAdapter()
    }
    val sharedViewModel: SharedViewModel by lazy{
        // The ViewModel is scoped to this fragment, not to the activity.
        ViewModelProviders.of(fragment).get(SharedViewModel::class.java)
    }

    val eventHolder:EventHolder by lazy{
        EventHolder(fragment.requireContext())
    }
}
