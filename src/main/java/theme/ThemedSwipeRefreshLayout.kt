/*
 * Restyles a SwipeRefreshLayout when ThemeSwitcher reports a theme change. It uses the view's
 * String tag to look up a styler and invokes that styler on the view. It subscribes after
 * inflation and on attach, and unsubscribes on detach.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SwipeRefreshLayout(context, attrs), ThemeSwitcher.ThemeSwitchedListener {

    /**
     * The outer check and the takeIf both test that the tag is a String. A null or non-String tag
     * skips styling entirely.
     */
    override fun onThemeSwitched(theme: AppTheme) {
        if (tag is String) {
            tag.takeIf { it is String }?.apply {
                ThemeStylerHolder.getStyler(context, this as String).invoke(this@ThemedSwipeRefreshLayout)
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
