// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile is not served): a camera animation, its duration in seconds.
package com.yandex.mapkit;

public class Animation {
    public enum Type {
        SMOOTH, LINEAR
    }

    private final Type type;
    private final float duration;

    public Animation(Type type, float duration) {
        this.type = type;
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }
}
