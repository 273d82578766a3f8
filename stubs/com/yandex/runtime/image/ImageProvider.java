// Stand-in for the Yandex MapKit runtime (com.yandex.android:maps.mobile is not served): gives the bitmap of
// a map icon; its id names the image (equal ids, same image).
package com.yandex.runtime.image;

import android.graphics.Bitmap;

public abstract class ImageProvider {
    public abstract String getId();

    public abstract Bitmap getImage();
}
