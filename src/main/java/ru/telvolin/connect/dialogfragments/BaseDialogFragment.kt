package ru.telvolin.connect.dialogfragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Dialog whose content is [layout] on a transparent window. A full-screen dialog takes the whole
 * window; otherwise the window is as wide as the screen and as high as its content.
 */
abstract class BaseDialogFragment(private val isFullScreen: Boolean = false) : DialogFragment() {

    abstract val layout: Int

    /**
     * Called once the content view exists, to bind it.
     */
    abstract fun onViewPrepare()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewPrepare()
    }

    /**
     * Shows the dialog also after the activity saved its state, when show() would throw; the
     * dialog may then be lost if the activity is recreated.
     */
    fun safeShow(fragmentManager: FragmentManager, tag: String?) {
        if (fragmentManager.isStateSaved) {
            fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        } else {
            show(fragmentManager, tag)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (isFullScreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
