/*
 * Shows a layout resource as a focusable, wrap-content PopupWindow near an anchor view, usually at
 * a touch point, and reports which registered child view was clicked. Callers chain setup calls
 * that edit the inflated view (setButtons, setCallback and the visibility toggles), then call a
 * show method. Each show method first runs prepare, which measures the popup and finds the height
 * limit that keeps it clear of the bottom edge. The item passed to a show call is kept in
 * targetItem and given to the callback with the clicked id, and then the popup dismisses itself.
 */
package ru.telvolin.connect.blocks

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show

class BlockCustomPopupMenu(
    val layout: Int,
    val parent: ViewGroup? = null
) {

    /**
     * Inflated lazily with the application context and a null root, so the layout's own root
     * layout params are dropped. The first access of this or popupMenu creates it.
     */
    val popupView: View by lazy { (App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layout, null) }

    private val popupMenu: PopupWindow by lazy {
        PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    }

    private var callback: ((Int, Any?) -> Unit)? = null
    private var targetItem: Any? = null
    /**
     * Height limit used for placement. It is the parent's height when a parent is given, otherwise
     * the screen height, which stays cached until resetMeasure sets it back to 0.
     */
    private var displayHeight = 0

    var contact : ContactData? = null

    private fun prepare(anchor: View) {
        // Measures only while the height is still 0. With UNSPECIFIED the 1000 size is ignored, so
        // the popup gets its natural size, and later content changes need resetMeasure before they
        // count.
        if (popupView.measuredHeight == 0) {
            popupView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED))
        }
        // A parent's height is read again on every call; the screen height is looked up only when
        // nothing is cached.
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

    fun setButtons(vararg buttons: Int): BlockCustomPopupMenu {

        buttons.forEach {
            // The callback is read at click time, so setCallback may come before or after this. It
            // receives the registered id from forEach, not v.
            popupView.findViewById<View>(it).setOnClickListener { v ->
                callback?.invoke(it, targetItem)
                dismiss()
            }
        }

        return this
    }


    fun setCallback(callback: (Int, Any?) -> Unit): BlockCustomPopupMenu {
        this.callback = callback
        return this
    }

    fun show(view: View) {
        prepare(view)
        popupMenu.showAsDropDown(view)
    }


    /**
     * Pass reMeasure after toggling items so the stale size and cached height are recomputed.
     */
    fun showInLocation(view: View, event: MotionEvent, targetItem: Any, reMeasure: Boolean = false) {
        if (reMeasure)
            resetMeasure()
        this.targetItem = targetItem
        prepare(view)
        // showAsDropDown starts below the anchor's bottom. Subtracting the anchor height and
        // adding the touch y, which is relative to the view, puts the popup's top at the touch
        // point.
        var verticalOffset = -view.height + event.y.toInt()
        // Shifts the popup left by two thirds of its width. For example, touch x 400 and width 300
        // give 400 - 200 = 200.
        val horisontalOffset = (event.x.toInt() - popupView.measuredWidth / 1.5).toInt()
        // If the popup would reach the bottom 56dp band, it is lifted so its bottom meets the
        // anchor's bottom. With limit 2000, 56dp = 168 and height 400, any rawY above 1432 flips
        // it.
        if (event.rawY > displayHeight - UtilDisplay.dpToPx(56) - popupView.measuredHeight) {
            verticalOffset = -popupView.measuredHeight
        }
        popupMenu.showAsDropDown(view, horisontalOffset, verticalOffset)
    }

    fun showAtLocation(view: View, eventX: Int, eventY: Int, targetItem: Any, reMeasure: Boolean = false) {
        if (reMeasure)
            resetMeasure()
        this.targetItem = targetItem
        prepare(view)
        // Unlike the other show methods, eventX and eventY are window coordinates under TOP
        // gravity, not offsets from the anchor.
        popupMenu.showAtLocation(view, Gravity.TOP, eventX, eventY)
    }


    fun showInLocationCommon(view: View, event: MotionEvent, targetItem: Any) {
        this.targetItem = targetItem
        prepare(view)
        val location = Rect()
        view.getGlobalVisibleRect(location)
        // Raw screen coordinates are measured against the anchor's visible rect, so the popup's
        // top-left lands on the touch point.
        var verticalOffset = -location.bottom + event.rawY.toInt()
        val horisontalOffset = event.rawX.toInt() - location.left
        if (event.rawY + popupView.measuredHeight + UtilDisplay.dpToPx(56) > displayHeight) {
            // Near the bottom, the offset becomes limit - height - rawY - 56dp. For example, 2000
            // - 400 - 1500 - 168 = -68.
            verticalOffset = displayHeight - popupView.measuredHeight - event.rawY.toInt() - UtilDisplay.dpToPx(56)

        }
        popupMenu.showAsDropDown(view, horisontalOffset, verticalOffset)
    }


    fun dismiss() {
        popupMenu.dismiss()
    }

    /**
     * true makes cl_copy visible and false sets it gone.
     */
    fun hideCopyBtn(isHide: Boolean): BlockCustomPopupMenu {
        if (isHide) popupView.findViewById<View>(R.id.cl_copy).setVisible()
        else popupView.findViewById<View>(R.id.cl_copy).setGone()
        return this
    }

    fun hideSendAsSmsBtn(isHide: Boolean): BlockCustomPopupMenu {
        if (isHide) popupView.findViewById<View>(R.id.cl_send_as_sms_container).setVisible()
        else popupView.findViewById<View>(R.id.cl_send_as_sms_container).setGone()
        return this
    }



    fun showCopydBtn(isShow: Boolean): BlockCustomPopupMenu {
        hidePopupView(R.id.img_copy, isShow)
        hidePopupView(com.mts.talker.R.id.copy, isShow)
        hidePopupView(R.id.divider1, isShow)
        return this
    }

    fun showDetailedBtn(isShow: Boolean): BlockCustomPopupMenu {
        hidePopupView(R.id.img_detailed, isShow)
        hidePopupView(R.id.detailed, isShow)
        hidePopupView(R.id.divider2, isShow)
        return this
    }


    /**
     * unpin and its divider get the flag, while pin and its divider get its negation, so the two
     * pairs always receive opposite values.
     */
    fun showUnpinBtn(isShow: Boolean): BlockCustomPopupMenu {
        hidePopupView(R.id.pin, !isShow)
        hidePopupView(R.id.dividerPin, !isShow)

        hidePopupView(R.id.unpin, isShow)
        hidePopupView(R.id.dividerUnpin, isShow)
        return this
    }


    /** Прочитано, Непрочитано */
    fun showUnreadBtn(isShow: Boolean): BlockCustomPopupMenu {
        // read gets the negated flag, while dividerRead and unread get the flag itself.
        hidePopupView(R.id.read, !isShow)
        hidePopupView(R.id.dividerRead, isShow)

        hidePopupView(R.id.unread, isShow)
        return this
    }

    /** Переслать */
    fun showForvardBtn(isShow: Boolean): BlockCustomPopupMenu {
        hidePopupView(R.id.imageView4, isShow)
        hidePopupView(R.id.forward_message, isShow)
        hidePopupView(com.mts.talker.R.id.divider3, isShow)
        return this
    }


    /**
     * The flag goes straight to the show extension; a call without it passes false.
     */
    fun hidePopupView(id: Int, isShow: Boolean = false): BlockCustomPopupMenu {
        val view = popupView.findViewById<View>(id)
        view.show(isShow)
        return this
    }

    /**
     * Both texts keep 20dp left and 16dp vertical padding. The retry text gets 40dp on the right
     * instead of 20dp.
     */
    fun showRetrySmsMenu(isShow: Boolean): BlockCustomPopupMenu {
        if (isShow) {
            val sendAsSms = popupView.findViewById<TextView>(R.id.send_as_sms)
            sendAsSms.text = popupView.resources.getString(R.string.dialog_button_repeat_text)
            sendAsSms.setPadding(UtilDisplay.dpToPx(20), UtilDisplay.dpToPx(16), UtilDisplay.dpToPx(40), UtilDisplay.dpToPx(16))
        } else {
            val sendAsSms = popupView.findViewById<TextView>(R.id.send_as_sms)
            sendAsSms.text = popupView.resources.getString(R.string.popup_menu_item_send_as_sms)
            sendAsSms.setPadding(UtilDisplay.dpToPx(20), UtilDisplay.dpToPx(16), UtilDisplay.dpToPx(20), UtilDisplay.dpToPx(16))
        }
        return this
    }
    fun showRetryRcsMenu(isShow: Boolean): BlockCustomPopupMenu {
        popupView.findViewById<ConstraintLayout>(R.id.cl_send_as_rcs_container).show(isShow)
        return this
    }

    /**
     * Measures again unconditionally, because prepare skips measuring once a height exists. It
     * also drops the cached height and target, which the callers then set again.
     */
    private fun resetMeasure() {
        targetItem = null
        displayHeight = 0
        popupView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED))
    }

    fun showCopyBtn(isShow: Boolean): BlockCustomPopupMenu {
        hidePopupView(R.id.imageView6, isShow)
        hidePopupView(com.mts.talker.R.id.copy, isShow)
        hidePopupView(R.id.divider4, isShow)
        return this
    }

    fun showCancelBtn(isShow: Boolean): BlockCustomPopupMenu {
        hidePopupView(R.id.imageView5, isShow)
        hidePopupView(com.mts.talker.R.id.cancel, isShow)
        // divider4 follows the current visibility of copy, so it overrides what showCopyBtn set
        // for divider4 when called after it. A missing copy view counts as not visible.
        hidePopupView(R.id.divider4, popupView.findViewById<View>(com.mts.talker.R.id.copy)?.visibility == View.VISIBLE)

        return this
    }
}
