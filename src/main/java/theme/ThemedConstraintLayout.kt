/*
 * Constraint layout that restyles itself on theme switches or via applyTheme, combining a
 * view-group styler with the general tag styler, and falling back to a default view-group style
 * when it has no String tag.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    fun applyTheme() {
        onThemeSwitched(ThemeSwitcher.appTheme)
    }

    /**
     * With a String tag, the view-group styler runs first if one exists, then the general styler;
     * a null tag or one of another type, such as an Integer, takes the default branch instead.
     */
    override fun onThemeSwitched(theme: AppTheme) {
        (tag as? String)?.let { tagArg ->
            ThemeStylerHolder.getViewGroupStyler(context, tagArg)?.applyStyle(this)
            ThemeStylerHolder.getStyler(context, tagArg).invoke(this)
        } ?: kotlin.run {
            ThemeStylerHolder.getDefaultViewGroupStyler().applyStyle(this)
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
