// Stand-in for com.adamstyrc.cookiecutter.CookieCutterImageView (the cookie-cutter library is not served):
// an image the user moves and pinches under a circular cut-out; init() fits the image to the circle and
// getCroppedBitmap() gives the square around the circle.
package com.adamstyrc.cookiecutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class CookieCutterImageView extends ImageView {
    private static final float CIRCLE_SHARE = 0.9f;
    private final Matrix matrix = new Matrix();
    private final Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path cutOut = new Path();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector panDetector;

    public CookieCutterImageView(Context context) {
        this(context, null);
    }

    public CookieCutterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        shade.setColor(0x99000000);
        cutOut.setFillType(Path.FillType.EVEN_ODD);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /** Scales the image to cover the circle and centres it; waits for the layout when there is none yet. */
    public void init() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        if (getWidth() == 0 || getHeight() == 0) {
            post(this::init);
            return;
        }
        float diameter = 2 * radius();
        float scale = diameter / Math.min(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f, (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        applyMatrix();
    }

    /** The image inside the square around the circle, at the view's scale. */
    public Bitmap getCroppedBitmap() {
        int size = Math.max(1, Math.round(2 * radius()));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(-(getWidth() / 2f - radius()), -(getHeight() / 2f - radius()));
            canvas.concat(matrix);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        panDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cutOut.reset();
        cutOut.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        cutOut.addCircle(getWidth() / 2f, getHeight() / 2f, radius(), Path.Direction.CW);
        canvas.drawPath(cutOut, shade);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) * CIRCLE_SHARE / 2f;
    }

    /** Keeps the circle covered by the image: no smaller than the circle, no gap at its edges. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(image);
            float diameter = 2 * radius();
            float grow = Math.max(diameter / image.width(), diameter / image.height());
            if (grow > 1) {
                matrix.postScale(grow, grow, getWidth() / 2f, getHeight() / 2f);
                image.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                matrix.mapRect(image);
            }
            float left = getWidth() / 2f - radius();
            float top = getHeight() / 2f - radius();
            float dx = image.left > left ? left - image.left : image.right < left + diameter ? left + diameter - image.right : 0;
            float dy = image.top > top ? top - image.top : image.bottom < top + diameter ? top + diameter - image.bottom : 0;
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
