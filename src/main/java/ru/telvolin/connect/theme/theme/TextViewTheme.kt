package ru.telvolin.connect.theme.theme

import androidx.annotation.ColorRes

/**
 * Holds the colour resource id applied as a text view's text colour.
 */
data class TextViewTheme(@ColorRes val textColor: Int)
