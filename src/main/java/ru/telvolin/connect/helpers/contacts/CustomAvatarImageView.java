package ru.telvolin.connect.helpers.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.abdularis.civ.CircleImageView;

import ru.telvolin.connect.ui.customviews.AvatarPainter;

/**
 * Round avatar with two states: 1 shows the initials of the text on the avatar colour (or
 * gradient), 2 shows the image. A stroke colour other than 0 draws a ring around it.
 */
public class CustomAvatarImageView extends CircleImageView {

    public static final int STATE_INITIALS = 1;
    public static final int STATE_IMAGE = 2;

    private final AvatarPainter painter = new AvatarPainter(this);
    private int state = STATE_IMAGE;

    public CustomAvatarImageView(Context context) {
        this(context, null);
    }

    public CustomAvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public String getText() {
        return painter.getText();
    }

    public void setText(String text) {
        painter.setText(text);
        invalidate();
    }

    /**
     * Size in px of the initials' text.
     */
    public void setTextSize(float size) {
        painter.setTextSize(size);
        invalidate();
    }

    public int getAvatarBackgroundColor() {
        return painter.getBackgroundColor();
    }

    public void setAvatarBackgroundColor(int color) {
        painter.setBackgroundColor(color);
        painter.setGradient(null);
        invalidate();
    }

    public void setAvatarBackgroundGradient(int startColor, int endColor) {
        painter.setGradient(new int[]{startColor, endColor});
        invalidate();
    }

    public void setStrokeColor(int color) {
        painter.setStrokeColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_INITIALS) {
            painter.drawInitials(canvas);
        } else {
            super.onDraw(canvas);
        }
        painter.drawStroke(canvas);
    }
}
