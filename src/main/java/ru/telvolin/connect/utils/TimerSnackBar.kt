/*
 * Builds a Material Snackbar whose stock children are hidden and replaced by an inflated layout
 * with text, a countdown TimerView and a cancel button. make must run before show or dismiss,
 * since they use the lateinit snackbar and timer. show starts the countdown from the snackbar's
 * duration and then displays it.
 */
package ru.telvolin.connect.utils

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.example.streamtest.TimerView
import com.google.android.material.snackbar.Snackbar
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.TimerStyler

class TimerSnackBar {

	private lateinit var snackbar: Snackbar

	private var cancelAction: (() -> Boolean)? = null

	lateinit var timer: TimerView

	fun make(view: View, resId: Int, duration: Int): TimerSnackBar {
		return make(view, view.context.getString(resId), duration)
	}

	fun make(view: View, text: String, duration: Int): TimerSnackBar {
		val sb = Snackbar.make(view, text, duration)
		snackbar = sb

		// The stock views stay attached but GONE, so only the added layout is visible.
		val layout = snackbar.view as Snackbar.SnackbarLayout
		for (i in 0 until layout.childCount) {
			layout.getChildAt(i).visibility = View.GONE
		}

		// The cast throws unless the params are FrameLayout ones; margins are 16dp at the sides
		// and 72dp at the bottom.
		val params = layout.layoutParams as FrameLayout.LayoutParams
		params.setMargins(
			UtilDisplay.dpToPx(16),
			0,
			UtilDisplay.dpToPx(16),
			UtilDisplay.dpToPx(72)
		)
		layout.layoutParams = params
		layout.setBackgroundColor(Color.TRANSPARENT)

		val sbLayout = LayoutInflater.from(view.context)
			.inflate(R.layout.timer_snack_bar_layout, null, false)
		timer = sbLayout.findViewById(R.id.timer)
		// The countdown is black on the light ground and white on the dark one.
		TimerStyler(timer)
		val textV = sbLayout.findViewById<TextView>(R.id.text)
		val cancel = sbLayout.findViewById<TextView>(R.id.cancel)
		textV.text = text

		// Dismiss only when a cancel action is set and it confirms cancellation
		cancel.setOnClickListener {
			if (cancelAction?.invoke() == true)
				snackbar.dismiss()
		}

		layout.addView(sbLayout)

		return this
	}

	fun setCancelAction(action: () -> Boolean): TimerSnackBar {
		this.cancelAction = action
		return this
	}

	fun show() {
		// Snackbar's LENGTH_ constants are codes, not milliseconds, so the timer gets a real span
		// only when make was given milliseconds.
		timer.start(snackbar.duration.toLong())
		snackbar.show()
	}

	fun dismiss() {
		snackbar.dismiss()
	}
}
