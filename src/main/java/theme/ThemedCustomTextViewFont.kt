/*
 * Custom-font text view that restyles on theme switches: untagged views get the default text
 * styling, and views with a String tag get the styler for that tag.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import ru.tormevex.views.widgets.CustomTextViewFont
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedCustomTextViewFont @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomTextViewFont(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    override fun onThemeSwitched(theme: AppTheme) {
        // Only a null tag gets the default; a tag of another type, such as an Integer, gets
        // neither styler.
        if (tag == null) ThemeStylerHolder.defaultTextViewStyler.applyStyle(this)
        (tag as? String)?.let { tagArg -> ThemeStylerHolder.getStyler(context, tagArg)(this) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ThemeSwitcher.addThemeSwitchedListener(this)
    }

    /**
     * Registering here as well as in onFinishInflate also covers views created in code, which are
     * never inflated.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ThemeSwitcher.addThemeSwitchedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeSwitcher.removeThemeSwitchedListener(this)
    }

}
