/*
 * A TextInputLayout that reapplies the styler named by its tag whenever ThemeSwitcher announces a
 * theme, ignoring the theme value passed in. Without a String tag, a switch changes nothing.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextInputLayout(context, attrs, defStyleAttr),
    ThemeSwitcher.ThemeSwitchedListener {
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

    /**
     * onFinishInflate runs only for XML-inflated views, so onAttachedToWindow also registers to
     * cover layouts built in code. Detaching unregisters, so a removed layout is no longer
     * restyled.
     */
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
