/*
 * Looks up Android resources through the application context that ImmoUtils.getContext() returns,
 * either by numeric id or by resource name. Name lookups go through getResourceByName, which maps
 * a name, a type ("id", "color", "string" or "drawable") and a package to an id with
 * Resources.getIdentifier. The id is then passed to the matching id-based getter. Of the getters,
 * only getString catches failures; the color, drawable and int-array getters let a
 * Resources.NotFoundException reach the caller.
 */
package ru.tormevex.utils.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import ru.tormevex.utils.ImmoUtils;

public class UtilResources {
	
	/**
	 * On API 23 and above Context.getColor is called directly; older versions go through
	 * ContextCompat.
	 */
	public static int getColor(int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ImmoUtils.getContext().getColor(resId);
		} else {
			return ContextCompat.getColor(ImmoUtils.getContext(), resId);
		}
	}
	
	/**
	 * Same version split as the single-argument getColor, but it uses the caller's context instead
	 * of the global one.
	 */
	public static int getColor(int resId, Context ctx) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ctx.getColor(resId);
		} else {
			return ContextCompat.getColor(ctx, resId);
		}
	}
	
	/**
	 * Any exception, such as an unknown id, is printed and turns into a null result.
	 */
	public static String getString(int resId) {
		String res = null;
		try {
			res = ImmoUtils.getContext().getResources().getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * The split here is at API 21, where Context.getDrawable appeared.
	 */
	public static Drawable getDrawable(int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return ImmoUtils.getContext().getDrawable(resId);
		} else {
			return ContextCompat.getDrawable(ImmoUtils.getContext(), resId);
		}
	}
	
	/**
	 * A null package falls back to the app's own package name. getIdentifier returns 0 when
	 * nothing matches, and callers pass that 0 on unchecked.
	 */
	public static int getResourceByName(String aString, String defType, String defPackage) {
		if (defPackage == null) {
			defPackage = ImmoUtils.getPackageName();
		}
		return ImmoUtils.getContext().getResources().getIdentifier(aString, defType, defPackage);
	}
	
	public static int getResId(String aString, String defPackage) {
		return getResourceByName(aString, "id", defPackage);
	}
	
	public static int getResId(String aString) {
		return getResourceByName(aString, "id", null);
	}
	
	public static int getResIdColor(String aString, String defPackage) {
		return getResourceByName(aString, "color", defPackage);
	}
	
	public static int getResIdString(String aString, String defPackage) {
		return getResourceByName(aString, "string", defPackage);
	}
	
	public static int getResIdDrawable(String aString, String defPackage) {
		return getResourceByName(aString, "drawable", defPackage);
	}
	
	/**
	 * Example: getColor("accent", null) resolves "accent" as a color in the app package, then
	 * reads that id. An unknown name gives id 0, which throws.
	 */
	public static int getColor(String aString, String defPackage) {
		return getColor(getResIdColor(aString, defPackage));
	}
	
	public static String getString(String aString, String defPackage) {
		return getString(getResIdString(aString, defPackage));
	}
	
	public static Drawable getDrawable(String aString, String defPackage) {
		return getDrawable(getResIdDrawable(aString, defPackage));
	}
	
	public static int getColor(String aString) {
		return getColor(getResIdColor(aString, null));
	}
	
	/**
	 * An unknown name yields id 0, and getString(int) catches the failure, so the result is null.
	 */
	public static String getString(String aString) {
		return getString(getResIdString(aString, null));
	}
	
	public static Drawable getDrawable(String aString) {
		return getDrawable(getResIdDrawable(aString, null));
	}
	
	public static int[] getIntArray(int resId) {
		return ImmoUtils.getContext().getResources().getIntArray(resId);
	}
}
