/*
 * Holds a drawable resource id, not a colour, for frame layout backgrounds.
 */
package ru.telvolin.connect.theme.theme

import androidx.annotation.DrawableRes

data class FrameLayoutTheme(@DrawableRes val backgroundResourceId: Int)
