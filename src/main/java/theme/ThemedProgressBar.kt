/*
 * Lets a ProgressBar follow the app theme. While registered with ThemeSwitcher, each theme change
 * looks up a styler by the view's String tag and applies it. It registers after inflation and on
 * attach, and unregisters on detach.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ProgressBar(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    /**
     * If the tag is null or not a String, takeIf yields null, the apply block is skipped and the
     * view keeps its current look.
     */
    override fun onThemeSwitched(theme: AppTheme) {
        tag.takeIf { it is String }?.apply {
            ThemeStylerHolder.getStyler(context, this as String).invoke(this@ThemedProgressBar)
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
