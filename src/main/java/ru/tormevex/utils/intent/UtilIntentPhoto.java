/*
 * Starts the gallery or the camera for an image after getting the needed runtime permission, and
 * turns the result back into a Bitmap. Every launch uses REQUEST_CODE, so the activity's
 * onActivityResult must pass its arguments to getImageFromResultIntent, which accepts only that
 * code. Each open method runs its action at once when checkAndRequestPermission returns true, and
 * otherwise only from the permission callback when access is granted.
 */
package ru.tormevex.utils.intent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.annotation.StringRes;

import ru.tormevex.utils.images.UtilBitmap;
import ru.tormevex.utils.io.UtilFile;
import ru.tormevex.utils.permission.UtilPermission;
import ru.tormevex.utils.task.ITaskResult;

/**
 * Util for picking images from the gallery or the camera
 */
public class UtilIntentPhoto {

	public static final int REQUEST_CODE = 10003;

	public static void openGallery(Activity activity, @StringRes int titleRes) {
		if (UtilPermission
				.checkAndRequestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, isGranted -> {
					if (isGranted) {
						startActivityGallery(activity, titleRes);
					}
				}))
			startActivityGallery(activity, titleRes);
	}

	public static void openCamera(Activity activity) {
		if (UtilPermission.checkAndRequestPermission(activity, Manifest.permission.CAMERA, isGranted -> {
			if (isGranted) {
				startActivityCamera(activity);
			}
		}))
			startActivityCamera(activity);
	}

	/**
	 * The caller's intent is started as is, without the resolveActivity check that
	 * startActivityCamera makes.
	 */
	public static void openCamera(Activity activity, Intent intent) {
		if (UtilPermission.checkAndRequestPermission(activity, Manifest.permission.CAMERA, isGranted -> {
			if (isGranted) {
				activity.startActivityForResult(intent, REQUEST_CODE);
			}
		}))
			activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * onOpen reports whether the camera is being opened: true on the immediate path, or the
	 * granted flag from the callback.
	 */
	public static void openCamera(Activity activity, Intent intent, ITaskResult<Boolean> onOpen) {
		if (UtilPermission.checkAndRequestPermission(activity, Manifest.permission.CAMERA, isGranted -> {
			onOpen.result(isGranted);
			if (isGranted) {
				activity.startActivityForResult(intent, REQUEST_CODE);
			}
		})) {
			onOpen.result(true);
			activity.startActivityForResult(intent, REQUEST_CODE);
		}
	}

	public static Bitmap getImageFromResultIntent(Activity activity, int requestCode, int resultCode, Intent data) {
		Bitmap photo = null;
		// Returns null for another request code, a cancelled result, missing data or a load error.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
			// A gallery pick delivers a content URI; the image is loaded from it and then passed
			// with its file path to UtilBitmap.normalizeOrientation.
			if (data.getData() != null) {
				try {
					photo = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), data.getData());
					photo = UtilBitmap.normalizeOrientation(photo, UtilFile.getPath(activity, data.getData()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (data.getExtras() != null) {
				Object dataParam = data.getExtras().get("data");
				if (dataParam != null && dataParam instanceof Bitmap) {
					photo = (Bitmap) dataParam;
				}
			}
		}

		return photo;
	}

	private static void startActivityGallery(Activity activity, @StringRes int titleRes) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(Intent.createChooser(intent, activity.getString(titleRes)), REQUEST_CODE);
	}

	private static void startActivityCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When no camera app handles ACTION_IMAGE_CAPTURE nothing is launched, so no result
		// reaches onActivityResult.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivityForResult(intent, REQUEST_CODE);
		}
	}
}
