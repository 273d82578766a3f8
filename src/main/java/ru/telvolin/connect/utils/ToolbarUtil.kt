package ru.telvolin.connect.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import ru.telvolin.connect.R

/**
 * Inflated with no parent, so root layout params are dropped. The layout must hold an ImageView
 * with ru.tormevex.ui.R.id.icon.
 */
fun Context.createMenuItemView(@DrawableRes icon: Int): View {
	val view = LayoutInflater.from(this)
		.inflate(R.layout.item_button_navigation_bar_mts, null)
	val imageView: ImageView = view.findViewById(ru.tormevex.ui.R.id.icon)
	imageView.setImageResource(icon)
	return view
}
