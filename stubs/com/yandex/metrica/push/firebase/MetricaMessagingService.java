// Stand-in for com.yandex.metrica.push.firebase.MetricaMessagingService (AppMetrica Push, mobmetricapushlib, is
// not served): takes the AppMetrica pushes out of Firebase messages. A push of AppMetrica carries its campaign
// under the data key "yamp"; with no campaign service to report to, it is logged. Other messages are not its.
package com.yandex.metrica.push.firebase;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.yandex.metrica.push.YandexMetricaPush;

public class MetricaMessagingService {
    private static final String TAG = "MetricaPush";
    private static final String PAYLOAD_KEY = "yamp";

    public void processPush(Context context, RemoteMessage message) {
        String payload = message.getData().get(PAYLOAD_KEY);
        if (payload == null) return;
        if (!YandexMetricaPush.isInitialized()) Log.w(TAG, "Push before YandexMetricaPush.init");
        Log.i(TAG, "Push campaign received: " + payload);
    }
}
