package ru.tormevex.utils.intent;

import android.content.Intent;
import android.net.Uri;

import ru.tormevex.utils.ImmoUtils;
import ru.tormevex.utils.logger.Log;

/**
 * Util for calls via the system dialer
 */
public class UtilIntentCall {
    private static final String TAG = "UtilIntentCall";

    /**
     * Opens the system dialer with the number; "#" and "*" of USSD codes are encoded.
     */
    public static void call(String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)));
            ImmoUtils.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "call: " + number, e);
        }
    }
}
