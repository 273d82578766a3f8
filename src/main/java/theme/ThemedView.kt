/*
 * A plain View that restyles on each theme switch according to its String tag: first a view
 * styler, when one exists for that tag, then the generic styler. Untagged views stay unstyled.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {
    override fun onThemeSwitched(theme: AppTheme) {
        (tag as? String)?.let { tag ->
            ThemeStylerHolder.getViewStyler(context, tag)?.applyStyle(this)
            ThemeStylerHolder.getStyler(context, tag).invoke(this)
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

    /**
     * Unregistering on detach stops theme switches from reaching a view that has left the window;
     * reattaching registers it again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeSwitcher.removeThemeSwitchedListener(this)
    }
}
