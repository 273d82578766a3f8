/*
 * Text view that renders its text as formatted HTML with links and reports every layout pass to an
 * optional listener. It keeps the unformatted string so the text can be appended to or shortened.
 * setText and addText both run the raw string through HelperFormatterHtml and then color the
 * links. The link callback is read at that moment, so setClickLinkCallback must be called before
 * the text is set to take effect. While measuring, text that overflows maxLines or is longer than
 * maxEms is cut down with an ellipsis and measured again.
 */
package ru.telvolin.connect.ui.customviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.HelperFormatterHtml

class CustomTextView : AppCompatTextView {

    /**
     * Raw string last given to setText or built up by addText, before HTML formatting; null until
     * text is set.
     */
    private var htmlText: String? = null

    private var clickLinkCallback: IValueListener<String>? = null

    var htmlMask: String? = null

    var obj: Any? = null

    private var onLayoutChangeListener: LayoutChangeListener? = null

    /**
     * This constructor skips init, so no XML text or mask is read.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    fun setClickLinkCallback(clickLinkCallback: IValueListener<String>): CustomTextView {
        this.clickLinkCallback = clickLinkCallback

        return this
    }

    private val ELLIPSIZE_STRING = "..."

    /**
     * Only the first non-null listener is kept and later calls are ignored, while a call with a
     * null listener still replaces obj.
     */
    fun setLayoutChangeListener(obj: Any?, listener: LayoutChangeListener?) {
        if (onLayoutChangeListener == null) {
            onLayoutChangeListener = listener
            this.obj = obj
        }
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Indexes 0 and 1 are the first two attributes of the CustomTextView styleable; the
        // finally block makes sure the TypedArray is recycled.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView)
        try {
            setText(attributes.getString(0))
            htmlMask = attributes.getString(1)
        } finally {
            attributes.recycle()
        }
    }

    fun getHtmlText(): String? {
        return htmlText
    }

    fun setText(text: String?) {
        //  если htmlText = null, то HelperFormatterHtml падает
        htmlText = text
        if (text != null) {
            val source = HelperFormatterHtml.format(text, 12)
            HelperFormatterHtml.setHtmlText(this, source, clickLinkCallback)
            val colorLink = Color.parseColor( "#007cff")
            setLinkTextColor(colorLink)
        }
    }

    fun addText(text: String?) {
        if (text != null) {
            // Appending re-renders the whole accumulated string, not just the new part.
            if (htmlText == null) htmlText = ""
            htmlText += text

            val source = HelperFormatterHtml.format(htmlText!!, 12)
            HelperFormatterHtml.setHtmlText(this, source, clickLinkCallback)
            val colorLink = Color.parseColor("#007cff")
            setLinkTextColor(colorLink)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        //  сообщим о том, что лейаут изменился
        onLayoutChangeListener?.onLayoutedChange(this, obj)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        //  при измерении строк
        if (maxLines > 0) {
            //  получаем ссылку на компоновку (текст сформирован)
            val layout = layout
            //  проверим лишние линии
            if (layout != null && layout.lineCount > this.maxLines)
            {
                //  проверим дополнительное условие на допустимость строки
                if (htmlText != null && htmlText?.isNotEmpty() == true
                    && htmlText!!.length > ELLIPSIZE_STRING.length + 1
                ) {
                    //  отрезаем лишнее
                    htmlText = htmlText!!.substring(
                        0,
                        htmlText!!.length - 1 - ELLIPSIZE_STRING.length
                    )
                    // Four characters are cut and three dots added, so each pass shortens the text
                    // by one. For example, 20 characters become 16 plus "...", which is 19, and
                    // setText stores all 19 including the dots. The measure call re-enters
                    // onMeasure and repeats this until the text fits or is 4 characters or fewer.
                    setText(htmlText + ELLIPSIZE_STRING)
                    //  повторно обсчитываем нашу верстку
                    measure(widthMeasureSpec, heightMeasureSpec)
                }
            }
        }

        //  при измерении слов
        if (maxEms > 0) {
            //  получаем текст
            val text = getHtmlText()
            //  проверим длину текста
            if (text != null && (text.length > maxEms)) {
                //  проверим дополнительное условие на допустимость строки
                if (htmlText != null && htmlText!!.isNotEmpty() && (htmlText!!.length > ELLIPSIZE_STRING.length + 1)) {
                    //  отрезаем лишнее
                    htmlText = htmlText!!.substring(
                        0,
                        htmlText!!.length - 1 - ELLIPSIZE_STRING.length
                    )
                    // Same trimming as above, but triggered when the raw string, markup included,
                    // has more characters than maxEms.
                    setText(htmlText + ELLIPSIZE_STRING)
                    //  повторно обсчитываем нашу верстку
                    measure(widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }

    /**
     * Callback type passed to HelperFormatterHtml together with the formatted text.
     */
    fun interface IValueListener<T> {
        fun value(value: T)
    }

    /**
     * Called from onLayout after the base layout, with the object given to
     * setLayoutChangeListener.
     */
    fun interface LayoutChangeListener {
        fun onLayoutedChange(view: CustomTextView, obj: Any?)
    }



}
