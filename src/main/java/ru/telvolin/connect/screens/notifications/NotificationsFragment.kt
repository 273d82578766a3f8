/*
 * Shows the notifications screen as tabs over a ViewPager, with one page per NotifyTypeEnum value.
 * init wires the back arrow, attaches the adapter and the tabs, then selects the tab requested in
 * the arguments. Child pages report whether their lists are empty through the interface setters,
 * and each report re-checks whether to jump to the messages tab. Page selections go through a
 * ViewPagerVisitor, which tells onVisitPage whether a page is seen for the first time. Back
 * navigation is swallowed while NavigationAnimationHelper reports an animation.
 */
package ru.telvolin.connect.screens.notifications

import android.os.Bundle
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.NavigationAnimationHelper
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.notifications.tab_fragments.view_pager.NotifyFragmentPagerAdapter
import ru.telvolin.connect.screens.notifications.tab_fragments.view_pager.NotifyTypeEnum

class NotificationsFragment : ABaseScreen(), NotificationsFragmentInterface {

    companion object {
        /**
         * Stores the ordinal under NOTIFY_TYPE_KEY; checkArgs reads it back.
         */
        fun start(notifyTypeEnum: NotifyTypeEnum): NotificationsFragment {
            val fragment = NotificationsFragment()
            val bundle = Bundle()
            bundle.putInt(NOTIFY_TYPE_KEY, notifyTypeEnum.ordinal)
            fragment.arguments = bundle
            return fragment
        }

        private const val NOTIFY_TYPE_KEY = "notify_type_key"
    }

    /**
     * Needs the fragment's view, so it must be touched only after the view exists; initTabLayout
     * is the first to use it.
     */
    private val fragmentPagerAdapter: NotifyFragmentPagerAdapter by lazy {
        NotifyFragmentPagerAdapter(
            childFragmentManager,
            view!!.findViewById(R.id.viewPager)
        )
    }


    private val viewPagerVisitor =
        ViewPagerVisitor { position: Int, isFirstVisitor: Boolean ->
            onVisitPage(
                position,
                isFirstVisitor
            )
        }

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            viewPagerVisitor.visitPage(position)
        }
    }

    /**
     * Both flags start as true. If messages reports non-empty before calls reports anything, the
     * messages tab is selected at once.
     */
    private var callsListEmpty = true
    override fun isCallsListEmpty(): Boolean = callsListEmpty

    override fun setCallsListEmpty(value: Boolean) {
        callsListEmpty = value
        defineInitialTab()
    }

    private var messagesListEmpty = true
    override fun isMessagesListEmpty(): Boolean = messagesListEmpty
    override fun setMessagesListEmpty(value: Boolean) {
        messagesListEmpty = value
        defineInitialTab()
    }

    override fun init() {
        initListeners()
        initTabLayout()
        checkArgs()
    }

    override fun getScreenLayoutId(): Int {
        return R.layout.screen_notify
    }

    override fun onReturnToScreen() {
        super.onReturnToScreen()
        // init runs again on return; initTabLayout removes the listener before adding it, so the
        // listener is never registered twice.
        init()
    }

    private fun initTabLayout() {
        val viewPager: ViewPager = view!!.findViewById(R.id.viewPager)
        // Keeps every page alive instead of only the neighbouring ones.
        viewPager.offscreenPageLimit = NotifyTypeEnum.values().size
        viewPager.adapter = fragmentPagerAdapter

        val tabLayout: TabLayout? = view!!.findViewById(R.id.tabLayout)
        tabLayout?.setupWithViewPager(viewPager)

        viewPager.removeOnPageChangeListener(pageChangeListener)
        viewPager.addOnPageChangeListener(pageChangeListener)
    }

    private fun checkArgs() {
        val notifyTypeEnumPosition = arguments?.getInt(NOTIFY_TYPE_KEY)
        val notifyTypeEnum = NotifyTypeEnum.fromInt(notifyTypeEnumPosition)

        if (notifyTypeEnum != null) {
            selectSpecificTab(notifyTypeEnum)
        }

        // When the first page is requested or no arguments exist, no page change is reported for
        // it, so page 0 is visited here by hand.
        if (notifyTypeEnumPosition == null || notifyTypeEnumPosition == 0) {
            viewPagerVisitor.visitPage(0)
        }
    }

    override fun onActivityResume(): Boolean {
        // Passes the activity's resume on to the calls page.
        fragmentPagerAdapter.getItem(NotifyTypeEnum.CALL.ordinal).onResume()
        return super.onActivityResume()
    }

    private fun selectSpecificTab(notifyTypeEnum: NotifyTypeEnum) =
        view!!.findViewById<TabLayout>(R.id.tabLayout)
            ?.getTabAt(notifyTypeEnum.ordinal)
            ?.select()

    private fun initListeners() {
        view!!.findViewById<ImageView>(R.id.imgArrowBack)?.setOnClickListener {
            if (NavigationAnimationHelper.isAnimating) return@setOnClickListener
            backScreen()
        }
    }

    override fun onActivityBack() =
        if (NavigationAnimationHelper.isAnimating) {
            true
        } else {
            super.onActivityBack()
        }

    private fun defineInitialTab() {
        // Switches only when calls is empty and messages is not; every other combination leaves
        // the current tab.
        if (isCallsListEmpty() && !isMessagesListEmpty()) {
            selectSpecificTab(NotifyTypeEnum.MESSAGE)
        }
    }

    internal fun onVisitPage(position: Int, isFirstVisitor: Boolean) {
    }
}
