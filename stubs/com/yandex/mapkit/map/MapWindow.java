// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): the window a map is shown in. It projects points
// to pixels and back (Web Mercator, north up, centred on the camera target; tilt and azimuth are not drawn).
package com.yandex.mapkit.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.yandex.mapkit.ScreenPoint;
import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;

public class MapWindow {
    private static final int TILE_SIZE = 256;
    private final View view;
    private final Map map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The window of a map view (made by the map view). */
    public MapWindow(View view) {
        this.view = view;
        this.map = new Map(this);
    }

    public Map getMap() {
        return map;
    }

    public int width() {
        return view.getWidth();
    }

    public int height() {
        return view.getHeight();
    }

    public Point screenToWorld(ScreenPoint screenPoint) {
        double size = worldSize();
        Point target = map.getCameraPosition().getTarget();
        double x = lonToX(target.getLongitude(), size) + screenPoint.getX() - width() / 2.0;
        double y = latToY(target.getLatitude(), size) + screenPoint.getY() - height() / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new Point(lat, x / size * 360 - 180);
    }

    public ScreenPoint worldToScreen(Point point) {
        double size = worldSize();
        Point target = map.getCameraPosition().getTarget();
        return new ScreenPoint((float) (lonToX(point.getLongitude(), size) - lonToX(target.getLongitude(), size) + width() / 2.0),
                (float) (latToY(point.getLatitude(), size) - latToY(target.getLatitude(), size) + height() / 2.0));
    }

    /** Draws the map (a plain ground) and its visible objects, bottom first. */
    public void draw(Canvas canvas) {
        canvas.drawColor(map.isNightModeEnabled() ? 0xFF263238 : 0xFFEDEAE2);
        for (MapObject object : visibleObjects()) {
            if (object instanceof CircleMapObject) {
                CircleMapObject circle = (CircleMapObject) object;
                ScreenPoint center = worldToScreen(circle.getGeometry().getCenter());
                float radius = circleRadius(circle);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.getFillColor());
                canvas.drawCircle(center.getX(), center.getY(), radius, paint);
                if (circle.getStrokeWidth() > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(circle.getStrokeWidth());
                    paint.setColor(circle.getStrokeColor());
                    canvas.drawCircle(center.getX(), center.getY(), radius, paint);
                }
            } else if (object instanceof PlacemarkMapObject) {
                PlacemarkMapObject placemark = (PlacemarkMapObject) object;
                ScreenPoint at = worldToScreen(placemark.getGeometry());
                CompositeIcon composite = placemark.compositeIcon();
                if (placemark.getIcon() != null) drawIcon(canvas, placemark.getIcon(), placemark.getIconStyle(), at);
                else if (composite != null) {
                    for (String name : composite.icons.keySet()) drawIcon(canvas, composite.icons.get(name), composite.styles.get(name), at);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xFF1E88E5);
                    canvas.drawCircle(at.getX(), at.getY(), defaultMarkRadius(), paint);
                }
            }
        }
    }

    /** Tells a tap at a view point to the topmost object there; true when a listener consumed it. */
    public boolean tap(ScreenPoint screenPoint) {
        List<MapObject> objects = visibleObjects();
        Point point = screenToWorld(screenPoint);
        for (int i = objects.size() - 1; i >= 0; i--) {
            MapObject object = objects.get(i);
            boolean hit = false;
            if (object instanceof CircleMapObject) {
                ScreenPoint c = worldToScreen(((CircleMapObject) object).getGeometry().getCenter());
                hit = Math.hypot(c.getX() - screenPoint.getX(), c.getY() - screenPoint.getY()) <= circleRadius((CircleMapObject) object);
            } else if (object instanceof PlacemarkMapObject) {
                PlacemarkMapObject placemark = (PlacemarkMapObject) object;
                ScreenPoint at = worldToScreen(placemark.getGeometry());
                RectF bounds = placemark.getIcon() != null ? iconBounds(placemark.getIcon(), placemark.getIconStyle(), at) : null;
                hit = bounds != null ? bounds.contains(screenPoint.getX(), screenPoint.getY())
                        : Math.hypot(at.getX() - screenPoint.getX(), at.getY() - screenPoint.getY()) <= 3 * defaultMarkRadius();
            }
            if (hit && object.tap(object, point)) return true;
        }
        return false;
    }

    /** The map view was shown: the map has loaded. */
    public void onShown() {
        map.loaded();
    }

    /** The user moved the map to this target. */
    public void onGesture(Point target, boolean finished) {
        CameraPosition c = map.getCameraPosition();
        map.moveByGesture(new CameraPosition(target, c.getZoom(), c.getAzimuth(), c.getTilt()), finished);
    }

    void redraw() {
        view.postInvalidate();
    }

    private double worldSize() {
        return TILE_SIZE * view.getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().getZoom());
    }

    private static double lonToX(double lon, double size) {
        return (lon + 180) / 360 * size;
    }

    private static double latToY(double lat, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    private List<MapObject> visibleObjects() {
        List<MapObject> objects = new ArrayList<>();
        collect(map.getMapObjects(), objects);
        return objects;
    }

    private float circleRadius(CircleMapObject circle) {
        Point center = circle.getGeometry().getCenter();
        return (float) (circle.getGeometry().getRadius() * worldSize() / (2 * Math.PI * 6378137 * Math.cos(Math.toRadians(center.getLatitude()))));
    }

    private float defaultMarkRadius() {
        return 6 * view.getResources().getDisplayMetrics().density;
    }

    private void drawIcon(Canvas canvas, ImageProvider icon, IconStyle style, ScreenPoint at) {
        Bitmap bitmap = icon != null ? icon.getImage() : null;
        if (bitmap != null) canvas.drawBitmap(bitmap, null, iconBounds(icon, style, at), paint);
    }

    private static RectF iconBounds(ImageProvider icon, IconStyle style, ScreenPoint at) {
        Bitmap bitmap = icon.getImage();
        if (bitmap == null) return new RectF(at.getX(), at.getY(), at.getX(), at.getY());
        float scale = style != null && style.getScale() != null ? style.getScale() : 1f;
        PointF anchor = style != null && style.getAnchor() != null ? style.getAnchor() : new PointF(0.5f, 0.5f);
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = at.getX() - anchor.x * w;
        float top = at.getY() - anchor.y * h;
        return new RectF(left, top, left + w, top + h);
    }

    private static void collect(MapObjectCollection collection, List<MapObject> out) {
        if (!collection.isVisible()) return;
        for (MapObject child : collection.children()) {
            if (child instanceof MapObjectCollection) collect((MapObjectCollection) child, out);
            else if (child.isVisible()) out.add(child);
        }
    }
}
