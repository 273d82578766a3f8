/*
 * An edit field that restyles itself on theme changes only when its tag is a String naming a
 * styler; any other tag, or none, leaves its look unchanged. Registration with ThemeSwitcher
 * follows the view's lifecycle: it is added after inflation or attachment and removed on detach.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

/**
 * defStyleAttr defaults to the platform edit text style, so the one- and two-argument constructors
 * (the latter used by XML inflation) still get edit-field styling.
 */
class ThemedTextInputEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {
    override fun onThemeSwitched(theme: AppTheme) {
        if (tag is String) {
            (tag as? String)?.let {
                ThemeStylerHolder.getStyler(
                    context,
                    it
                ).invoke(this)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ThemeSwitcher.addThemeSwitchedListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ThemeSwitcher.addThemeSwitchedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeSwitcher.removeThemeSwitchedListener(this)
    }
}
