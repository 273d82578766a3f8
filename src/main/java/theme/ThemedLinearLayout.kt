/*
 * Restyles a LinearLayout when ThemeSwitcher reports a theme change, keyed by the view's String
 * tag. It subscribes after inflation and on attach, and unsubscribes on detach. One theme pass can
 * apply three stylers in turn for the same tag: a view-group styler, then a linear-layout styler,
 * then a general styler.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    /**
     * Runs the same pass as a theme change, using the current ThemeSwitcher.appTheme, so the view
     * can be restyled without waiting for a switch.
     */
    fun applyTheme(){
        onThemeSwitched(ThemeSwitcher.appTheme)
    }

    override fun onThemeSwitched(theme: AppTheme) {
        if (tag is String) {
            ThemeStylerHolder.getViewGroupStyler(context, tag as String)?.applyStyle(this)
            ThemeStylerHolder.getLinerStyler(context, tag as String)?.applyStyle(this)
            tag.takeIf { it is String }?.apply {
                ThemeStylerHolder.getStyler(context, this as String).invoke(this@ThemedLinearLayout)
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
