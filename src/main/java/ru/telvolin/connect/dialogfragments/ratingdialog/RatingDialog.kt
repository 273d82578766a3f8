/*
 * Lets the user pick one to five stars by touching or dragging across a rating bar, then acts on
 * the score when the finger lifts. The touch position becomes a zero-based star index kept in
 * lastStar, and updateRatingView redraws the stars by toggling each star's two child views. Low
 * scores open a feedback screen and higher ones show a store review prompt. Each path, and the
 * close button, saves a future timestamp under the same preference key.
 */
package ru.telvolin.connect.dialogfragments.ratingdialog

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.date.UtilDate
import ru.tormevex.utils.intent.UtilIntentUrl
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment
import ru.telvolin.connect.dialogfragments.alertdialog.AlertDialog
import ru.telvolin.connect.helpers.HelperSp
import ru.telvolin.connect.screens.ratingfeedback.RatingFeedbackFragment

class RatingDialog : BaseDialogFragment() {
  override val layout = R.layout.rating_dialog_layout
  /**
   * Resolved lazily on the first redraw, once the dialog's views exist. An entry is null if the
   * dialog is absent.
   */
  private val starList: List<FrameLayout?> by lazy {
    listOf(
      getDialog()?.findViewById<FrameLayout>(R.id.star1),
      getDialog()?.findViewById<FrameLayout>(R.id.star2),
      getDialog()?.findViewById<FrameLayout>(R.id.star3),
      getDialog()?.findViewById<FrameLayout>(R.id.star4),
      getDialog()?.findViewById<FrameLayout>(R.id.star5)
    )
  }
  /**
   * Zero-based index of the selected star; -1 means none is selected yet.
   */
  private var lastStar = -1

  override fun onViewPrepare() {
    requireView().findViewById<TextView>(R.id.close).setOnClickListener {
      HelperSp.getSpCommon().saveLong("sp_rating_feedback", UtilDate.addDay(UtilDate.getDateNowWithoutTime(), 3).time)
      dismiss()
    }
    requireView().findViewById<View>(R.id.ratingBar).setOnTouchListener { view, event ->
      if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_DOWN) {
        // Integer slot width: a 500 px bar gives 100, so x = 250 falls in the third branch and
        // selects index 2.
        val width = requireView().findViewById<View>(R.id.ratingBar).width / 5
        val touch_x = event.x
        println("$touch_x $width ${requireView().findViewById<View>(R.id.ratingBar).width}")
        when {
          touch_x > 0 && touch_x < width * 1 -> updateRatingView(0)
          touch_x > width * 1 && touch_x <= width * 2 -> updateRatingView(1)
          touch_x > width * 2 && touch_x <= width * 3 -> updateRatingView(2)
          touch_x > width * 3 && touch_x <= width * 4 -> updateRatingView(3)
          // This branch's upper bound reaches past the bar, so dragging beyond its right edge
          // still selects the fifth star.
          touch_x > width * 4 && touch_x <= width * 15 -> updateRatingView(4)
        }
      }
      if (event.action == MotionEvent.ACTION_UP) {
        // Indices 0 to 2 (one to three stars) open the feedback screen with a one-based count.
        // With no star selected, -1 passes 0.
        if (lastStar < 3) {
          HelperSp.getSpCommon().saveLong("sp_rating_feedback", UtilDate.addMonth(UtilDate.getDateNowWithoutTime(), 1).time)
          Navigation.showScreen(RatingFeedbackFragment.getInstance(lastStar + 1))
          dismiss()
        } else {
          HelperSp.getSpCommon().saveLong("sp_rating_feedback", UtilDate.addMonth(UtilDate.getDateNowWithoutTime(), 999).time)
          AlertDialog.initAndShow(
            (requireActivity() as AppCompatActivity).supportFragmentManager,
            "Оцените Мой Коннект в Google Play",
            "Каждый отзыв помогает нам становиться лучше.",
            "Открыть",
            "Позже",
            { UtilIntentUrl.market("com.mts.talker") },
            {},
            { dismiss() })
        }
      }
      // Consuming the event keeps the move and up events coming to this listener after the down
      // event.
      true
    }
  }

  private fun updateRatingView(touchedStar: Int) {
    // Skipped when the index is unchanged, so repeated move events within one slot cause no
    // redraw.
    if (touchedStar != lastStar) {
      lastStar = touchedStar
      starList.forEachIndexed { index, frameLayout ->
        if (index <= touchedStar) {
          frameLayout?.getChildAt(0)?.visibility = View.VISIBLE
          frameLayout?.getChildAt(1)?.visibility = View.GONE
        } else {
          frameLayout?.getChildAt(0)?.visibility = View.GONE
          frameLayout?.getChildAt(1)?.visibility = View.VISIBLE
        }
      }
    }
  }

  companion object {
    val KEY = "RatingDialog"

    fun getInstance() = RatingDialog()

    fun initAndShow(
      fragmentManager: FragmentManager
    ) {
      RatingDialog.getInstance().show(fragmentManager, KEY)
    }
  }
}
