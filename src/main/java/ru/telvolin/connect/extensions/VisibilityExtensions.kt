@file:JvmName("VisibilityExtensions")

package ru.telvolin.connect.extensions

import android.view.View

import ru.telvolin.connect.blocks.ABlock

/**
 * The function forms of [View.visible] and [ABlock.visible] (their accessors), as callers use them.
 */
fun View.setVisible(flag: Boolean) {
    visible = flag
}

fun ABlock.setVisible(flag: Boolean) {
    visible = flag
}

@JvmName("getVisibleOf")
fun getVisible(view: View): Boolean = view.visible

@JvmName("setVisibleOf")
fun setVisible(view: View, flag: Boolean) {
    view.visible = flag
}

@JvmName("setVisibleOfBlock")
fun setVisible(block: ABlock, flag: Boolean) {
    block.visible = flag
}
