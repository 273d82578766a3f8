package ru.telvolin.connect.screens.blocks

import android.view.View
import com.mts.talker.R
import ru.telvolin.connect.blocks.BlockBottomNavigation
import ru.telvolin.connect.screens.ABaseScreen

/**
 * Контракт блока bottom_navigation
 */
interface ScreenBlockBottomNavigation {

    var bottomNavigation: BlockBottomNavigation?

    /**
     * Инициализация bottom navigation бара
     * @param screen Текущий экран, в котором навигационный бар используется
     * @param view View содержащий navigation bar
     * @param selectedNavigationMenuId Идентификатор пункта меню по-умолчанию
     */
    fun initBottomNavigation(screen: ABaseScreen, view: View, selectedNavigationMenuId: Int) {
        // Only the block_bottom_navigation child is handed to the block, and its id comes from
        // com.mts.talker.R.
        val view = view.findViewById<View>(R.id.block_bottom_navigation)
        bottomNavigation = BlockBottomNavigation(screen, view, selectedNavigationMenuId)
    }

    /**
     * Обновление данных на экране
     */
    fun refreshBottomNavigation() {
        // Does nothing until initBottomNavigation has set bottomNavigation.
        bottomNavigation?.refresh()
    }

}
