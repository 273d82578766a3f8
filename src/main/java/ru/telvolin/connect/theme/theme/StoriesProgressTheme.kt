/*
 * Holds colour resource ids for the filled part and background of stories progress.
 */
package ru.telvolin.connect.theme.theme

import androidx.annotation.ColorRes

data class StoriesProgressTheme(@ColorRes val filledColor: Int, @ColorRes val backgroundColor: Int)
