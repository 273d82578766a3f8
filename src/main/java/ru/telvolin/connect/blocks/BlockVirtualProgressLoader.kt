/*
 * Wraps a block view holding a wait label whose text starts from a string resource; setWaitText
 * keeps the stored text and the shown label in step.
 */
package ru.telvolin.connect.blocks

import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView

import ru.telvolin.connect.R

class BlockVirtualProgressLoader(blockView: View) : ABlock(blockView) {
	private var animation: ObjectAnimator? = null
	var waitTextView: TextView = blockView.findViewById(R.id.wait_text)
	var text: String = blockView.context.getString(R.string.virt_legal_person_loading_info)

	/**
	 * Updates the field and the label together, so reading text afterwards returns what is
	 * displayed.
	 */
	fun setWaitText(text: String) {
		this.text = text
		waitTextView.text = text
	}

	fun startAnimation(startValue: Int, endValue: Int, duration: Long) {
	}

	fun stopAnimation(progressValue: Int, onAnimationEnd: () -> Unit, duration: Long = 700L) {
	}
}
