/*
 * Image button that restyles through the styler registered for its String tag, whenever
 * ThemeSwitcher announces a theme switch or applyTheme is called.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedImageButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    /**
     * Passes the current ThemeSwitcher.appTheme, although onThemeSwitched styles purely by tag.
     */
    fun applyTheme() {
        onThemeSwitched(ThemeSwitcher.appTheme)
    }

    /**
     * A null or non-String tag skips styling, so the button keeps whatever look it had.
     */
    override fun onThemeSwitched(theme: AppTheme) {
        (tag as? String)?.let { tagArg ->
            ThemeStylerHolder.getStyler(context, tagArg).invoke(this)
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
