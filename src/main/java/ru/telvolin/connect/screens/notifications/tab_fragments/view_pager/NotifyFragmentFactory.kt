/*
 * Maps each notification tab type to a new fragment instance and to its title string resource, the
 * two lookups the pager adapter makes for each position.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.view_pager

import androidx.fragment.app.Fragment

import ru.telvolin.connect.screens.notifications.tab_fragments.all_notifications.AllNotificationsFragment
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.CallsFragment
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.MessagesFragment

object NotifyFragmentFactory {

    fun getFragment(typeEnum: NotifyTypeEnum): Fragment {
        // The when is an exhaustive expression over the enum, so a new constant fails to compile
        // until a fragment is chosen here; each call builds a fresh fragment.
        return when (typeEnum) {
            NotifyTypeEnum.ALL -> {
                AllNotificationsFragment.newInstance()
            }
            NotifyTypeEnum.CALL -> {
                CallsFragment.newInstance()
            }
            NotifyTypeEnum.MESSAGE -> {
                MessagesFragment.newInstance()
            }
        }
    }

    fun getTitle(typeEnum: NotifyTypeEnum): Int{
        return typeEnum.tabTitle
    }
}
