/*
 * Opens the system chooser to send mail, with or without one attached file, and reports the
 * outcome with the RESULT_ codes. The plain variant uses ACTION_SENDTO with a mailto: URI, so only
 * mail apps match. The attachment variant uses ACTION_SEND, which non-mail apps accept too; it
 * lists the mailto: handlers, collects each ACTION_SEND receiver whose activity is not among them,
 * and on Android N and later hides those from the chooser. contain does the membership test.
 */
package ru.tormevex.utils.intent;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;
import androidx.core.util.ObjectsCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.tormevex.utils.ImmoUtils;
import ru.tormevex.utils.logger.Log;

/**
 * Util for send mail via any mail agent
 */
public class UtilIntentMail {

	/**
	 * Return codes of sendMail; RESULT_ACTIVITY_NOT_STARTED comes only from the attachment
	 * variant.
	 */
	public static int RESULT_SUCCESS = 0;
	public static int RESULT_CLIENT_NOT_FOUND = 1;
	public static int RESULT_ACTIVITY_NOT_STARTED = 2;

	private static final String TAG = "UtilIntentMail";
	/**
	 * Passed to FileProvider.getUriForFile; it has to match a provider declared in the manifest,
	 * and the file must lie in that provider's configured paths or getUriForFile throws.
	 */
	private static final String FILE_PROVIDER_AUTHORITY = "com.mts.talker.fileprovider";

	/**
	 * send mail with toAddress recipients
	 *
	 * @param addresses - toAddresses array
	 * @param subject   - subject string value
	 *
	 * @return RESULT_SUCCESS - success
	 * RESULT_CLIENT_NOT_FOUND - activity not found
	 */
	public static int sendMail(String[] addresses, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
		intent.setData(Uri.parse("mailto:")); // only email apps should handle this
		intent.putExtra(Intent.EXTRA_EMAIL, addresses);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);

		// The chooser starts only if at least one app resolves the intent; no launch exception is
		// caught in this variant.
		if (intent.resolveActivity(ImmoUtils.getContext().getPackageManager()) != null) {
			ImmoUtils.startActivity(Intent.createChooser(intent, "Отправить с помощью:"));
			return RESULT_SUCCESS;
		} else {
			return RESULT_CLIENT_NOT_FOUND;
		}
	}

	/**
	 * send mail with toAddresses and attached files
	 *
	 * @param addresses - toAddresses array
	 * @param subject   - subject string value
	 * @param file      attached file
	 *
	 * @return RESULT_SUCCESS - success
	 * RESULT_CLIENT_NOT_FOUND - activity not found
	 * RESULT_ACTIVITY_NOT_STARTED - activity not started
	 */
	public static int sendMail(String[] addresses, String subject, String text, File file) {
		Log.i(TAG, "Создаем намерение для запуска диалога выбора способа отправки логов ");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/*");
		intent.putExtra(Intent.EXTRA_EMAIL, addresses);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);

		// A content URI rather than a file path, so the receiving app reads the file through the
		// read grant added below.
		Uri uri = FileProvider.getUriForFile(ImmoUtils.getContext(), FILE_PROVIDER_AUTHORITY, file);

		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		PackageManager packageManager = ImmoUtils.getContext().getPackageManager();
		List<ComponentName> componentNames = new ArrayList<>();
		// Получаем список только тех приложений, которые поддерживают отправку почты
		List<ResolveInfo> mailToAppsList =
				packageManager.queryIntentActivities(new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("mailto", "", null)), 0);

		// With no mailto: handler nothing is excluded, and the chooser shows every ACTION_SEND
		// receiver.
		if (!mailToAppsList.isEmpty()) {
			List<ResolveInfo> receivers = packageManager.queryIntentActivities(intent, 0);
			Log.i(TAG, "Общий список дополнительных почтовых программ - " + receivers.size());
			for (ResolveInfo resolveInfo : receivers) {
				// E.g. if the mailto: list holds activity X and the send receivers are X and Y,
				// only Y is collected and later hidden.
				if (!contain(resolveInfo, mailToAppsList)) {
					Log.i(TAG, "Добавляем в список почтовых программ - " +
							resolveInfo.activityInfo.packageName);
					componentNames.add(new ComponentName(resolveInfo.activityInfo.packageName,
							resolveInfo.activityInfo.name));

					Log.i(TAG, "Добавили в список почтовых программ - " +
							resolveInfo.activityInfo.packageName);
				}
			}
		}
		Log.i(TAG, "Количество почтовых программ в списке- " + componentNames.size());
		if (intent.resolveActivity(packageManager) != null) {
			Intent chooser = Intent.createChooser(intent, "Отправить с помощью:");
			// EXTRA_EXCLUDE_COMPONENTS is honoured only from API 24, so older devices show the
			// full list.
			if (!componentNames.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, componentNames.toArray(new ComponentName[0]));
			}
			try {
				Log.i(TAG, "Запускаем диалог выбора почтовых программ");
				ImmoUtils.startActivity(chooser);
				Log.i(TAG, "Открыт диалог выбора почтовых программ");
			} catch (ActivityNotFoundException e) {
				return RESULT_ACTIVITY_NOT_STARTED;
			}
			return RESULT_SUCCESS;
		} else {
			return RESULT_CLIENT_NOT_FOUND;
		}
	}

	/**
	 * Matches by activity class name alone; package names are not compared.
	 */
	private static boolean contain(ResolveInfo one, List<ResolveInfo> two) {
		for (ResolveInfo infoTwo : two) {
			if (ObjectsCompat.equals(one.activityInfo.name, infoTwo.activityInfo.name)) {
				return true;
			}
		}
		return false;
	}

}
