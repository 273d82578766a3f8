/*
 * Edit text that, after a theme switch, applies the styler registered for its String tag and
 * otherwise keeps its current look.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

/**
 * The default style attribute is the platform's editTextStyle rather than 0, so an untagged field
 * still looks like a standard edit text.
 */
class ThemedEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    override fun onThemeSwitched(theme: AppTheme) {
        if (tag is String) (tag as? String)?.let { tagArg -> ThemeStylerHolder.getStyler(context, tagArg)(this) }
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
