/*
 * Text field that lets a soft keyboard commit PNG, GIF or JPEG content and hands each commit to a
 * callback supplied by the caller. Construction applies the theme styler looked up by the view's
 * String tag, if it has one. When the keyboard asks for an input connection, the field declares
 * the accepted MIME types and wraps the base connection. That wrapper sends commits to a listener,
 * which requests read permission where needed and then calls the callback set through
 * setMediaSelectCallback.
 */
package ru.telvolin.connect.ui.customviews

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import ru.telvolin.connect.theme.ThemeStylerHolder

class ChatEditText : AppCompatEditText {

    constructor(context: Context)  : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    /**
     * Only a String tag is used; any other tag, or no tag, leaves the default styling.
     */
    private fun init(attrs: AttributeSet?) {
        (tag as? String)?.let {
            ThemeStylerHolder.getStyler(context, it)(this)
        }
    }

    private var editor: EditorInfo? = null

    private var inputConnection: InputConnection? = null

    /**
     * Defaults to a no-op, so content committed before a callback is set is still reported as
     * handled but goes nowhere.
     */
    private var onKeybordMediaSelect: (InputContentInfoCompat, Int, Bundle?) -> Unit =
        { _: InputContentInfoCompat, _: Int, _: Bundle? -> }

    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection {
        editor = editorInfo
        val ic = super.onCreateInputConnection(editorInfo)
        // Declaring these MIME types on the EditorInfo is what tells the keyboard it may offer
        // images of these three kinds.
        EditorInfoCompat.setContentMimeTypes(editorInfo, arrayOf("image/png", "image/gif", "image/jpeg"))

        val callback = InputConnectionCompat.OnCommitContentListener { inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle? ->
            val grantReadUriPermission =  (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0)
            // On API 25+, when the keyboard sets the read-grant flag, permission must be requested
            // before the content URI is read. The commit is reported as handled unless that request
            // throws, and the media callback runs in every branch.
            return@OnCommitContentListener (if (grantReadUriPermission && Build.VERSION.SDK_INT >= 25) {
                try {
                    inputContentInfo.requestPermission()
                } catch (e: Exception) {
                    onKeybordMediaSelect(inputContentInfo, flags, opts)
                    return@OnCommitContentListener false
                }
                onKeybordMediaSelect(inputContentInfo, flags, opts)
                true
            } else {
                onKeybordMediaSelect(inputContentInfo, flags, opts)
                true
        })

        }

        ic?.let {
            // The wrapper sends commitContent calls to the callback and passes everything else to
            // the base connection; each call replaces the wrapper stored by an earlier one.
            inputConnection = InputConnectionCompat.createWrapper(
                it,
                editorInfo,
                callback
            )
        }

        return inputConnection!!
    }

    /**
     * Sets the callback invoked when media (e.g. a sticker or GIF) is committed from the keyboard.
     */
    fun setMediaSelectCallback(mediaSelect: (InputContentInfoCompat, Int, Bundle?) -> Unit) {
        this.onKeybordMediaSelect = mediaSelect
    }

}
