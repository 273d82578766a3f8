package ru.telvolin.connect.screens.blocks

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import ru.tormevex.utils.images.UtilImgLoader
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockNavigationBar

/**
 * Контракт блока navigation_bar
 */
interface ScreenBlockNavigationBar {

    var navigationBar: BlockNavigationBar?

    var navigationBarView: View?

    enum class MenuContainer {
        LEFT, RIGHT
    }

    /**
     * Добавление пункта меню в навигационный бар
     * @param activity Текущая активити
     * @param icon Ид ресурса иконки изображения пункта меню
     * @param leftMargin Ид ресурса отступа пункта меню от левого края
     * @param rightMargin Ид ресурса отступа пункта меню от правого края
     * @param onClickListener Обработчик нажатия на пункт меню
     * @param menuContainer Часть навигационного бара, в которую добавляется пункт меню
     * @return View добавленного пункта меню
     */
    fun addMenuItemView(
        activity: Activity,
        icon: Int,
        leftMargin: Int,
        rightMargin: Int,
        onClickListener: View.OnClickListener,
        menuContainer: MenuContainer = MenuContainer.RIGHT
    ): View {
        // Inflated with no parent, so the item has no layout params until one of the add calls
        // below attaches it.
        val menuItemView = LayoutInflater.from(activity).inflate(R.layout.item_button_navigation_bar_mts, null)

        // icon is a resource id. The target image view id comes from ru.tormevex.ui.R, not this
        // module's R.
        UtilImgLoader.displayImage(icon, menuItemView?.findViewById(ru.tormevex.ui.R.id.icon))

        // LEFT goes through addLeftView. RIGHT, the default, goes through addMenuView.
        when (menuContainer) {
            MenuContainer.LEFT -> {
                navigationBar?.addLeftView(menuItemView, onClickListener)
            }

            MenuContainer.RIGHT -> {
                navigationBar?.addMenuView(menuItemView, onClickListener)
            }
        }

        // This needs initNavigationBar to have run first. Params exist only after the item joins
        // the bar, and the cast expects LinearLayout params.
        val itemLayoutParams = menuItemView.layoutParams as LinearLayout.LayoutParams
        // The margins are dimension resource ids, not pixels. getDimension gives a float in px
        // that toInt truncates, so 8.75 becomes 8.
        itemLayoutParams.rightMargin = activity.resources.getDimension(rightMargin).toInt()
        itemLayoutParams.leftMargin = activity.resources.getDimension(leftMargin).toInt()
        return menuItemView
    }

    /**
     * Получение бабла пункта меню навигационного бара
     * @param menuItemView View пункта навигационного бара, бабл которого требуется получить
     * @return Бабл пункта меню навигационного бара
     */
    fun getMenuItemBuble(menuItemView: View): View = menuItemView.findViewById(R.id.bubble)

    /**
     * Инициализация навигационного бара
     * @param view View содержащий навигационный бар
     * @param title Заголовок навигационного бара
     */
    fun initNavigationBar(
        activity: Activity,
        view: View,
        title: String? = null
    ) {
        navigationBarView = view.findViewById(R.id.block_navigation_bar)
        // A null title becomes an empty string, so the bar always gets a non-null title.
        navigationBar = BlockNavigationBar(navigationBarView, title ?: "")
    }

    /**
     * Применение стилей по-умолчанию: цвет содержимого и центрирование заголовков
     */
    fun setNavigationBarDefaultStyle() {
        navigationBar?.setContentColor(R.color.navbar_content)
        navigationBar?.setTitlesToCenter()
    }
}
