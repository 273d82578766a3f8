/*
 * Colors a stories progress bar from the active theme instead of a tag-keyed styler. It subscribes
 * to ThemeSwitcher after inflation and on attach, and unsubscribes on detach. On each change it
 * takes both colors from the theme it is passed.
 */
package theme

import android.content.Context
import android.util.AttributeSet
import ru.tormevex.views.widgets.StoriesProgressView
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedStoriesProgressBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : StoriesProgressView(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

    /**
     * The theme's background color becomes the back drawable and its filled color the front
     * drawable, so no tag is needed.
     */
    override fun onThemeSwitched(theme: AppTheme) {
        setBackDrawable(theme.storiesProgressTheme.backgroundColor)
        setFrontDrawable(theme.storiesProgressTheme.filledColor)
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
