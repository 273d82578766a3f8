package ru.tormevex.views.helpers;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import ru.tormevex.utils.display.UtilDisplay;

public class TextViewHelper {

    public static final int TEXT_SIZE_MAX = 18;
    public static final int TEXT_SIZE_MIN = 14;
    Paint paint = new Paint();
    int maxTextSize;
    int minTextSize;
    int size = -1;
    private final Map<TextView, TextWatcher> watchers = new WeakHashMap<>();

    /**
     * Re size the font so the specified text fits in the text box assuming the
     * text box is the specified width.
     */
    private void refitText(TextView textView, String text, int textWidth) {
        // Width is 0 before layout, and then the text size is left unchanged.
        if (textWidth <= 0) return;
        int targetWidth = textWidth - textView.getPaddingLeft() - textView.getPaddingRight();
        float hi = maxTextSize;
        float lo = minTextSize;
        final float threshold = 0.5f; // How close we have to be
        paint.set(textView.getPaint());
        // Binary search between the min and max pixel sizes, stopping once the range is within 0.5
        // px.
        while ((hi - lo) > threshold) {
            float size = (hi + lo) / 2;
            paint.setTextSize(size);
            // The range narrows on both sides, so lo ends at the largest size found to fit.
            if (paint.measureText(text) >= targetWidth) hi = size; // too big
            else lo = size; // too small
        }
        // Use low value to ensure we have a margin
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    public void fitText(Context context, final TextView tv, final String text) {
        if ((context == null) || (tv == null) || (text == null) || (text.trim().length() < 1)) return;
        int size = (int) tv.getTextSize();
        // Sizes under 14 px fall back to 18 dp as the upper bound. Otherwise the current size is
        // the upper bound.
        if (size < 14) maxTextSize = UtilDisplay.dpToPx(TEXT_SIZE_MAX);
        else maxTextSize = size;
        minTextSize = UtilDisplay.dpToPx(TEXT_SIZE_MIN);
        paint.set(tv.getPaint());
        // The width is captured now. Each refit reads the view's current width.
        this.size = tv.getWidth();
        TextWatcher old = watchers.get(tv);
        if (old != null) tv.removeTextChangedListener(old);
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refits the changed text s with the view's current width.
                refitText(tv, s.toString(), tv.getWidth());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };
        watchers.put(tv, watcher);
        tv.addTextChangedListener(watcher);
    }

    /**
     * Определяет количество строк, которое займет текст заданного размера шрифта
     * при заданной ширине строки
     */
    public static int calcTextLineCount(String text, int fontSize, int lw) {
        Rect textRect = new Rect();
        android.graphics.Paint paintForTextMeasure = new android.graphics.Paint();
        paintForTextMeasure.setTextSize(UtilDisplay.dpToPx(fontSize));
        paintForTextMeasure.getTextBounds(text, 0, text.length(), textRect);
        // Rounds up: a width of 250 px with lw 100 gives 3 lines, and exactly 200 gives 2.
        return (textRect.width() - 1) / lw + 1;
    }

    /**
     * Sizes are in dp and drop by 1 from startSize until the view fits. If nothing fits, the first
     * size not above endSize is returned. With neither width nor height positive the loop never
     * breaks.
     */
    public static float fontSizeToWidthHeight(TextView tv, float startSize, float endSize, float width, float height) {
        float size = startSize;
        while (size > endSize) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            // measure(0, 0) means UNSPECIFIED, so the result is the text's unconstrained size.
            tv.measure(0, 0);
            if ((width > 0) && (height > 0)) {
                if ((tv.getMeasuredWidth() <= width) && (tv.getMeasuredHeight() <= height)) break;
            } else if (width > 0) {
                if (tv.getMeasuredWidth() <= width) break;
            } else if (height > 0) {
                if (tv.getMeasuredHeight() <= height) break;
            }
            size--;
        }
        return size;
    }

    /**
     * Width and height are in dp and converted to pixels. The width is fixed on the view so the
     * text wraps and the measured height changes with size.
     */
    public static float fontSizeToStaticWidth(TextView tv, float startSize, float endSize, float width, float height) {
        float size = startSize;
        while (size > endSize) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            tv.setWidth(UtilDisplay.dpToPx((int) width));
            tv.measure(0, 0);
            if ((width > 0) && (height > 0)) {
                if ((tv.getMeasuredWidth() <= UtilDisplay.dpToPx((int) width)) && (tv.getMeasuredHeight() <= UtilDisplay.dpToPx((int) height))) break;
            } else if (width > 0) {
                if (tv.getMeasuredWidth() <= UtilDisplay.dpToPx((int) width)) break;
            } else if (height > 0) {
                if (tv.getMeasuredHeight() <= UtilDisplay.dpToPx((int) height)) break;
            }
            size--;
        }
        return size;
    }

}
