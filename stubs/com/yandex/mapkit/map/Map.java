// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): the map of a map window: its objects, camera and
// settings. Camera moves are told to the camera listeners; an animated move runs for the animation's duration.
package com.yandex.mapkit.map;

import android.animation.ValueAnimator;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.ScreenPoint;
import com.yandex.mapkit.geometry.Point;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Map {
    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    private final MapWindow window;
    private final MapObjectCollection mapObjects;
    private final List<CameraListener> cameraListeners = new CopyOnWriteArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0, 0), 1, 0, 0);
    private MapLoadedListener mapLoadedListener;
    private boolean loaded;
    private boolean nightModeEnabled;
    private ValueAnimator animator;
    private CameraCallback animationCallback;

    Map(MapWindow window) {
        this.window = window;
        this.mapObjects = new MapObjectCollection(this, null);
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void move(CameraPosition position) {
        stopAnimation();
        setCamera(position, CameraUpdateReason.APPLICATION, true);
    }

    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        stopAnimation();
        CameraPosition from = cameraPosition;
        animationCallback = callback;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration((long) (animation.getDuration() * 1000));
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            boolean finished = f >= 1f;
            setCamera(new CameraPosition(new Point(
                    lerp(from.getTarget().getLatitude(), position.getTarget().getLatitude(), f),
                    lerp(from.getTarget().getLongitude(), position.getTarget().getLongitude(), f)),
                    (float) lerp(from.getZoom(), position.getZoom(), f), (float) lerp(from.getAzimuth(), position.getAzimuth(), f),
                    (float) lerp(from.getTilt(), position.getTilt(), f)), CameraUpdateReason.APPLICATION, finished);
            if (finished) {
                animator = null;
                finishAnimation(true);
            }
        });
        animator.start();
    }

    public void addCameraListener(CameraListener listener) {
        cameraListeners.add(listener);
    }

    public VisibleRegion getVisibleRegion() {
        int w = window.width();
        int h = window.height();
        return new VisibleRegion(window.screenToWorld(new ScreenPoint(0, 0)), window.screenToWorld(new ScreenPoint(w, 0)),
                window.screenToWorld(new ScreenPoint(0, h)), window.screenToWorld(new ScreenPoint(w, h)));
    }

    public boolean isNightModeEnabled() {
        return nightModeEnabled;
    }

    public void setNightModeEnabled(boolean enabled) {
        nightModeEnabled = enabled;
        redraw();
    }

    /** Called once the map view has been shown. */
    public void setMapLoadedListener(MapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    void loaded() {
        if (loaded) return;
        loaded = true;
        if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
    }

    /** A camera move made by the user's gesture. */
    void moveByGesture(CameraPosition position, boolean finished) {
        stopAnimation();
        setCamera(position, CameraUpdateReason.GESTURES, finished);
    }

    void redraw() {
        window.redraw();
    }

    private void setCamera(CameraPosition position, CameraUpdateReason reason, boolean finished) {
        cameraPosition = position;
        redraw();
        for (CameraListener listener : cameraListeners) listener.onCameraPositionChanged(this, position, reason, finished);
    }

    private void stopAnimation() {
        if (animator == null) return;
        ValueAnimator running = animator;
        animator = null;
        running.cancel();
        finishAnimation(false);
    }

    private void finishAnimation(boolean completed) {
        CameraCallback callback = animationCallback;
        animationCallback = null;
        if (callback != null) callback.onMoveFinished(completed);
    }

    private static double lerp(double from, double to, float f) {
        return from + (to - from) * f;
    }
}
