/*
 * Keeps a LinearLayoutCompat styled to the active theme. It joins ThemeSwitcher's listeners after
 * inflation and again on attach, and leaves them on detach. On each theme change it looks up a
 * styler by the view's String tag and invokes it on itself.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedLinearLayoutCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayoutCompat(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    /**
     * The tag alone selects the styler. The passed theme is ignored, and a tag that is not a
     * String means no styling.
     */
    override fun onThemeSwitched(theme: AppTheme) {
        tag.takeIf { it is String }?.apply {
            ThemeStylerHolder.getStyler(context, this as String).invoke(this@ThemedLinearLayoutCompat)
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
