/*
 * Colors a TabLayout for the current theme: the strip background, the selected-tab indicator and
 * the two tab text colors, all resolved through the context given at construction. Each branch
 * makes the same three calls, so invoking again after a theme switch overwrites the earlier look
 * completely.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout

import ru.telvolin.connect.R

/**
 * Класс использует контекст для установки color в tabLayout
 * */
class TabsStyler(
    private val context: Context
) : (View) -> Unit {
    override fun invoke(v: View) {
        val context = this.context
        with(v as TabLayout) {
            when (ThemeSwitcher.appTheme) {
                AppTheme.LIGHT_THEME -> {
                    v.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.red))
                    // The first argument is the unselected text color and the second the selected
                    // one, so in the light theme an idle tab reads grey_slate and the current tab
                    // reads red, matching the indicator.
                    setTabTextColors(
                        ContextCompat.getColor(context, R.color.grey_slate),
                        ContextCompat.getColor(context, R.color.red)
                    )
                }
                AppTheme.DARK_THEME -> {
                    v.setBackgroundColor(ContextCompat.getColor(context, R.color.black_space))
                    setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.white))
                    setTabTextColors(
                        ContextCompat.getColor(context, R.color.grey_steel),
                        ContextCompat.getColor(context, R.color.white)
                    )
                }
            }
        }
    }
}
