package ru.telvolin.connect.logic.utils.vn

import android.content.Context
import android.content.res.Configuration
import ru.telvolin.connect.logic.entities.vn.EntityPrice
import ru.telvolin.connect.screens.virt.utils.Utils as VirtUtils

/**
 * Helpers of the virtual-number screens.
 */
object Utils {

    /**
     * The name of a number category is its price as the tabs show it ("free" for a zero price).
     */
    @JvmStatic
    fun getNumberCategoryDisplayName(context: Context, price: EntityPrice): String {
        return VirtUtils.formatPriceTab(context, price.value, price.units)
    }

    /**
     * True when the context is in night mode, i.e. the dark theme is applied.
     */
    @JvmStatic
    fun isDarkThemeEnable(context: Context): Boolean {
        return context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
