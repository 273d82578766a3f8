/*
 * Asks the user to rate the app with a RatingBar and routes by score: low ratings open an in-app
 * feedback screen, and high ones open the store feedback dialog. Every exit saves a timestamp
 * under sp_rating_feedback in the common preferences. Closing without rating sets it three days
 * ahead, a low rating sets it one month ahead and a high one 999 months ahead. init sizes the
 * window, then looks up the views, then attaches listeners; this order is needed because
 * initButtons reads the lateinit views.
 */
package ru.telvolin.connect.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RatingBar
import androidx.core.content.ContextCompat
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.date.UtilDate
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.HelperSp
import ru.telvolin.connect.screens.app_feedback.ScreenAppRatingFeedback

class DialogRatingFeedback(val context: Context): ADialog() {

    private var screenWidth = 0

    private val dialog: Dialog = createDialog(context, R.layout.dialog_rating_feedback, false)

    private lateinit var ratingBarBtn: RatingBar
    private lateinit var closeBtn: View


    init {
        configDialog()
        initViews()
        initButtons()
    }


    private fun configDialog() {
        val window: Window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = layoutParams
    }


    private fun initViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(context)

        ratingBarBtn = dialog.findViewById(com.mts.talker.R.id.ratingBar)
        closeBtn = dialog.findViewById(R.id.button_close)
    }


    private fun initButtons() {
        closeBtn.setOnClickListener {
            HelperSp.getSpCommon().saveLong("sp_rating_feedback", UtilDate.addDay(UtilDate.getDateNowWithoutTime(), 3).time)
            close()
        }

        // The threshold is strict: a rating of 3.5 becomes 3 through toInt and goes to the
        // feedback screen, while exactly 4 takes the store branch.
        ratingBarBtn.setOnRatingBarChangeListener { _: RatingBar?, rating: Float, _: Boolean ->
            if (rating < 4) {
                HelperSp.getSpCommon().saveLong("sp_rating_feedback", UtilDate.addMonth(UtilDate.getDateNowWithoutTime(), 1).time)
                Navigation.showScreen(ScreenAppRatingFeedback().setRating(rating.toInt()))
            } else {
                HelperSp.getSpCommon().saveLong("sp_rating_feedback", UtilDate.addMonth(UtilDate.getDateNowWithoutTime(), 999).time)
                DialogGooglePlayFeedback(context).show()
            }

            close()
        }

        // Tints the layer at index 1 of the bar's progress drawable red; the cast requires that
        // drawable to be a LayerDrawable.
        ratingBarBtn.progressDrawable.let {
            (it as LayerDrawable).getDrawable(1).setColorFilter(
                    ContextCompat.getColor(App.getContext(), R.color.red),
                    PorterDuff.Mode.SRC_ATOP
            )
        }
    }


    fun close() {
        dialog.dismiss()
    }


    fun show(): DialogRatingFeedback {
        dialog.show()

        return this
    }
}
