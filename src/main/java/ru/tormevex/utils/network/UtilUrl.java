package ru.tormevex.utils.network;

import android.net.Uri;
import android.text.TextUtils;

import ru.tormevex.utils.logger.Log;

/**
 * Url helpers
 */
public class UtilUrl {
    private static final String TAG = "UtilUrl";

    /**
     * @return the parsed url, or null for empty text or text that is not a url with a scheme
     */
    public static Uri getUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url.trim());
            return TextUtils.isEmpty(uri.getScheme()) ? null : uri;
        } catch (Exception e) {
            Log.e(TAG, "getUri: " + url, e);
            return null;
        }
    }
}
