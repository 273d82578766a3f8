// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): the map view. It draws the map of its window (a
// plain ground with the map objects), tells taps to the map objects, pans the camera when dragged unless it
// is non-interactive, and tells the map it has loaded once it has a size.
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.yandex.mapkit.ScreenPoint;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapWindow;

public class MapView extends FrameLayout {
    private final MapWindow mapWindow = new MapWindow(this);
    private final GestureDetector gestures;
    private boolean noninteractive;
    private boolean panning;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mapWindow.tap(new ScreenPoint(e.getX(), e.getY()));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (noninteractive) return false;
                Point target = mapWindow.screenToWorld(new ScreenPoint(getWidth() / 2f + distanceX, getHeight() / 2f + distanceY));
                panning = true;
                mapWindow.onGesture(target, false);
                return true;
            }
        });
    }

    public MapWindow getMapWindow() {
        return mapWindow;
    }

    public Map getMap() {
        return mapWindow.getMap();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void setNoninteractive(boolean noninteractive) {
        this.noninteractive = noninteractive;
    }

    public int width() {
        return mapWindow.width();
    }

    public int height() {
        return mapWindow.height();
    }

    public Point screenToWorld(ScreenPoint screenPoint) {
        return mapWindow.screenToWorld(screenPoint);
    }

    /** The map as shown; null before the view has a size. */
    public Bitmap getScreenshot() {
        if (getWidth() == 0 || getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) post(mapWindow::onShown);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mapWindow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (panning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            panning = false;
            mapWindow.onGesture(getMap().getCameraPosition().getTarget(), true);
        }
        return handled || super.onTouchEvent(event);
    }
}
