/*
 * Recolours a TextView's text for the current theme by guessing from its present colour.
 * applyStyle stores the view's context, skips views whose id matches a listed framework id, and
 * passes the current text colour through reverseColor. reverseColor swaps four known dark and
 * light colour pairs and leaves any other colour unchanged.
 */
package ru.telvolin.connect.theme.stylers.textview

import android.content.Context
import android.content.res.Resources
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.stylers.Styler

open class TextViewDefaultStyler : Styler<TextView>() {

    /**
     * Идишники виджетов которые исключены из расскрашивания
     */
    private val exceptionList: List<String> = listOf(
        "message"
    )

    /**
     * This is set at the start of each applyStyle call, and getColor reads it. Calling
     * reverseColor before any applyStyle call would throw UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    override fun applyStyle(targetView: TextView) {
        context = targetView.context
        val isException = exceptionList.any {
            // Each name is looked up as an id in the framework's android package on every call. A
            // view whose id matches keeps its text colour.
            targetView.id == Resources.getSystem().getIdentifier(it, "id", "android")
        }
        if (isException.not()) {
            targetView.setTextColor(reverseColor(targetView.currentTextColor))
        }
    }

    /**
     * меняет цвет черный на белый и наоборот
     */
    private fun reverseColor(color: Int): Int {
        // дефолтный цвет берется из стилей.
        // но к сожалению никак нельзя привязаться что типа если цвет был дефолтный из стилей
        // то закрасить правильным цветом, поэтому пытаемся угадывать
        var ret = color
        when (theme) {
            AppTheme.LIGHT_THEME  -> {
                // Branches are checked in order against resolved colour values. For example, in
                // light theme a text at color_3_dark becomes color_3_light, while one already at
                // color_3_light matches no branch and stays as it is.
                ret = when (color) {
                    getColor(R.color.color_1_dark) -> getColor(R.color.color_1_light)
                    getColor(R.color.color_2_dark) -> getColor(R.color.color_2_light)
                    getColor(R.color.color_3_dark) -> getColor(R.color.color_3_light)
                    getColor(R.color.color_4_dark) -> getColor(R.color.color_4_light)
                    else -> color
                }
            }

            else -> {
                ret = when (color) {
                    getColor(R.color.color_1_light) -> getColor(R.color.color_1_dark)
                    getColor(R.color.color_2_light) -> getColor(R.color.color_2_dark)
                    getColor(R.color.color_3_light) -> getColor(R.color.color_3_dark)
                    getColor(R.color.color_4_light) -> getColor(R.color.color_4_dark)
                    else -> color
                }
            }
        }
        return ret
    }

    private fun getColor(colorId: Int): Int {
        return ContextCompat.getColor(context, colorId)
    }
}
