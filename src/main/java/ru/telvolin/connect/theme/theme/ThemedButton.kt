/*
 * A button that restyles itself on every theme switch. It registers with ThemeSwitcher after
 * inflation and when attached, and unregisters when detached. On each switch, a tag of any kind
 * makes it apply the theme's button colours. A String tag then also runs a styler looked up by
 * that tag.
 */
package ru.telvolin.connect.theme.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatButton(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    override fun onThemeSwitched(theme: AppTheme) {
        // Buttons with no tag keep their inflated colours when the theme switches.
        if (tag != null) {
            setBackgroundColor(ContextCompat.getColor(context, theme.buttonTheme.backgroundColor))
            setTextColor(ContextCompat.getColor(context, theme.buttonTheme.textColor))
        }

        // A string tag names an extra styler to apply on top of the theme colours
        (tag as? String)?.let {
            ThemeStylerHolder.getStyler(context, it).invoke(this)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        ThemeSwitcher.addThemeSwitchedListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Registering again here means a button that was detached and later reattached still
        // receives theme switches.
        ThemeSwitcher.addThemeSwitchedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        ThemeSwitcher.removeThemeSwitchedListener(this)
    }
}
