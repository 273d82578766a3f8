/*
 * Swaps the item background drawable of a bottom navigation menu between light and dark versions
 * according to the current theme.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.material.bottomnavigation.BottomNavigationView

import ru.telvolin.connect.R

/**
 * Изменение бэкграунда вью
 */
internal class BottomNavigationMenuStyler(private val context: Context) : (View) -> Unit {

    /**
     * Callers must pass a BottomNavigationView, else the cast throws; any non-light theme gets the
     * dark drawable.
     */
    override fun invoke(v: View) {
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
            (v as BottomNavigationView).itemBackground =
                ContextCompat.getDrawable(context, R.drawable.bottom_navigation_menu_light)
        } else {
            (v as BottomNavigationView).itemBackground =
                ContextCompat.getDrawable(context, R.drawable.bottom_navigation_menu_dark)
        }
    }
}
