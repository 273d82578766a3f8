/*
 * Gives a FragmentStatePagerAdapter one fragment and one title per entry of map, so the tab order
 * follows the map's iteration order.
 */
package ru.telvolin.connect.screens.contacts_information.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.screens.contacts_information.TabMediaController

class PagerAdapter(
    val manager: FragmentManager,
    var map: Map<TabMediaController.InformationTabs, Fragment>
) : FragmentStatePagerAdapter(manager) {

    /**
     * Position indexes a key list that is rebuilt from map on each call, so any position at or
     * past getCount throws.
     */
    override fun getItem(position: Int): Fragment = map[map.keys.toList()[position]] as Fragment

    override fun getCount(): Int = map.size

    override fun getPageTitle(position: Int): CharSequence {
        return UtilResources.getString(map.keys.toList()[position].titleRes)
    }
}
