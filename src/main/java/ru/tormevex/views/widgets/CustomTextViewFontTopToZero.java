/*
 * Sizes and draws its text by the glyph bounds of the current string, so the top of the tallest
 * glyph touches the view's top edge. calculateTextParams fills mBounds with the view's paint, and
 * onMeasure and onDraw both read it. onDraw replaces TextView drawing entirely.
 */
package ru.tormevex.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

public class CustomTextViewFontTopToZero extends CustomTextViewFont {

    private final Rect mBounds = new Rect();
    private TextPaint mPaint;

    public CustomTextViewFontTopToZero(Context context) {
        super(context);
    }

    public CustomTextViewFontTopToZero(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextViewFontTopToZero(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = calculateTextParams();

        mPaint = getPaint();

        int left = mBounds.left;
        int bottom = mBounds.bottom;

        // After this shift, mBounds.bottom - bottom equals -top, so the baseline sits exactly the
        // glyph height above it. For example, with top -30 and bottom 8, the baseline is drawn at
        // y 30 and the glyph top at 0.
        mBounds.offset(-mBounds.left, -mBounds.top);

        mPaint.setAntiAlias(true);
        mPaint.setColor(getCurrentTextColor());

        canvas.drawText(text, -left, mBounds.bottom - bottom, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateTextParams();

        // Height is the glyph extent above the baseline plus a fixed 5 pixels below it.
        setMeasuredDimension(mBounds.width() + 1, -mBounds.top + 5);
    }

    private String calculateTextParams() {
        mPaint = getPaint();
        final String text = getText().toString();
        final int textLength = text.length();
        mPaint.setTextSize(getTextSize());
        mPaint.getTextBounds(text, 0, textLength, mBounds);

        // Empty text gets zero width, so the measured width becomes 1.
        if (textLength == 0) {
            mBounds.right = mBounds.left;
        }
        return text;
    }
}
