package ru.tormevex.utils.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import ru.tormevex.utils.ImmoUtils;
import ru.tormevex.utils.R;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.network.UtilUrl;

/**
 * Util for open url in system browser
 */
public class UtilIntentUrl {
    private static final String TAG = "UtilIntentUrl";
    private static final String URL_SCHEME_HTTP = "http://";
    private static final String URL_SCHEME_HTTPS = "https://";
    private static final String URL_SCHEME_SEPARATOR = "//";
    private static final String URL_SCHEME_SEPARATOR_FULL = "://";
    private static final String URL_PLAY_LOCAL = "market://details?id=";
    private static final String URL_PLAY_WEB = "http://play.google.com/store/apps/details?id=";
    private static final String PDF_TYPE = "application/pdf";
    private static final String PDF_EXT = ".pdf";
    /**
     * Also matches ".pdf?", so a PDF link with query arguments still counts as a file, e.g.
     * "a.pdf?x=1".
     */
    private static final String PDF_EXT_WITH_ARGUMENTS = PDF_EXT + "?";

    /**
     * open url in browser or external app
     */
    public static void openUrl(String value) {
        // Parse and start failures are only logged.
        try {
            Uri url = Uri.parse(value);
            Intent i = new Intent(Intent.ACTION_VIEW, url);
            ImmoUtils.startActivity(i);
        } catch (Exception e) {
            Log.e(TAG, "Url processing error!", e);
        }
    }

    /**
     * open url in activity
     */
    public static void openURL(Class<?> webActivity, String data) {
        openURL(webActivity, data, true, null, null);
    }

    /**
     * open url in activity
     */
    public static void openURL(Class<?> webActivity, String data, boolean showConfirm) {
        openURL(webActivity, data, showConfirm, null, null);
    }

    /**
     * open url in activity
     */
    public static void openURL(Class<?> webActivity, String data, String title, String text) {
        openURL(webActivity, data, true, title, text);
    }

    /**
     * open url in activity
     */
    public static void openURL(Class<?> webActivity, String data, boolean showConfirm, String title, String text) {
        // The extras "url", "confirm_show", "confirm_title" and "confirm_text" are what
        // webActivity receives. Title and text are left out when null.
        Intent intent = new Intent(ImmoUtils.getContext(), webActivity);
        intent.setType("URL");
        intent.putExtra("url", data);
        intent.putExtra("confirm_show", showConfirm);
        if (title != null) {
            intent.putExtra("confirm_title", title);
        }
        if (text != null) {
            intent.putExtra("confirm_text", text);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ImmoUtils.startActivity(intent);
    }

    /**
     * A null package opens this app's own page. The store scheme is tried first, and the web page
     * is opened if starting it throws.
     */
    public static void market(String packageName) {
        if (packageName == null) {
            packageName = ImmoUtils.getPackageName();
        }
        String url = URL_PLAY_LOCAL + packageName;
        String urlInWeb = URL_PLAY_WEB + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            ImmoUtils.startActivity(intent);
        } catch (Exception e) {
            openUrl(urlInWeb);
        }
    }

    /**
     * verify and add a scheme in the url
     * @param url input url
     * @return correct local url
     */
    public static String normalizeUrl(String url) {
        // A scheme without "//" after it, e.g. "tel:123" or "mailto:a@b.ru", is kept too.
        if (!TextUtils.isEmpty(url) && !url.contains(URL_SCHEME_SEPARATOR_FULL)
                && !url.matches("(?s)[a-zA-Z][a-zA-Z0-9+-]*:.*")) {
            if (url.startsWith(URL_SCHEME_SEPARATOR)) {
                url = "http:" + url;
            } else {
                url = URL_SCHEME_HTTP + url;
            }
        }
        return url;
    }

    /**
     * Opens the file supported by android in the system application
     *
     * @param context
     * @param path    the url to the file
     */
    public static void openUrl(Context context, String path) {
        Intent intent = intent(path);
        openUrl(context, intent, path);
    }

