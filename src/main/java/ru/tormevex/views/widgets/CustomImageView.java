package ru.tormevex.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ru.tormevex.views.R;

/**
 * Implementation of {@link AppCompatImageView} with round corners
 */
public class CustomImageView extends AppCompatImageView {
    //<editor-fold defaultstate="collapsed" desc="Private static">
    private static final String TAG = "CustomImageView";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Private vars">
    private Integer cornerRadius;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors & lifecycle">
    public CustomImageView(final Context context) {
        super(context);
        init(context, null, 0);
    }

    public CustomImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Reads cornerRadius from XML as a pixel size. When the attribute is absent it is 0, and no
     * clipping happens. The TypedArray is recycled in finally, so it is returned even if reading
     * throws.
     */
    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView);
        try {
            cornerRadius = a.getDimensionPixelSize(R.styleable.CustomImageView_cornerRadius, 0);
        } finally {
            a.recycle();
        }
    }
    //</editor-fold>

    @Override
    protected void onDraw(Canvas canvas) {

        getDrawable();
        // A null or zero radius skips clipping entirely, so the view draws like a plain
        // AppCompatImageView.
        if (cornerRadius != null && cornerRadius != 0) {
            Path clipPath = new Path();
            // The rounded rect covers the whole view, padding included, not only the drawable's
            // area.
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // The clip must be set before super.onDraw. Otherwise the drawable is painted outside
            // the rounded corners.
            canvas.clipPath(clipPath);

        }
        super.onDraw(canvas);
    }

    /**
     * <p>Set image corner radius</p>
     *
     * <p><b>Note:</b> This method will refresh UI. Use it from UI thread</p>
     * @param cornerRadius Corner radius in pixels. <code>0</code> to disable rounded corners
     */
    public void setCornerRadius(Integer cornerRadius) {
        // Null is accepted, and onDraw treats it like 0.
        this.cornerRadius = cornerRadius;
        invalidate();
    }
}
