/*
 * Wraps an error block whose repeat button forwards each click to the owner's callback; VIEW
 * groups the layout and root view ids.
 */
package ru.telvolin.connect.blocks

import android.view.View
import android.widget.Button

import ru.telvolin.connect.R

class BlockVirtualSomethingWrong(val blockView: View, private val onButtonClick: () -> Unit) : ABlock(blockView) {

	private val buttonRepeat: Button = blockView.findViewById(R.id.button_virt_repeat)

	object VIEW {
		const val LAYOUT = R.layout.block_virtual_something_wrong
		const val ROOT_VIEW_ID = R.id.virtual_something_wrong_container
	}

	/**
	 * The listener is attached once, at construction.
	 */
	init {
		buttonRepeat.setOnClickListener {
			onButtonClick()
		}
	}

}
