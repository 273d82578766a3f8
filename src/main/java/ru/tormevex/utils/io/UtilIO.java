package ru.tormevex.utils.io;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * Input/output helpers
 */
public class UtilIO {

    /**
     * @return true when no content can be read behind the uri (missing, unreadable or zero bytes)
     */
    public static boolean isEmpty(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null || in.read() == -1;
        } catch (Exception e) {
            return true;
        }
    }
}
