/*
 * Tints a check box's button with one of four colors, chosen by the current theme and by whether
 * the box is checked at the moment of the call.
 */
package ru.telvolin.connect.theme

import android.content.res.ColorStateList
import android.os.Build
import android.view.View

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat

class TinnedCheckBoxStyle(
    @ColorRes private val lightCheckedColor: Int,
    @ColorRes private val lightUncheckedColor: Int,
    @ColorRes private val darkCheckedColor: Int,
    @ColorRes private val darkUncheckedColor: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        // The view must be an AppCompatCheckBox, or the cast throws ClassCastException.
        val checkBox = v as AppCompatCheckBox
        val context = v.context
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                // The tint is a single-color list, so it does not follow later check changes; the
                // style must be invoked again after isChecked changes. For example, a checked box
                // in LIGHT_THEME gets lightCheckedColor.
                val color = if (checkBox.isChecked) lightCheckedColor else lightUncheckedColor
                // Before Lollipop the compat helper applies the tint; from Lollipop on, the
                // platform property is set directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    CompoundButtonCompat.setButtonTintList(
                        checkBox,
                        ColorStateList.valueOf(ContextCompat.getColor(context, color))
                    )
                else
                    checkBox.buttonTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(context, color))
            }
            AppTheme.DARK_THEME -> {
                val color = if (checkBox.isChecked) darkCheckedColor else darkUncheckedColor
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    CompoundButtonCompat.setButtonTintList(
                        checkBox,
                        ColorStateList.valueOf(ContextCompat.getColor(context, color))
                    )
                else
                    checkBox.buttonTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(context, color))
            }
            else -> Unit
        }
    }
}
