/*
 * Shows a hint popup above an anchor view. The view and window are created lazily on first use;
 * prepare measures the view before the first show, so its height is known when the vertical offset
 * is computed.
 */
package ru.telvolin.connect.blocks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.application.App

class BlockVoiceHintPopupMenu(val layout: Int, val parent: ViewGroup? = null) {
	private val popupView: View by lazy {
		val layoutInflater = App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		(layoutInflater.inflate(layout, parent, false))
	}
	private val popupMenu by lazy {
		PopupWindow(
			popupView,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			false
		)
	}

	fun show(view: View) {
		prepare()
		val xOffset = UtilDisplay.dpToPx(16)
		// showAsDropDown places the popup below the anchor, so subtracting both heights lifts it
		// above: anchor 48px and popup 100px give -148.
		val yOffset = -view.height - popupView.measuredHeight
		popupMenu.showAsDropDown(view, xOffset, yOffset)
		with((popupView.layoutParams as FrameLayout.LayoutParams)) {
			marginEnd = UtilDisplay.dpToPx(1)
			popupView.layoutParams = this
		}
	}

	fun dismiss() {
		popupMenu.dismiss()
	}

	private fun prepare() {
		// Measuring happens only while the height is still zero; later calls reuse that size. With
		// UNSPECIFIED mode the 1000 size is not a limit.
		if (popupView.measuredHeight == 0) {
			val specWidth = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED)
			val specHeight = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED)
			popupView.measure(specWidth, specHeight)
		}
	}
}
