/*
 * Anchors an inflated layout as a focusable, wrap-content PopupWindow near a touch point, without
 * any item toggles. setButtons and setCallback route each click to a callback that receives the
 * clicked id and the target item from the last show call, and then the popup dismisses. Every show
 * method runs prepare first, which measures the popup once and caches the screen height, with no
 * way to reset either here.
 */
package ru.telvolin.connect.blocks

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.application.App

class BlockCustomPopupMenuStream(
    val layout: Int,
    val parent: ViewGroup? = null
) {

    private val popupView: View by lazy { (App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layout, null) }

    private val popupMenu: PopupWindow by lazy {
        PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    }

    private var callback: ((Int, Any?) -> Unit)? = null
    private var targetItem: Any? = null
    private var displayHeight = 0


    /**
     * Measures only while the height is 0. A parent's height is read on every call, while the
     * screen height is fetched once and cached.
     */
    private fun prepare(anchor: View) {
        if (popupView.measuredHeight == 0) {
            popupView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED))
        }
        if (parent != null) {
            this.displayHeight = parent.height
        } else if (this.displayHeight == 0) {
            // Получаем высоту экрана
            val wm = anchor.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            displayHeight = size.y
        }
    }

    fun setButtons(vararg buttons: Int): BlockCustomPopupMenuStream {

        buttons.forEach {
            // The callback is looked up at click time, so setCallback may come before or after
            // this.
            popupView.findViewById<View>(it).setOnClickListener { v ->
                callback?.invoke(it, targetItem)
                dismiss()
            }
        }

        return this
    }


    fun setCallback(callback: (Int, Any?) -> Unit): BlockCustomPopupMenuStream {
        this.callback = callback
        return this
    }

    fun show(view: View) {
        prepare(view)
        popupMenu.showAsDropDown(view)
    }


    fun showInLocation(view: View, event: MotionEvent, targetItem: Any) {
        this.targetItem = targetItem
        prepare(view)
        // Moves the popup's top from below the anchor up to the touch y inside the view.
        var verticalOffset = -view.height + event.y.toInt()
        val horisontalOffset = (event.x.toInt() - popupView.measuredWidth / 1.5).toInt()
        // Near the bottom 56dp band, the popup is placed so its bottom meets the anchor's bottom.
        if (event.rawY > displayHeight - UtilDisplay.dpToPx(56) - popupView.measuredHeight) {
            verticalOffset = -popupView.measuredHeight
        }
        popupMenu.showAsDropDown(view, horisontalOffset, verticalOffset)
    }


    fun showInLocationCommon(view: View, event: MotionEvent, targetItem: Any) {
        this.targetItem = targetItem
        prepare(view)
        val location = Rect()
        view.getGlobalVisibleRect(location)
        // Converts the raw touch point into offsets from the anchor's visible bottom-left corner.
        var verticalOffset = -location.bottom + event.rawY.toInt()
        val horisontalOffset = event.rawX.toInt() - location.left
        if (event.rawY + popupView.measuredHeight + UtilDisplay.dpToPx(56) > displayHeight) {
            // Keeps the popup's bottom 56dp above the limit. With limit 2000, height 400, anchor
            // bottom 1200 and 56dp = 168, the offset is 232, so the popup spans 1432 to 1832.
            verticalOffset = displayHeight - popupView.measuredHeight - location.bottom - UtilDisplay.dpToPx(56)

        }
        popupMenu.showAsDropDown(view, horisontalOffset, verticalOffset)
    }


    fun dismiss() {
        popupMenu.dismiss()
    }
}
