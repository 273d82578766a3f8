/*
 * Receives AppsFlyer SDK callbacks. Conversion data and all failures are only written to the debug
 * log. Open-attribution data is logged too, and its "link" value is handed to the shared
 * DeeplinkHolder instance as a deep-link candidate.
 */
package ru.telvolin.connect.application.appsflyer;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

import ru.tormevex.utils.logger.Log;
import ru.telvolin.connect.utils.deeplinks.DeeplinkHolder;

/**
 * Слушатель наступления событий (конверсий).
 */
public final class AfConversionListener implements AppsFlyerConversionListener {

    private static final String TAG = "AfConversionListener";

    @Override
    public void onConversionDataSuccess(Map<String, Object> map) {
        // Logs each key with its value from the map, one log line per attribute.
        for (String attrName : map.keySet()) {
            Log.d(TAG, "attribute: " + attrName + " = " + map.get(attrName));
        }
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        Log.d(TAG, "error getting conversion data: " + errorMessage);
    }

    /**
     * Логирует атрибуты открытия и передаёт значение "link" как кандидата в диплинки.
     */
    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {

        for (String attrName : attributionData.keySet()) {

            Log.d(TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));

            // Exact, case-sensitive key match. Other attributes are only logged, and the value is
            // forwarded as it is, without checks.
            if (attrName.equals("link")) {
                DeeplinkHolder.INSTANCE.deepLinkCandidateDiscovered(attributionData.get(attrName));
            }
        }
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        Log.d(TAG, "error onAttributionFailure : " + errorMessage);
    }
}
