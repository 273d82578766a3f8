/*
 * Drives a dismissable alert that offers to block or add a chat contact. Each of its three views
 * calls the action the caller supplied. Outside the click handlers, callers control whether it is
 * visible through show.
 */
package ru.telvolin.connect.blocks

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import ru.telvolin.connect.R
import ru.telvolin.connect.utils.show

class BlockChatBlackListAlert(
    val blockView: View,
    private val blockContactAction: () -> Unit,
    private val addContactAction: () -> Unit,
    private val closeAction: () -> Unit
) : ABlock(blockView) {

    private val container: FrameLayout = blockView.findViewById(R.id.frame_container_black_list)
    private val block: TextView = blockView.findViewById(com.mts.talker.R.id.tv_block_chat)
    private val add: TextView = blockView.findViewById(R.id.tv_add_contact)
    private val close: ImageView = blockView.findViewById(R.id.iv_close)

    init {
        // Each action hides the whole alert, not just the clicked view
        with(block) {
            // The callback runs before show(false). If the callback calls show(true), the hide
            // that follows still closes the alert.
            setOnClickListener {
                blockContactAction.invoke()
                this@BlockChatBlackListAlert.show(false)
            }
        }
        with(add) {
            setOnClickListener {
                addContactAction.invoke()
                this@BlockChatBlackListAlert.show(false)
            }
        }
        with(close) {
            setOnClickListener {
                closeAction.invoke()
                this@BlockChatBlackListAlert.show(false)
            }
        }
    }

    /**
     * Toggles the whole container. The click handlers in init call it, and callers can call it
     * too.
     */
    fun show(show: Boolean) {
        container.show(show)
    }
}
