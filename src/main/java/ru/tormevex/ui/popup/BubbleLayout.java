package ru.tormevex.ui.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A rounded bubble around its children with a triangular arrow on its top or bottom side.
 * Room for the arrow is added to the padding of that side.
 */
public class BubbleLayout extends FrameLayout {

    private static final float ARROW_WIDTH_DP = 16;
    private static final float ARROW_HEIGHT_DP = 8;
    private static final float CORNER_RADIUS_DP = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float arrowWidth;
    private final float arrowHeight;
    private final float cornerRadius;
    private ArrowDirection arrowDirection = ArrowDirection.BOTTOM;
    /** x of the arrow tip from the left edge, in pixels; negative means the middle */
    private float arrowPosition = -1;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        arrowWidth = ARROW_WIDTH_DP * density;
        arrowHeight = ARROW_HEIGHT_DP * density;
        cornerRadius = CORNER_RADIUS_DP * density;
        paint.setColor(Color.WHITE);
        setWillNotDraw(false);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) arrowHeight);
    }

    public void setArrowDirection(ArrowDirection direction) {
        if (direction == arrowDirection) {
            return;
        }
        int arrow = (int) arrowHeight;
        if (direction == ArrowDirection.TOP) {
            setPadding(getPaddingLeft(), getPaddingTop() + arrow, getPaddingRight(), getPaddingBottom() - arrow);
        } else {
            setPadding(getPaddingLeft(), getPaddingTop() - arrow, getPaddingRight(), getPaddingBottom() + arrow);
        }
        arrowDirection = direction;
        invalidate();
    }

    public void setArrowPosition(float position) {
        arrowPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        boolean top = arrowDirection == ArrowDirection.TOP;
        rect.set(0, top ? arrowHeight : 0, width, top ? height : height - arrowHeight);

        float tip = arrowPosition < 0 ? width / 2 : arrowPosition;
        float half = arrowWidth / 2;
        tip = Math.max(cornerRadius + half, Math.min(width - cornerRadius - half, tip));

        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        Path arrow = new Path();
        if (top) {
            arrow.moveTo(tip - half, rect.top);
            arrow.lineTo(tip, 0);
            arrow.lineTo(tip + half, rect.top);
        } else {
            arrow.moveTo(tip - half, rect.bottom);
            arrow.lineTo(tip, height);
            arrow.lineTo(tip + half, rect.bottom);
        }
        arrow.close();
        path.op(arrow, Path.Op.UNION);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
