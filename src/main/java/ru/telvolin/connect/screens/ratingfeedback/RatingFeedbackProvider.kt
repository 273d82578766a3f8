/*
 * Supplies the feedback screen with a lazily created adapter and the rating read from the
 * fragment.
 */
package ru.telvolin.connect.screens.ratingfeedback

import androidx.fragment.app.Fragment

import ru.telvolin.connect.utils.di.Di

class RatingFeedbackProvider(private val fragment: Fragment) :
    Di.Provider(fragment.requireContext(), fragment.requireActivity()) {

    val adapter by lazy { RatingFeedbackAdapter() }
    /**
     * The cast needs the fragment to be a RatingFeedbackFragment.
     */
    val rating by lazy { (fragment as RatingFeedbackFragment).getRating() }
}
