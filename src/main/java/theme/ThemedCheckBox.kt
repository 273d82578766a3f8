/*
 * Checkbox that follows the app theme by applying the styler registered for its String tag, both
 * when ThemeSwitcher announces a switch and when applyTheme is called.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedCheckBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatCheckBox(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    /**
     * Lets callers style the box at once with the current ThemeSwitcher.appTheme, without waiting
     * for a switch event.
     */
    fun applyTheme() {
        onThemeSwitched(ThemeSwitcher.appTheme)
    }

    override fun onThemeSwitched(theme: AppTheme) {
        (tag as? String)?.let { tagArg -> ThemeStylerHolder.getStyler(context, tagArg)(this) }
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
     * Unregisters on detach so a detached box is not restyled; re-attaching registers it again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeSwitcher.removeThemeSwitchedListener(this)
    }

}
