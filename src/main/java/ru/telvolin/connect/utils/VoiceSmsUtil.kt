/*
 * Picks the drawables, colours and attributes used by voice-message audio-wave views, mostly
 * according to message direction. Most of these helpers also branch on ThemeSwitcher.appTheme when
 * called. Any theme other than LIGHT_THEME takes the dark branch. A value fetched before a theme
 * switch is not refreshed here. It also maps a Boolean to a play or pause MediaAction, sets a
 * Paint colour from a resource, and reads the AudiowaveView attribute set.
 */
package ru.telvolin.connect.utils

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceSmsManager
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

/**
 * True gives Play and false gives Pause, both carrying the same file path.
 */
fun Boolean.getMediaAction(voiceFilePath: String): VoiceSmsManager.MediaAction {
    return if (this)
        VoiceSmsManager.MediaAction.Play(voiceFilePath)
    else
        VoiceSmsManager.MediaAction.Pause(voiceFilePath)
}

/**
 * The resource id is resolved through getCompatColor first, because Paint.color takes an ARGB
 * value, not a resource id.
 */
fun Paint.setColor(context: Context, @ColorRes colorRes: Int) {
    this.color = context.getCompatColor(colorRes)
}

/**
 * Outgoing is the white circle in every theme, and only incoming changes: blue in the light theme
 * and dark blue otherwise.
 */
fun Context.getAudioWaveDefaultBtnCircleBg(direction: MessageDirectionEnum): Drawable {
    val bg =
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
            when (direction) {
                MessageDirectionEnum.OUTGOING -> R.drawable.shape_circle_white
                MessageDirectionEnum.INCOMING -> R.drawable.shape_circle_blue
            }
        } else {
            when (direction) {
                MessageDirectionEnum.OUTGOING -> R.drawable.shape_circle_white
                MessageDirectionEnum.INCOMING -> R.drawable.shape_circle_blue_dark
            }
        }

    return getCompatDrawable(bg)
}

/**
 * This does not depend on the theme: outgoing gets the blue switcher and incoming the white one.
 * That is the reverse of the circle background colours.
 */
fun Context.getAudioWaveDefaultBtnBg(direction: MessageDirectionEnum): Drawable {
    val bg =
        when (direction) {
            MessageDirectionEnum.OUTGOING -> R.drawable.switcher_play_pause_blue
            MessageDirectionEnum.INCOMING -> R.drawable.switcher_play_pause_white
        }

    return getCompatDrawable(bg)
}

/**
 * Incoming is blueberry in both themes. Outgoing is white in the light theme, on its blue bubble, and
 * black in any other, on the dark theme's light blue bubble (blueberry_3).
 */
fun Context.getAudioWaveDefaultColor(direction: MessageDirectionEnum): Int {
    val colorId =
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
            when (direction) {
                MessageDirectionEnum.OUTGOING -> android.R.color.white
                MessageDirectionEnum.INCOMING -> R.color.immo_mts_button_dark_blueberry
            }
        } else {
            when (direction) {
                MessageDirectionEnum.OUTGOING -> R.color.black
                MessageDirectionEnum.INCOMING -> R.color.immo_mts_button_dark_blueberry
            }
        }

    return getCompatColor(colorId)
}

/**
 * Outgoing timer text is white in both themes. Incoming is grey_slate in the light theme and
 * grey_steel otherwise.
 */
fun Context.getAudioWaveTimerColor(direction: MessageDirectionEnum): Int {
    val colorId =
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
            when (direction) {
                MessageDirectionEnum.OUTGOING -> android.R.color.white
                MessageDirectionEnum.INCOMING -> R.color.grey_slate
            }
        } else {
            when (direction) {
                MessageDirectionEnum.OUTGOING -> android.R.color.white
                MessageDirectionEnum.INCOMING -> R.color.grey_steel
            }
        }

    return getCompatColor(colorId)
}

/**
 * Despite the name, this returns one of four progress drawables chosen by theme and direction. The
 * !! turns a null result into a NullPointerException.
 */
fun Context.getAudioWaveProgressBarColor(direction: MessageDirectionEnum): Drawable {
    val res =
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
            when (direction) {
                MessageDirectionEnum.OUTGOING -> R.drawable.progress_audiowave_light_outgoing
                MessageDirectionEnum.INCOMING -> R.drawable.progress_audiowave_light_incoming
            }
        } else {
            when (direction) {
                MessageDirectionEnum.OUTGOING -> R.drawable.progress_audiowave_dark_outgoing
                MessageDirectionEnum.INCOMING -> R.drawable.progress_audiowave_dark_incoming
            }
        }

    return ContextCompat.getDrawable(this, res)!!
}

/**
 * The attributes are read with no default style attribute or resource (both 0), so only values
 * from attrs and the theme apply. The returned TypedArray should be recycled by the caller once it
 * has been read.
 */
fun Context.getAudioWaveResAttrs(attrs: AttributeSet?): TypedArray {
    return theme.obtainStyledAttributes(
        attrs,
        R.styleable.AudiowaveView,
        0,
        0
    )
}
