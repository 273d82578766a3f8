/*
 * Wraps android.util.Log behind one volatile switch. While enable is true, each method forwards
 * its tag, message and throwable to the platform logger; while it is false, every call does
 * nothing. Info, warning and error calls pass straight through, while debug and verbose calls
 * first ask isLoggable about the tag and level.
 */
package ru.tormevex.utils.logger;

public class Log {
    /**
     * Volatile, so a change made on one thread is seen by logging calls on other threads without
     * locking.
     */
    public static volatile boolean enable = true;

    public static void i(String tag, String message) {
        if (enable) {
            android.util.Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (enable) {
            android.util.Log.w(tag, message);
        }
    }

    public static void w(final String tag, final String message, Throwable e) {
        if (enable) {
            android.util.Log.w(tag, message, e);
        }
    }

    /**
     * The throwable is logged under the fixed message "Error".
     */
    public static void e(final String tag, final Throwable e) {
        if (enable) {
            android.util.Log.e(tag, "Error", e);
        }
    }

    public static void e(final String tag, final String message) {
        if (enable) {
            android.util.Log.e(tag, message);
        }
    }

    public static void e(final String tag, final String message, Throwable e) {
        if (enable) {
            android.util.Log.e(tag, message, e);
        }
    }

    public static void d(final String tag, final String message) {
        if (enable) {
            try {
                if (android.util.Log.isLoggable(tag, android.util.Log.DEBUG)) {
                    android.util.Log.d(tag, message);
                } else {
                    // When the tag is not enabled for DEBUG, the message is still written, at the
                    // assert level through wtf, instead of being skipped.
                    android.util.Log.wtf(tag, message);
                }
            } catch (IllegalArgumentException e) {
                // isLoggable throws IllegalArgumentException for tags it rejects, such as overlong
                // ones; the message is then written through wtf without any level check.
                android.util.Log.wtf(tag, message);
            }
        }
    }

    public static void d(final String tag, final String message, Throwable e) {
        if (enable) {
            try {
                if (android.util.Log.isLoggable(tag, android.util.Log.DEBUG)) {
                    android.util.Log.d(tag, message, e);
                } else {
                    android.util.Log.wtf(tag, message, e);
                }
            } catch (IllegalArgumentException ignored) {
                // This fallback passes only tag and message, so the throwable's stack trace is not
                // written on this path.
                android.util.Log.wtf(tag, message);
            }
        }
    }

    public static void v(final String tag, final String message) {
        if (enable) {
            try {
                if (android.util.Log.isLoggable(tag, android.util.Log.VERBOSE)) {
                    android.util.Log.v(tag, message);
                } else {
                    android.util.Log.wtf(tag, message);
                }
            } catch (IllegalArgumentException ignored) {
                android.util.Log.wtf(tag, message);
            }
        }
    }

    public static void v(final String tag, final String message, Throwable e) {
        if (enable) {
            try {
                if (android.util.Log.isLoggable(tag, android.util.Log.VERBOSE)) {
                    android.util.Log.v(tag, message, e);
                } else {
                    android.util.Log.wtf(tag, message, e);
                }
            } catch (IllegalArgumentException ignored) {
                android.util.Log.wtf(tag, message);
            }
        }
    }
}
