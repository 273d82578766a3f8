/*
 * Wires the edit-mode navigation bar's delete and OK buttons to callbacks that the owner sets
 * after construction. While a callback is null, a tap on its button does nothing.
 */
package ru.telvolin.connect.blocks

import android.view.View
import android.widget.TextView
import ru.telvolin.connect.R

class BlockNavigationBarEditMode(
    val blockView: View
): ABlock(blockView) {
    val actionTextView = blockView.findViewById<TextView>(R.id.navbar_edit_delete_button)
    val okTextView = blockView.findViewById<TextView>(R.id.navbar_edit_ok_button)

    var onActionClick: (() -> Unit)? = null
    var onOkClick: (() -> Unit)? = null

    init {
        actionTextView.setOnClickListener {
            onActionClick?.invoke()
        }

        okTextView.setOnClickListener {
            onOkClick?.invoke()
        }
    }
}
