/*
 * Default fragment provider; construction throws unless the fragment is attached to an activity.
 */
package ru.telvolin.connect.utils.di

import androidx.fragment.app.Fragment

class BaseFragmentProvider(val fragment: Fragment) : Di.Provider(fragment.requireContext(), fragment.requireActivity())
