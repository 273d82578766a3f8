/*
 * Restyles a Lottie animation view on theme changes, using its String tag as the styler key. It
 * subscribes to ThemeSwitcher after inflation and on attach, and unsubscribes on detach.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedLottie @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LottieAnimationView(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    /**
     * Applies the current ThemeSwitcher.appTheme at once by running the same path a switch
     * notification takes. It does nothing if the tag is not a String.
     */
    fun applyTheme(){
        onThemeSwitched(ThemeSwitcher.appTheme)
    }

    override fun onThemeSwitched(theme: AppTheme) {
        tag.takeIf { it is String }?.apply {
            ThemeStylerHolder.getStyler(context, this as String).invoke(this@ThemedLottie)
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
