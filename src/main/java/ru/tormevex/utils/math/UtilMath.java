/*
 * Maps a value linearly from the range bottomStart..topStart onto bottomEnd..topEnd.
 * getMathValCorrect clamps the result into the target range, while getMathVal can go past it. With
 * a zero-width source range, both return the target span.
 */
package ru.tormevex.utils.math;

@SuppressWarnings({"unused"})
public class UtilMath {
    public static float getMathValCorrect(float val, float bottomStart, float topStart, float bottomEnd, float topEnd) {
        float koofStart = topStart - bottomStart;
        if(koofStart == 0) return topEnd - bottomEnd;
        float koofEnd = topEnd - bottomEnd;
        // Same as bottomEnd + (val - bottomStart) * koofEnd / koofStart; e.g. val 5 mapped from
        // 0..10 to 0..100 gives (500 - 0 + 0) / 10 = 50.
        float ret = ((val * koofEnd) - (bottomStart * topEnd) + (topStart * bottomEnd)) / koofStart;
        if (ret > Math.max(topEnd, bottomEnd)) {
            ret = Math.max(topEnd, bottomEnd);
        } else if (ret < Math.min(topEnd, bottomEnd)) {
            ret = Math.min(topEnd, bottomEnd);
        }
        return ret;
    }

    public static float getMathVal(float val, float bottomStart, float topStart, float bottomEnd, float topEnd) {
        float koofStart = topStart - bottomStart;
        if(koofStart == 0) return topEnd - bottomEnd;
        float koofEnd = topEnd - bottomEnd;
        return ((val * koofEnd) - (bottomStart * topEnd) + (topStart * bottomEnd)) / koofStart;
    }
}