    /**
     * Opens the url in the specified activity inside the application and if not found externally
     *
     * @param context
     * @param activityClass - target Activity
     * @param path - url to web page
     */
    public static void openUrl(Context context, Class<?> activityClass, String path) {
        // The order matters here. PDF links go to a viewer first, and any non-http(s) link goes
        // out externally, so only http(s) links reach activityClass.
        String normalizeUrl = normalizeUrl(path);

        if (openFile(context, normalizeUrl) || isExternalDeepLink(context, normalizeUrl, true)) {
            return;
        }

        Uri url = UtilUrl.getUri(normalizeUrl);
        if (url != null) {
            Intent intent = new Intent(context, activityClass);
            intent.setData(url);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            openUrl(context, intent, path);
        }
    }

    /**
     * open file or url
     *  @param context
     * @param path
     * @return true if opened a supported application for opening
     */
    public static boolean openFile(Context context, String path) {
        // A non-PDF path yields a null intent, so this returns false without showing a toast.
        return openUrl(context, intentFile(path), path);
    }

    /**
     * Open pdf file
     *
     * @return true if file found
     */
    public static boolean openPdf(Context context, String path) {
        String normalizeUrl = normalizeUrl(path);
        // Unlike openFile, the path is opened as PDF whatever its extension.
        return openUrl(context, intentPdf(normalizeUrl, false), normalizeUrl);
    }

    /**
     * get url intent
     */
    public static Intent intent(String path) {
        Intent result = null;
        String normalizeUrl = normalizeUrl(path);
        // PDF paths get an intent typed as PDF. Anything else gets a plain VIEW intent on the
        // normalized url.
        if ((result = intentFile(normalizeUrl)) != null) {
            return result;
        }
        Uri url = parseUrl(normalizeUrl);
        if (url != null) {
            result = new Intent(Intent.ACTION_VIEW, url);
        }
        return result;
    }

    private static Intent intentFile(String path) {
        return intentPdf(path, true);
    }

    private static Intent intentPdf(String path, boolean onlyFiles) {
        // With onlyFiles set, the path must end in ".pdf" or contain ".pdf?". Without it, any
        // non-empty path is accepted.
        if (!TextUtils.isEmpty(path) && (!onlyFiles || path.endsWith(PDF_EXT) || path.contains(PDF_EXT_WITH_ARGUMENTS))) {
            Uri url = parseUrl(path);
            if (url != null) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(url, PDF_TYPE);
                return i;
            }
        }
        return null;
    }

    /**
     * Opens the application page in the Google Play
     */
    public static void market(Context context) {
        market(context, null);
    }

    /**
     * Opens an external link in the Google Play or a system browser
     *
     * @return true if the deep link corresponds to external
     */
    public static boolean isExternalDeepLink(Context context, String deepLink, boolean mayRedirectToExternal) {
        // The scheme check ignores case, and an external link is opened as given. Any scheme
        // other than http or https counts as external, e.g. "tel:123".
        String loweCaseDeepLink = deepLink.toLowerCase();
        boolean isExternal = !loweCaseDeepLink.startsWith(URL_SCHEME_HTTP) && !loweCaseDeepLink.startsWith
                (URL_SCHEME_HTTPS);
        if (isExternal && mayRedirectToExternal) {
            openUrl(context, deepLink);
        }
        return isExternal;
    }

    /**
     * Opens the application by packageName page in the Google Play
     */
    private static void market(Context context, String packageName) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        String url = URL_PLAY_LOCAL + packageName;
        String urlInWeb = URL_PLAY_WEB + packageName;
        // Falls back to the web page when no store app resolves or starting it fails.
        Uri uri = parseUrl(url);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            if (openUrl(context, intent, url)) {
                return;
            }
        }
        openUrl(context, urlInWeb);
    }

    /**
     * Returns false without a toast for a null context or intent. Otherwise, when nothing resolves
     * or the start throws, it shows an error toast naming the intent's scheme.
     */
    private static boolean openUrl(Context context, Intent intent, String url) {
        boolean opened = true;
        if (context == null || intent == null) {
            return false;
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                opened = false;
                Log.e(TAG, "No applications supporting url: " + url, e);
            }
        } else {
            opened = false;
            Log.w(TAG, "No applications supporting url: " + url);
        }
        if (!opened) {
            Toast.makeText(context, context.getString(R.string.error_no_app, intent.getScheme()), Toast.LENGTH_LONG)
                    .show();
        }
        return opened;
    }

    /**
     * Returns null instead of propagating a parse exception.
     */
    private static Uri parseUrl(String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            Log.e(TAG, "Url parsing error!", e);
        }
        return uri;
    }

}
