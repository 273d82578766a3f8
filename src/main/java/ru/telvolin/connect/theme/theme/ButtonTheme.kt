/*
 * Holds the colour resource ids for a button's background and text.
 */
package ru.telvolin.connect.theme.theme

import androidx.annotation.ColorRes

data class ButtonTheme(@ColorRes val backgroundColor: Int, @ColorRes val textColor: Int)
