/*
 * Horizontal scroll view that applies the default view-group style on each theme switch, but only
 * while it is untagged.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedHorizontalScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    override fun onThemeSwitched(theme: AppTheme) {
        // Tags are never used for lookup here: any non-null tag, String or not, leaves the view
        // unstyled.
        if (tag == null) ThemeStylerHolder.getDefaultViewGroupStyler().applyStyle(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ThemeSwitcher.addThemeSwitchedListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ThemeSwitcher.addThemeSwitchedListener(this)
    }

    /**
     * Removing the listener on detach and re-adding it on attach keeps registration tied to the
     * window lifetime.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeSwitcher.removeThemeSwitchedListener(this)
    }

}
