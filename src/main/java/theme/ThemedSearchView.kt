/*
 * Restyles an AppCompat SearchView on theme changes through a search-view styler chosen by the
 * view's String tag. The listener is added after inflation and on attach, and removed on detach.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SearchView
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SearchView(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    /**
     * The search-view lookup can return null, and then nothing is applied. Any tag that is not a
     * String also leaves the view untouched.
     */
    override fun onThemeSwitched(theme: AppTheme) {
        tag.takeIf { it is String }?.apply {
            ThemeStylerHolder.getSearchViewStyler(context, this as String)?.applyStyle(this@ThemedSearchView)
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
