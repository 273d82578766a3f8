/*
 * Pairs each of two fixed app appearances with the Android resource ids that colour or draw its
 * text, buttons, layouts, splash frame and stories progress bar, plus a short string key. Callers
 * pick a constant and read its per-widget theme objects.
 */
package ru.telvolin.connect.theme

import ru.telvolin.connect.R
import ru.telvolin.connect.theme.theme.ButtonTheme
import ru.telvolin.connect.theme.theme.ConstraintLayoutTheme
import ru.telvolin.connect.theme.theme.FrameLayoutTheme
import ru.telvolin.connect.theme.theme.LinearLayoutTheme
import ru.telvolin.connect.theme.theme.StoriesProgressTheme
import ru.telvolin.connect.theme.theme.TextViewTheme

/**
 * Every constant must supply all seven values, so adding a widget theme means extending both
 * entries.
 */
enum class AppTheme(

    val textViewTheme: TextViewTheme,
    val buttonTheme: ButtonTheme,

    val linearLayoutTheme: LinearLayoutTheme,
    val frameLayoutTheme: FrameLayoutTheme,
    val constraintLayoutTheme: ConstraintLayoutTheme,
    val storiesProgressTheme: StoriesProgressTheme,

    val themeKey: String


) {

    /**
     * Black text on white linear layouts. The button's second color tracks the text color, while
     * red stays first in both themes.
     */
    LIGHT_THEME(
        textViewTheme = TextViewTheme(R.color.black),
        buttonTheme = ButtonTheme(R.color.red, R.color.black),

        linearLayoutTheme = LinearLayoutTheme(R.color.white),
        frameLayoutTheme = FrameLayoutTheme(R.drawable.splash_light),
        constraintLayoutTheme = ConstraintLayoutTheme(R.color.stories_light_bg),
        storiesProgressTheme = StoriesProgressTheme(
            R.drawable.stories_progress_front_light,
            R.drawable.stories_progress_back_light
        ),


        themeKey = "light",
    ),
    /**
     * Mirrors the light entry with black and white swapped, but uses main_dark_bg for constraint
     * layouts.
     */
    DARK_THEME(
        textViewTheme = TextViewTheme(R.color.white),
        buttonTheme = ButtonTheme(R.color.red, R.color.white),
        linearLayoutTheme = LinearLayoutTheme(R.color.black),
        frameLayoutTheme = FrameLayoutTheme(R.drawable.splash_dark),
        constraintLayoutTheme = ConstraintLayoutTheme(R.color.main_dark_bg),
        storiesProgressTheme = StoriesProgressTheme(
            R.drawable.stories_progress_front_dark,
            R.drawable.stories_progress_back_dark
        ),
        themeKey = "dark",
    )

}
