/*
 * Shows a fallback screen for the virtual number flow, offering a retry path and a way out. init
 * first wraps the navigation bar view, then styles it, then wires the main block. Its callback
 * opens the number chooser for the master region in place of this screen. The cross icon logs an
 * event and goes back.
 */
package ru.telvolin.connect.screens.virt

import android.graphics.Color
import android.view.View
import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.blocks.BlockVirtualSomethingWrong
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.logic.controllers.ControllerAuth

class ScreenVirtualSomethingWrong : AScreen() {

    private var navigationBar: BlockNavigationBar? = null
    private var blockSomethingWrong: BlockVirtualSomethingWrong? = null

    override fun getScreenLayoutId() = R.layout.screen_virtual_something_wrong

    /**
     * findViews must run before initNavBar, because navigationBar stays null until then and the
     * safe calls in initNavBar would silently do nothing.
     */
    override fun init() {
        findViews()
        initNavBar()

        initBlockSomethingWrong()
    }

    // * Private
    private fun initBlockSomethingWrong() {
        val blockView = view.findViewById<View>(R.id.block_virtual_something_wrong)
        // The block's callback builds a fresh number chooser preset with ControllerAuth's master
        // region and swaps it in with REPLACE, so this error screen is not kept behind it.
        blockSomethingWrong = BlockVirtualSomethingWrong(blockView) {
            val number = ScreenVirtChooseNumber().apply {
                setRegion(ControllerAuth.getMasterRegion())
            }
            Navigation.showScreen(number, ScreenShowMode.REPLACE)
        }
    }

    private fun findViews() {
        navigationBar = BlockNavigationBar(
            view.findViewById(R.id.block_navigation_bar),
            activity.getString(R.string.navbar_title_choose_number),
        )
    }

    private fun initNavBar() {
        navigationBar?.setBackIcon(R.drawable.ic_cross) { view: View ->
            Event.vnClickBack(requireContext())
            Navigation.backScreen()
        }
        navigationBar?.setContentColor(R.color.navbar_content)
        navigationBar?.setBackgroundColor(Color.TRANSPARENT)
    }

}
