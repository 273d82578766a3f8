package ru.tormevex.utils.validation;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Пример фильра для ввода. 
 * Принимает только целые числа в заданном интервале (и начало числа, ещё не дошедшего до него)
 */
public class InputFilterMinMax implements InputFilter {
    private int min;
    private int max;

    /**
     * The bounds may be given in either order; for example (10, 1) accepts 5.
     */
    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        // Throws NumberFormatException if either bound is not an integer.
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Source replaces the dest range dstart..dend, so the checked text is the real result.
            // Non-numeric or int-overflowing text throws and is rejected.
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(result);
            // A number below the range is let through while it is typed: more digits can bring it in.
            if (isInRange(min, max, input) || (input >= 0 && input < Math.min(min, max))) {
                return null;
            }
        } catch (NumberFormatException nfe) { }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
