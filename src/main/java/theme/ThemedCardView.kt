/*
 * Card view that restyles itself on theme changes: it joins ThemeSwitcher's listeners once
 * inflated or attached, leaves on detach, and on each switch runs the styler ThemeStylerHolder
 * returns for its String tag.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    /**
     * The theme argument is not read, since the styler is chosen by tag alone; a null or
     * non-String tag skips styling.
     */
    override fun onThemeSwitched(theme: AppTheme) {
        (tag as? String)?.let { tagArg -> ThemeStylerHolder.getStyler(context, tagArg).invoke(this) }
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
