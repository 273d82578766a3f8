/*
 * Restyles a ScrollView when the theme changes, keyed by its String tag. It subscribes to
 * ThemeSwitcher after inflation and on attach, and unsubscribes on detach. Each change runs the
 * optional view-group styler first and then the general styler for the same tag.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ScrollView(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    override fun onThemeSwitched(theme: AppTheme) {
        // The view-group lookup may return null. The ?. call then skips it, and only the general
        // styler runs.
        if (tag is String) {
            ThemeStylerHolder.getViewGroupStyler(context, tag as String)?.applyStyle(this)
            tag.takeIf { it is String }?.apply {
                ThemeStylerHolder.getStyler(context, this as String).invoke(this@ThemedScrollView)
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
