package ru.telvolin.connect.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import ru.telvolin.connect.R;

/**
 * Round avatar with two states: 1 shows the initials of the text on the avatar colour (or
 * gradient), 2 shows the image.
 */
public class CustomCircleAvatarImageView extends CircleImageView {

    public static final int STATE_INITIALS = 1;
    public static final int STATE_IMAGE = 2;

    private final AvatarPainter painter = new AvatarPainter(this);
    private int state = STATE_IMAGE;
    private boolean showEmptyIcon = true;

    public CustomCircleAvatarImageView(Context context) {
        this(context, null);
    }

    public CustomCircleAvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleAvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /**
     * Whether the empty avatar is shown while the view is in the image state with no image.
     */
    public void setShowEmptyIcon(boolean showEmptyIcon) {
        this.showEmptyIcon = showEmptyIcon;
        invalidate();
    }

    public String getText() {
        return painter.getText();
    }

    public void setText(String text) {
        painter.setText(text);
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

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_INITIALS) {
            painter.drawInitials(canvas);
        } else {
            super.onDraw(canvas);
            if (showEmptyIcon && getDrawable() == null) {
                Drawable empty = ContextCompat.getDrawable(getContext(), R.drawable.avatar_empty);
                if (empty != null) {
                    empty.setBounds(0, 0, getWidth(), getHeight());
                    empty.draw(canvas);
                }
            }
        }
    }
}
