/*
 * Makes an iOS-style switch restyle itself whenever ThemeSwitcher announces a theme change. The
 * view subscribes once inflated and again on attach, and unsubscribes on detach. On each change
 * its String tag is the key for looking up a styler function, which is then invoked on the view.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.ui.customviews.IosSwitchView

class ThemedIosSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : IosSwitchView(context, attrs) , ThemeSwitcher.ThemeSwitchedListener {

    /**
     * The theme argument is not read. A view whose tag is null or not a String is left unchanged.
     */
    override fun onThemeSwitched(theme: AppTheme) {
        tag.takeIf { it is String }?.apply {
            ThemeStylerHolder.getStyler(context, this as String).invoke(this@ThemedIosSwitch)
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
