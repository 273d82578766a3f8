package ru.tormevex.utils.format;

public class UtilFormatLink {

    private static final String TAG = "UtilLink";

    /**
     * Добавление https:// если нет
     */
    public static String addHttpsPrefixIfNotExists(String url) {
        if (url == null || url.length() == 0) return url;
        if (!(url.trim().startsWith("http://"))
                && !(url.trim().startsWith("https://"))) {
            url = "https://" + url;
        }

        return url;
    }

    /**
     * Добавление http:// если нет
     */
    public static String addHttpPrefixIfNotExists(String url) {
        if (url == null || url.length() == 0) return url;
        if (!(url.trim().startsWith("http://"))
                && !(url.trim().startsWith("https://"))) {
            url = "http://" + url;
        }

        return url;
    }

    /**
     * Является ли ссылка полной
     */
    public static boolean isFullLink(String url) {
        if (url == null || url.length() == 0) return false;
        if (url.trim().startsWith("http://")) return true;
        if (url.trim().startsWith("https://")) return true;
        return false;
    }

    /**
     * Убирает префиксы "http://", "https://", "."
     */
    public static String removeHttpPrefix(String url) {

        if(url == null || url.length() == 0) return url;

        // Проверки выполняются по исходной строке
        String result = url;

        if (url.trim().startsWith("https://")) {
            result = url.trim().replace("https://", "");
        }

        if (url.trim().startsWith("http://")) {
            result = result.trim().replace("http://", "");
        }

        // A leading dot removes every dot in the result: ".example.com" becomes "examplecom".
        if (url.trim().startsWith(".")) {
            result = result.trim().replace(".", "");
        }

        return result;
    }
}
