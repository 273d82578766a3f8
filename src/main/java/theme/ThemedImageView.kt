/*
 * Image view that restyles on theme switches or via applyTheme, first with an image-specific
 * styler for its String tag and then with the general one.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    fun applyTheme() {
        onThemeSwitched(ThemeSwitcher.appTheme)
    }

    /**
     * getImageStyler may return null, in which case only the general styler runs; both lookups use
     * the same tag, and an untagged view is left as it is.
     */
    override fun onThemeSwitched(theme: AppTheme) {
        (tag as? String)?.let { tagArg ->
            ThemeStylerHolder.getImageStyler(context, tagArg)?.applyStyle(this)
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
