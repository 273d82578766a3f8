/*
 * A text view that restyles itself on theme changes, and applyTheme lets callers force the same
 * styling for the current ThemeSwitcher theme. A String tag picks an optional text-view styler and
 * then a generic styler by name; without one, the default text-view styler applies.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    fun applyTheme() {
        onThemeSwitched(ThemeSwitcher.appTheme)
    }

    /**
     * A null or non-String tag falls to the elvis branch. A tag with no matching text-view styler
     * still gets the generic styler.
     */
    override fun onThemeSwitched(theme: AppTheme) {
        (tag as? String)?.let { tag ->
            ThemeStylerHolder.getTextViewStyler(context, tag)?.applyStyle(this)
            ThemeStylerHolder.getStyler(context, tag).invoke(this)
        } ?: ThemeStylerHolder.defaultTextViewStyler.applyStyle(this)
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
