/*
 * Draws one floating header over the list after the children are drawn. It fills a single reused
 * header view with the text the adapter gives for the first visible child's position, then
 * measures and lays it out to that child's width. It then draws it at a vertical offset. That
 * offset lets the next visible child push the header upward as it reaches the top.
 */
package ru.telvolin.connect.screens.records

import android.graphics.Canvas
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.zenbeno.lib_utils.display.UtilsDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App

/**
 * Декорация для расчетов sticky headers
 */
class StickyHeaderDecoration(private val adapter: RecordsAdapter) : RecyclerView.ItemDecoration() {

    /**
     * Inflated once on first draw with no parent and reused for every frame, so it is only
     * measured, laid out and drawn by hand here.
     */
    private val headerView by lazy {
        View.inflate(App.getContext(), R.layout.record_header_item, null)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val topChild = parent.getChildAt(0)
        val nextChild = parent.getChildAt(1)
        val childPosition = parent.getChildAdapterPosition(topChild)
        val headerItem = adapter.getHeaderForPosition(childPosition)
        val headerText = headerView.findViewById<TextView>(R.id.header_text)
        headerText.text = headerItem.toString()

        layoutHeaderView(topChild)
        drawHeaderView(canvas, topChild, nextChild)
    }

    private fun layoutHeaderView(topView: View?) {
        topView?.let {
            // Width is fixed to the top child's width and height is left unspecified, so the
            // header takes its natural height; its top is placed at 0, so its bottom equals that
            // height.
            headerView.measure(
                View.MeasureSpec.makeMeasureSpec(it.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            headerView.layout(it.left, 0, it.right, headerView.measuredHeight)
        }
    }

    private fun drawHeaderView(canvas: Canvas, topChild: View?, nextChild: View?) {
        canvas.save()
        canvas.translate(0f, calculateHeaderTop(topChild, nextChild))
        headerView.draw(canvas)
        canvas.restore()
    }

    private fun calculateHeaderTop(topChild: View?, nextChild: View?): Float {
        nextChild?.let {
            // Since the header's top is 0, bottom is its height: with a 40 px header and the next
            // child's top at 25, the result is 25 - 40 = -15, sliding it 15 px up.
            val headerHeight = UtilsDisplay.dpToPx(headerView.context, 0) + headerView.bottom
            val nextChildHeader = it.findViewById<View>(headerView.id)
            // The next item pushes the header up unless its own header is hidden
            return if ((nextChildHeader == null || nextChildHeader.visibility != View.GONE) && it.top <= headerHeight) {
                (it.top - headerHeight).toFloat()
            } else {
                // When not pushed, the header follows the top child's top but is clamped to 0, so
                // it stays pinned while that child scrolls off.
                Math.max(topChild?.top ?: 0, 0).toFloat()
            }
        }
        // With fewer than two children the same clamping applies.
        return Math.max(topChild?.top ?: 0, 0).toFloat()
    }
}
