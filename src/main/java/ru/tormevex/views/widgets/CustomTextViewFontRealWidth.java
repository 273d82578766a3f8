/*
 * Lays out and draws its text as a single line sized to the glyph bounds of the string, not to
 * TextView's usual layout. calculateTextParams measures the current text into mBounds with the
 * view's paint. onMeasure takes the width from those bounds and the height from the font's top
 * metric plus fontBottomSize. onDraw skips super and draws the string directly, shifted so the
 * leftmost glyph pixel sits at x 0.
 */
package ru.tormevex.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.views.R;

public class CustomTextViewFontRealWidth extends CustomTextViewFont {
    private final Rect mBounds = new Rect();
    private TextPaint mPaint;

    private Integer fontBottomSize = null;

    public CustomTextViewFontRealWidth(Context context) {
        super(context);
    }

    public CustomTextViewFontRealWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomTextViewFontRealWidth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextViewFontRealWidth);

            // -1 means the attribute is unset; a negative value leaves fontBottomSize null so
            // calculateTextParams derives it.
            float fontBottomSizeValue = a.getInteger(R.styleable.CustomTextViewFontRealWidth_fontBottomSize, -1);
            if(fontBottomSizeValue >= 0){
                fontBottomSize = (int) fontBottomSizeValue;
            }

            a.recycle();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        String text = calculateTextParams();

        mPaint = getPaint();

        int left = mBounds.left;
        int bottom = mBounds.bottom;
        int top = mBounds.top;

        // After this offset, mBounds.bottom - bottom equals -fontMetrics.top, so the baseline
        // lands where the font's top line touches y 0. For example, with fontMetrics.top -40 and
        // bottom 10, the text is drawn at y 40.
        mBounds.offset(-mBounds.left, (int) -mPaint.getFontMetrics().top);

        mPaint.setAntiAlias(true);
        mPaint.setColor(getCurrentTextColor());

        canvas.drawText(text, -left, mBounds.bottom - bottom, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateTextParams();

        // Relies on calculateTextParams having filled fontBottomSize. The +1 keeps the width at
        // least 1 for empty text.
        setMeasuredDimension(mBounds.width() + 1, (int)(-mPaint.getFontMetrics().top + fontBottomSize));
    }

    private String calculateTextParams() {
        mPaint = getPaint();
        final String text = getText().toString();
        final int textLength = text.length();
        mPaint.setTextSize(getTextSize());
        mPaint.getTextBounds(text, 0, textLength, mBounds);

        // Forces zero width for an empty string.
        if (textLength == 0) {
            mBounds.right = mBounds.left;
        }

        // Computed once and then kept, so later text size changes do not update it. The value is
        // what pxToDp returns for the text size, times 0.32 and truncated: a result of 16 gives 5.
        if(fontBottomSize == null) {
            fontBottomSize = (int) (UtilDisplay.pxToDp(getContext(), (int) mPaint.getTextSize()) * 0.32);
        }

        return text;
    }
}
