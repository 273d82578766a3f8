/*
 * Frame layout that restyles itself on theme switches or through applyTheme, using the view-group
 * styler and then the general styler for its String tag.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    fun applyTheme() {
        onThemeSwitched(ThemeSwitcher.appTheme)
    }

    /**
     * Unlike the constraint layout variant there is no default branch: without a String tag
     * nothing is applied, and a missing view-group styler only skips the first step.
     */
    override fun onThemeSwitched(theme: AppTheme) {
        (tag as? String)?.let { tagArg ->
            ThemeStylerHolder.getViewGroupStyler(context, tagArg)?.applyStyle(this)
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
