/*
 * An EditText that tells the keyboard it accepts image content, then turns away every image the
 * keyboard commits by showing an error toast. Construction applies a theme styler chosen by the
 * view's string tag. onCreateInputConnection wraps the default connection so that committed
 * content reaches the rejecting callback.
 */
package ru.telvolin.connect.ui.customviews

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.ThemeStylerHolder

class NoGifEditText : AppCompatEditText {
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs) {
        init(attrs)
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }


    private fun init(
        attrs: AttributeSet?
    ) {
         (tag as? String)?.let {
            // Only a String tag selects a styler; a null or non-string tag leaves the view
            // unstyled.
            ThemeStylerHolder.getStyler(context, it).invoke(this)
        }
    }

    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection {
        var ic = super.onCreateInputConnection(editorInfo)
        // Declaring these types is what makes keyboards offer images here, which lets the callback
        // below catch each commit.
        EditorInfoCompat.setContentMimeTypes(
            editorInfo, arrayOf(
                "image/*",
                "image/png",
                "image/gif",
                "image/jpeg"
            )
        )
        val callback =
            InputConnectionCompat.OnCommitContentListener { inputContentInfo: InputContentInfoCompat?, flags: Int, opts: Bundle? ->
                Toast.makeText(context, UtilResources.getString(R.string.error_edit_text_not_gif_support), Toast.LENGTH_SHORT).show()
                // Returning true reports the content as handled, even though nothing is inserted
                // into the text.
                true
            }
        // The !! throws if the superclass returned no connection.
        ic = InputConnectionCompat.createWrapper(ic!!, editorInfo, callback)
        return ic
    }
}
