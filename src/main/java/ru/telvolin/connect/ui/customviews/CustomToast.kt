/*
 * Builds a standard Toast for the given text and duration, then replaces its view with an inflated
 * custom layout. That layout shows the text and an optional icon, is themed through
 * ThemeStylerHolder, and is stretched across the bottom of the screen.
 */
package ru.telvolin.connect.ui.customviews

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import kotlin.jvm.JvmStatic
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.ThemeStylerHolder

object CustomToast {
    @JvmStatic
    @JvmOverloads
    fun makeText(
        context: Context,
        text: CharSequence,
        duration: Int,
        @DrawableRes ico: Int? = R.drawable.ic_info_red
    ): Toast {
        val result = Toast.makeText(context, text, duration)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val layout = inflater.inflate(R.layout.custom_toast_layout, null)

        val txt = layout.findViewById<TextView>(R.id.text)
        txt.text = text

        ico?.let { layout.findViewById<ImageView>(R.id.icon).setImageResource(it) }
            ?: run { layout.findViewById<ImageView>(R.id.icon).visibility = View.GONE }


        ThemeStylerHolder.setTinnedImage().invoke(layout.findViewById(R.id.icon))

        ThemeStylerHolder.changeTextColor(R.color.black, R.color.pure_white)
            .invoke(layout.findViewById(R.id.text))

        ThemeStylerHolder.changeBackground(R.drawable.custom_toast_light, R.drawable.custom_toast_dark)
            .invoke(layout.findViewById(R.id.custom_toast_root))

        result.view = layout
        // FILL_HORIZONTAL combined with BOTTOM and zero offsets makes the toast span the full
        // width at the bottom edge.
        result.setGravity(Gravity.FILL_HORIZONTAL or Gravity.BOTTOM, 0, 0)
        return result
    }


}
