/*
 * Picks a phone number from the contacts app and exports a contact as a vCard file. sendIntent
 * starts an ACTION_PICK limited to phone entries under REQUEST_CODE_CONTACT, and the caller must
 * pass the resulting onActivityResult arguments to getPhoneNumber, which reads the number from the
 * returned URI. convertToVcfFile is separate from that flow: it finds a contact by its row id,
 * asks the contacts provider for its vCard and copies it into a file.
 */
package ru.tormevex.utils.intent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.logger.Log;

public class UtilIntentContacts {

	private static final String TAG = "UtilIntentContacts";

	/**
	 * Ties sendIntent to getPhoneNumber; a result with any other request code is logged and gives
	 * null.
	 */
	private static final int REQUEST_CODE_CONTACT = 1;

	public static void sendIntent(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		activity.startActivityForResult(intent, REQUEST_CODE_CONTACT);
	}

	/**
	 * Returns null when the code does not match, the pick was cancelled, the query gives no cursor
	 * or the row has no number; otherwise returns the number after
	 * UtilFormatMsisdn.clearFormatting.
	 */
	public static String getPhoneNumber(Activity activity, int requestCode, int resultCode, Intent data) {
		// check whether the result is ok
		if (requestCode == REQUEST_CODE_CONTACT && resultCode == Activity.RESULT_OK) {
			// Get Uri of contact which was clicked.
			Uri contactUri = data.getData();

			// query the contact phone number
			String selectionFields[] = {
					ContactsContract.CommonDataKinds.Phone.NUMBER};

			// The picker was typed with Phone.CONTENT_TYPE, so the URI points at a phone data row
			// and only the NUMBER column is requested.
			Cursor cursor = activity.getContentResolver().query(contactUri, selectionFields, null, null, null);

			if (cursor == null) {
				Log.i(TAG, "Cursor is null. Uri: " + contactUri.toString());
			} else {
				cursor.moveToFirst();
				int column = cursor.getColumnIndex(selectionFields[0]);
				String phone = cursor.getString(column);

				if (phone != null) {
					phone = UtilFormatMsisdn.clearFormatting(phone);
					// Closed here as well because this branch returns early.
					cursor.close();
					return phone;
				} else {
					Log.i(TAG, "Phone number is null");
				}

				// Release the cursor.
				cursor.close();
			}
		} else {
			Log.i(TAG, "Request code: " + requestCode + " Result code: " + resultCode);
		}

		return null;
	}

	public static boolean convertToVcfFile(Activity activity, int contactId, File vcfFile) {
		// The _id selects a single contact; its lookup key is then needed to build the vCard URI.
		String selection = "_id = " + contactId;
		Cursor cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, selection, null,
				null);
		if (cursor != null && cursor.moveToFirst()) {
			String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
			try {
				AssetFileDescriptor fd = activity.getContentResolver().openAssetFileDescriptor(uri, "r");
				if (fd != null) {
					// Deleted first because the output stream below opens in append mode;
					// otherwise the new vCard would follow the old content.
					if (vcfFile.exists()) {
						vcfFile.delete();
					}
					FileInputStream fis = new FileInputStream(fd.getFileDescriptor());
					FileOutputStream fos = null;
					try {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						int read;
						// Reads the whole vCard into memory in 4096-byte chunks before writing it
						// out in one go.
						while ((read = fis.read(buffer)) != -1) {
							bos.write(buffer, 0, read);
						}
						byte[] data = bos.toByteArray();
						String vcfFileContents = new String(data);
						fos = new FileOutputStream(vcfFile, true);
						fos.write(vcfFileContents.getBytes());
					} finally {
						// Nested finally blocks close the output, the input and the descriptor in
						// turn, so each is closed even if an earlier close throws.
						try {
							if (fos != null) {
								fos.close();
							}
						} finally {
							try {
								fis.close();
							} finally {
								fd.close();
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure while opening or copying closes the cursor and returns false.
				e.printStackTrace();
				cursor.close();
				return false;
			}
			cursor.close();
			return true;
		} else {
			Log.i(UtilIntentContacts.class.getSimpleName(), "ERROR: convertToVcfFile cant find contact, cursor == null");
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
}
