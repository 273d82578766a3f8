/*
 * Helpers around Android intents: toString renders an intent's action and extras as multi-line
 * text for logs, and sendViaSmsMessenger builds an ACTION_SENDTO intent for an SMS app and hands
 * it to ImmoUtils.startActivity.
 */
package ru.tormevex.utils.intent;

import android.content.Intent;
import android.net.Uri;

import ru.tormevex.utils.ImmoUtils;

public class UtilIntent {

	public static String toString(Intent intent) {
		String result = "";
		if (intent != null) {
			if (intent.getExtras() != null && intent.getExtras().keySet() != null) {
				for (String key : intent.getExtras().keySet()) {
					result += "\n" + key + ": " + String.valueOf(intent.getExtras().get(key));
				}
			}

			// The action goes first and the extras follow; e.g. action "A" with extra k=1 gives
			// "\n\n action: A\nk: 1\n\n". A null intent yields an empty string.
			result = "\n\n action: " + intent.getAction() + result + "\n\n";
		}

		return result;
	}

	public static void sendViaSmsMessenger(String phoneNumber, String message) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);

		if (phoneNumber != null) {
			// With a null phone number no data URI is set, and a null message adds no sms_body
			// extra.
			sendIntent.setData(Uri.parse("smsto:" + phoneNumber));
		}

		if (message != null) {
			message = message.trim();
			sendIntent.putExtra("sms_body", message);
		}

		ImmoUtils.startActivity(sendIntent);
	}

}
