/*
 * Thin wrappers over android.util.Log that do nothing while the shared enable flag is false. The
 * debug and verbose variants first check whether the tag is loggable at their level and otherwise
 * fall back to Log.wtf, so their messages are still written rather than dropped.
 */
package ru.zenbeno.lib_utils.logs;

import android.util.Log;

public class UtilsLog {
	/**
	 * Global switch read by every method; volatile so a change made on one thread is seen by the
	 * others.
	 */
	public static volatile boolean enable = true;

	// ------------------------------------------------------
	// INFO
	// ------------------------------------------------------

	public static void i(String tag, String message) {
		if (enable) {
			Log.i(tag, message);
		}
	}

	// ------------------------------------------------------
	// WARNING
	// ------------------------------------------------------

	public static void w(String tag, String message) {
		if (enable) {
			Log.w(tag, message);
		}
	}

	public static void w(String tag, String message, Throwable t) {
		if (enable) {
			Log.w(tag, message, t);
		}
	}

	// ------------------------------------------------------
	// ERROR
	// ------------------------------------------------------

	public static void e(String tag, String message) {
		if (enable) {
			Log.e(tag, message);
		}
	}

	public static void e(String tag, Throwable t) {
		if (enable) {
			Log.e(tag, "Error", t);
		}
	}

	public static void e(String tag, String message, Throwable t) {
		if (enable) {
			Log.e(tag, message, t);
		}
	}

	// ------------------------------------------------------
	// DEBUG
	// ------------------------------------------------------

	public static void d(String tag, String message) {
		if (enable) {
			try {
				// isLoggable can throw IllegalArgumentException for an invalid tag, such as an
				// overlong one; the catch below still records the message through wtf.
				if (Log.isLoggable(tag, Log.DEBUG)) {
					Log.d(tag, message);
				} else {
					Log.wtf(tag, message);
				}
			} catch (IllegalArgumentException e) {
				Log.wtf(tag, message);
			}
		}
	}

	public static void d(String tag, String message, Throwable t) {
		if (enable) {
			try {
				if (Log.isLoggable(tag, Log.DEBUG)) {
					Log.d(tag, message, t);
				} else {
					Log.wtf(tag, message, t);
				}
			} catch (IllegalArgumentException e) {
				// On this fallback path only the message is logged, without the throwable.
				Log.wtf(tag, message);
			}
		}
	}

	// ------------------------------------------------------
	// VERBOSE
	// ------------------------------------------------------

	public static void v(String tag, String message) {
		if (enable) {
			try {
				// Same scheme as debug at VERBOSE level: a tag that is not loggable sends the
				// message to wtf instead.
				if (Log.isLoggable(tag, Log.VERBOSE)) {
					Log.v(tag, message);
				} else {
					Log.wtf(tag, message);
				}
			} catch (IllegalArgumentException e) {
				Log.wtf(tag, message);
			}
		}
	}

	public static void v(String tag, String message, Throwable t) {
		if (enable) {
			try {
				if (Log.isLoggable(tag, Log.VERBOSE)) {
					Log.v(tag, message, t);
				} else {
					Log.wtf(tag, message, t);
				}
			} catch (IllegalArgumentException e) {
				Log.wtf(tag, message);
			}
		}
	}
}
