/*
 * Implementers store their visibility state in fragmentShowingState; the default methods read and
 * replace it, and count only show as focused.
 */
package ru.telvolin.connect.helpers

interface FragmentLifecycle {

    var fragmentShowingState: FragmentLifecycles

    fun getCurrentLifecycle(): FragmentLifecycles {
        return fragmentShowingState
    }

    fun changeLifecycle(state: FragmentLifecycles) {
        fragmentShowingState = state
    }

    fun isFragmentFocused(): Boolean {
        return getCurrentLifecycle() is FragmentLifecycles.show
    }

}
