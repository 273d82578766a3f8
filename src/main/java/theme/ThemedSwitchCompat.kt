/*
 * Keeps a SwitchCompat styled to the current app theme and lets it handle its own toggling. It
 * joins ThemeSwitcher's listeners once inflated or attached and leaves on detach. On each switch
 * it applies the default switch styler, then the styler named by a String tag.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.SwitchCompat
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedSwitchCompat @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SwitchCompat(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {
    override fun onThemeSwitched(theme: AppTheme) {
        ThemeStylerHolder.getDefaultSwitchCompatStyler().applyStyle(this)
        (tag as? String)?.let {
            ThemeStylerHolder.getStyler(context, it).invoke(this)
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

    /**
     * Flips the state on ACTION_DOWN and skips super, so SwitchCompat's own drag and click
     * handling never runs. Returning false stops the rest of the gesture from reaching this view,
     * and a null event does nothing.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        when(ev?.action) {
            MotionEvent.ACTION_DOWN -> isChecked = !isChecked
        }
        return false
    }
}
