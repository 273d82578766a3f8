/*
 * Base bottom sheet that applies a shared theme and puts each subclass's layout into a common
 * frame. onCreate sets the style, then onCreateView inflates the shared shell and adds the
 * subclass content into its container.
 */
package ru.telvolin.connect.dialogfragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.telvolin.connect.R

abstract class BottomSheetDialogBase : BottomSheetDialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate, before the dialog is built, so the custom theme applies to it.
        setStyle(
            STYLE_NORMAL,
            R.style.CustomBottomSheetDialogTheme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(
            R.layout.bottom_sheet_dialog_base, container, false
        )

        // Inflated without a parent, so the root's XML layout params are dropped and addView gives
        // it the container's defaults.
        val contentView = inflater.inflate(layout, null, false)

        rootView.findViewById<FrameLayout>(R.id.bottom_sheet_dialog_container)
            .addView(contentView)

        return rootView
    }

    /**
     * Subclass content layout resource, read on every onCreateView.
     */
    abstract val layout: Int
}
