package ru.telvolin.connect.extensions

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup

import ru.telvolin.connect.blocks.ABlock

/**
 * Блокировка/разблокировка элементов ViewGroup. Рекурсивно вызывается для каждого ViewGroup
 */
fun View.enableContainer(isEnabled: Boolean) {
    // This view is updated before its children, and the recursion reaches nested groups at any
    // depth.
    this.setEnabled(isEnabled)
    if (this is ViewGroup) {
        for (i in 0 until this.childCount) {
            this.getChildAt(i).enableContainer(isEnabled)
        }
    }
}

/**
 * Расширение получения/установки параметра видимости View-элементов
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(flag) {
        // Hiding uses GONE, so the view gives up its layout space; INVISIBLE also reads as false.
        visibility = if (flag) View.VISIBLE else View.GONE
    }

/**
 * Расширение получения/установки параметра видимости блоков
 */
var ABlock.visible: Boolean
    get() = view.visibility == View.VISIBLE
    set(flag) {
        view.visibility = if (flag) View.VISIBLE else View.GONE
    }

/**
 * Переопределение стиля текста
 *
 * @param start - индекс, с которого начинается применение стиля
 * @param end - индекс, на котором заканчивается применение стиля
 * @param textColor - цвет текста. Если параметр опущен, стиль берется из конфигурации приложения
 * @param textBgColor - цвет фона текста. Если параметр опущен, стиль берется из конфигурации приложения
 * @param textSize - размер текста, см. [android.text.style.RelativeSizeSpan]. Если параметр опущен, стиль берется из конфигурации приложения
 * @param typeface - стиль текста, полужирный, курсив и т. д., см. [android.graphics.Typeface]. Если параметр опущен, стиль берется из конфигурации приложения
 *
 */
fun String.applyTextStyle(
    start: Int = 0,
    end: Int = this.length,
    textColor: Int? = null,
    textBgColor: Int? = null,
    textSize: Float? = null,
    typeface: Int? = null
): CharSequence {
    // end is exclusive, so end - 1 must be a valid index. For "abc", start may be 0..2 and end
    // 1..3; an empty string is always returned unstyled.
    if (start < 0 || start >= this.length || end - 1 < 0 || end - 1 >= this.length) {
        return this
    }
    return SpannableStringBuilder(this).apply {
        textColor?.let {
            setSpan(ForegroundColorSpan(it), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textBgColor?.let {
            setSpan(BackgroundColorSpan(it), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textSize?.let {
            setSpan(RelativeSizeSpan(it), start, end, 0)
        }
        typeface?.let {
            setSpan(StyleSpan(it), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

/**
 * Переопределение стиля текста
 *
 * @param startEndPairList - список пар - индекс,с которого начинается применение стиля,
 * и индекс, на котором заканчивается применение стиля
 * @param textColor - цвет текста. Если параметр опущен, стиль берется из конфигурации приложения
 * @param textBgColor - цвет фона текста. Если параметр опущен, стиль берется из конфигурации приложения
 * @param textSize - размер текста, см. [android.text.style.RelativeSizeSpan]
 * @param typeface - стиль текста, полужирный, курсив и т. д., см. [android.graphics.Typeface]
 *
 */
fun String.applyTextStyle(
    startEndPairList: List<Pair<Int, Int>> = arrayListOf(Pair(0, this.length)),
    textColor: Int? = null,
    textBgColor: Int? = null,
    textSize: Float? = null,
    typeface: Int? = null
): CharSequence {
    // Every pair is checked before styles are applied to it, so a later bad pair still cancels
    // earlier ones.
    return SpannableStringBuilder(this).apply {
        startEndPairList.forEach { pair ->
            // При недопустимой паре индексов возвращается исходная строка без стилей
            if (pair.first < 0 || pair.first >= this@applyTextStyle.length || pair.second - 1 < 0 || pair.second - 1 >= this@applyTextStyle.length) {
                // This return leaves the whole function, discarding spans already set for earlier
                // pairs.
                return this@applyTextStyle
            }
            textColor?.let {
                setSpan(ForegroundColorSpan(it), pair.first, pair.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textBgColor?.let {
                setSpan(BackgroundColorSpan(it), pair.first, pair.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textSize?.let {
                setSpan(RelativeSizeSpan(it), pair.first, pair.second, 0)
            }
            typeface?.let {
                setSpan(StyleSpan(it), pair.first, pair.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}

/**
 * Расширение применения параметра Underline (подчеркивание)
 *
 * @param start - индекс, с которого начинается применение стиля
 * @param end - индекс, на котором заканчивается применение стиля
 *
 */
fun CharSequence.applyUnderline(
    start: Int = 0,
    end: Int = this.length
): SpannableStringBuilder {
    // Unlike applyTextStyle, there is no bounds check here, so an out-of-range start or end makes
    // setSpan throw.
    return SpannableStringBuilder(this).apply {
        setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
