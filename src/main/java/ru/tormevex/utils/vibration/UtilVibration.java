/*
 * Vibrates the device once for the given number of milliseconds through the vibrator service of
 * the shared ImmoUtils context, using a default-amplitude one-shot VibrationEffect on API 26 and
 * later and the plain duration call below that; it does nothing when no vibrator service is
 * returned.
 */
package ru.tormevex.utils.vibration;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import ru.tormevex.utils.ImmoUtils;

public class UtilVibration {

    public static void vibrate(long duration) {
        Vibrator v = (Vibrator)ImmoUtils.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(duration);
            }
        }
    }
}
