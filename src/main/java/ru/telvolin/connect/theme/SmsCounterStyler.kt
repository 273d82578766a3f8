/*
 * Styles a TextView counter for the theme: white text on bg_unread_sms_counter when light, and
 * black text on bg_unread_sms_counter_dark when dark.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

class SmsCounterStyler(
    private val context: Context
) : (View) -> Unit {
    override fun invoke(v: View) {
        // It is kept as a local so the text color comes from the constructor's context and not the
        // TextView's, which with() would otherwise pick.
        val context = this.context
        with(v as TextView) {
            when (ThemeSwitcher.appTheme) {
                AppTheme.LIGHT_THEME -> {
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                    v.setBackgroundResource(R.drawable.bg_unread_sms_counter)
                }
                AppTheme.DARK_THEME -> {
                    setTextColor(ContextCompat.getColor(context, R.color.black))
                    v.setBackgroundResource(R.drawable.bg_unread_sms_counter_dark)
                }
            }
        }
    }
}
