// Stand-in for com.adamstyrc.cookiecutter.ImageUtils (the cookie-cutter library is not served): cuts a
// bitmap to a circle.
package com.adamstyrc.cookiecutter;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public final class ImageUtils {
    private ImageUtils() {
    }

    /** The largest centred circle of the bitmap, transparent around it. */
    public static Bitmap getCircularBitmap(Bitmap source) {
        Bitmap circular = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(circular).drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, Math.min(source.getWidth(), source.getHeight()) / 2f, paint);
        return circular;
    }
}
