/*
 * Themes a TextInputLayout in two steps: first the text and hint colors of the edit field inside
 * it, then the floating hint color through setUpperHintColor on a new Ref. The text color comes
 * from the constructor's resources, while the hint colors are fixed at grey_slate for LIGHT_THEME
 * and grey_steel for DARK_THEME.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import ru.telvolin.connect.R

internal class TextInputLayoutColorStyle(
    @ColorRes private val lightColor: Int,
    @ColorRes private val darkColor: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        val layout = v as TextInputLayout
        // Expects the layout's first child to be a FrameLayout holding the field; any other child
        // throws ClassCastException.
        val frameLayout = layout.getChildAt(0) as FrameLayout
        // This is a safe cast: if the FrameLayout's first child is not an AppCompatEditText, the
        // field step is skipped.
        val editText = frameLayout.getChildAt(0) as? AppCompatEditText

        editText?.also {
            when (ThemeSwitcher.appTheme) {
                AppTheme.LIGHT_THEME -> {
                    editText.setTextColor(ContextCompat.getColor(layout.context, lightColor))
                    editText.setHintTextColor(
                        ContextCompat.getColor(
                            layout.context,
                            R.color.grey_slate
                        )
                    )
                }
                AppTheme.DARK_THEME -> {
                    editText.setTextColor(ContextCompat.getColor(layout.context, darkColor))
                    editText.setHintTextColor(
                        ContextCompat.getColor(
                            layout.context,
                            R.color.grey_steel
                        )
                    )
                }
                else -> Unit
            }
        }

        // Runs even when no edit field was found, so the floating hint is still colored.
        Ref().apply {
            when (ThemeSwitcher.appTheme) {
                AppTheme.LIGHT_THEME -> setUpperHintColor(
                    ContextCompat.getColor(layout.context, R.color.grey_slate),
                    layout
                )
                AppTheme.DARK_THEME -> setUpperHintColor(
                    ContextCompat.getColor(layout.context, R.color.grey_steel),
                    layout
                )
                else -> Unit
            }
        }
    }
}
