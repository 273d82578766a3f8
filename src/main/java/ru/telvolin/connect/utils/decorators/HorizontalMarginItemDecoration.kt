package ru.telvolin.connect.utils.decorators

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every item [horizontalMarginDp] on the left and right and [verticalMarginDp] above and
 * below.
 */
class HorizontalMarginItemDecoration(context: Context, horizontalMarginDp: Int, verticalMarginDp: Int) :
    RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density
    private val horizontalMarginPx = (horizontalMarginDp * density).toInt()
    private val verticalMarginPx = (verticalMarginDp * density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = horizontalMarginPx
        outRect.right = horizontalMarginPx
        outRect.top = verticalMarginPx
        outRect.bottom = verticalMarginPx
    }
}
