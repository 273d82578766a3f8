/*
 * Adds theme switching to TimerView: each announced theme runs the styler named by the view's
 * String tag, and an untagged view is left alone. It listens to ThemeSwitcher from inflation or
 * attachment until detach.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import com.example.streamtest.TimerView
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TimerView(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    override fun onThemeSwitched(theme: AppTheme) {
        (tag as? String)?.let { tag ->
            ThemeStylerHolder.getStyler(context, tag).invoke(this)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ThemeSwitcher.addThemeSwitchedListener(this)
    }

    /**
     * Registration is repeated here for instances created in code, which never receive
     * onFinishInflate.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ThemeSwitcher.addThemeSwitchedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeSwitcher.removeThemeSwitchedListener(this)
    }
}
