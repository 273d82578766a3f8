/*
 * Visibility states held by FragmentLifecycle; isFragmentFocused checks for show.
 */
package ru.telvolin.connect.helpers

sealed class FragmentLifecycles {
    class stop : FragmentLifecycles()
    class pause : FragmentLifecycles()
    class show : FragmentLifecycles()
}
