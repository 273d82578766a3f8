/*
 * Wraps a button layout with a progress spinner. The spinner replaces the label while work runs,
 * and the label comes back from text afterwards, so the label survives being blanked.
 */
package ru.telvolin.connect.blocks

import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import androidx.cardview.widget.CardView

import ru.telvolin.connect.R

class BlockButtonLoader(val blockView: View) : ABlock(blockView) {
    val vButton: CardView = blockView.findViewById(R.id.button_anim)
    val vProgress: ProgressBar = blockView.findViewById(R.id.progress_rotated)
    val tvTextOnButton = blockView.findViewById(R.id.tvTextOnButton) as Button
    var onClick: (() -> Unit)? = null
    /**
     * This is the label that hideProgress restores, so set the label here and not on
     * tvTextOnButton directly, or the label will revert to an old value.
     */
    var text: String = tvTextOnButton.text.toString()
        set(value) {
            field = value
            tvTextOnButton.text = value
        }

    fun setOnClickListener(onClick: (() -> Unit)) {
        this.onClick = onClick
        tvTextOnButton.setOnClickListener { onClick.invoke() }
    }

    fun showProgress() {
        tvTextOnButton.text = ""
        vProgress.visibility = View.VISIBLE
        // The button stops taking clicks while the spinner shows, so the action cannot be run
        // again until hideProgress is called.
        tvTextOnButton.isClickable = false
    }

    fun hideProgress() {
        tvTextOnButton.text = text
        vProgress.visibility = View.GONE
        tvTextOnButton.isClickable = true
    }
}
