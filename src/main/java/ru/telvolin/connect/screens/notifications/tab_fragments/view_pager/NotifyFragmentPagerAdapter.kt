/*
 * Feeds notification tab fragments to a ViewPager by turning each page position into a
 * NotifyTypeEnum by ordinal and asking NotifyFragmentFactory for the fragment and title.
 * getFragment finds an already added page again through the fragment manager tag.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.view_pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

class NotifyFragmentPagerAdapter(val fm: FragmentManager, val viewPager: ViewPager) : FragmentPagerAdapter(fm) {

    override fun getPageTitle(position: Int): CharSequence? {
        return viewPager.context.getString(
            NotifyFragmentFactory
                .getTitle(NotifyTypeEnum.values()[position])
        )
    }

    override fun getCount(): Int {
        // Only position 0 is paged, so only the ALL tab is ever created or titled here.
        return 1
    }

    override fun getItem(position: Int): Fragment {
        return NotifyFragmentFactory
            .getFragment(NotifyTypeEnum.values()[position])
    }

    fun getFragment(position: Int): Fragment? {
        // Returns null until FragmentPagerAdapter has added the page under this tag.
        return fm.findFragmentByTag(makeFragmentName(viewPager.id, position))
    }

    // Tag under which FragmentPagerAdapter stores its fragments
    private fun makeFragmentName(viewPagerId: Int, index: Int): String {
        return "android:switcher:$viewPagerId:$index"
    }
}
