/*
 * Gathers unhandled exceptions and the app's logcat output into report text and log files.
 * saveError stores each exception, newest first, in the common preferences under app_exceptions
 * and mirrors it in errorsCache; hasErrors, getErrors and clearErrors read and reset both copies.
 * The report builders put device info first and, when exceptions exist, place them above the log
 * under fixed headers. Log files go to external storage: updateAppLog writes one file per process
 * run, packAppLog zips the .txt files, and clearOldLogs removes files first by age and then by
 * total line count.
 */
package ru.telvolin.connect.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ru.tormevex.utils.archive.UtilZip;
import ru.tormevex.utils.device.UtilDevice;
import ru.tormevex.utils.io.UtilFile;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.logs.LogcatReader;
import ru.tormevex.utils.task.ITaskResult;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.logic.controllers.ControllerAuth;

public class HelperError {

    private static final String TAG = "HelperError";

    private static final String logPrefix = "log";
    private static final String logFormat = ".txt";
    private static final String archieveFormat = ".zip";
    /**
     * Total line budget across the kept log files; above it, deleteMostOldLogs removes the oldest
     * files.
     */
    private static final int logsMaxStringsCount = 20000;
    /**
     * Caps retries of clearOldLogs after a ConcurrentModificationException. The counter is never
     * reset, so the cap covers every call made in the process.
     */
    private static final int clearLogAttemptsLimit = 10;

    /**
     * 1000 * 60 * 60 * 24 * 2 = 172,800,000 ms.
     */
    private static final Long logsLifeTime = (long) 1000 * 60 * 60 * 24 * 2; // 2 days
    private static final Long logTimestamp = System.currentTimeMillis();
    /**
     * Fixed when the class loads, so every updateAppLog in one process overwrites the same file,
     * named log followed by that timestamp and .txt.
     */
    private static final String currentLogName = logPrefix + logTimestamp + logFormat;
    private static int clearLogAttempts = 0;


    /**
     * True if an error is cached in memory or is stored in preferences from an earlier run.
     */
    public static boolean hasErrors() {
        return errorsCache != null || HelperSp.getSpCommon().contain("app_exceptions");
    }

    private static String getErrors() {
        return errorsCache != null ? errorsCache : HelperSp.getSpCommon().loadString("app_exceptions");
    }

    public static String getErrorsWithAppLog() {
        String log = "";
        // Reads logcat with a limit of 1000; a null or empty result leaves the log part empty.
        StringBuilder logBuilder = LogcatReader.getLog(1000);
        if (logBuilder != null && logBuilder.length() > 0) {
            log = logBuilder.toString();
        }

        String errorLong;
        if (hasErrors()) {
            errorLong = "---------- Unhandled Exceptions: ----------\n\n" + getErrors();
            errorLong += "\n\n---------- Application Log: ----------\n\n" + log;
        } else {
            errorLong = log;
        }

        return getDeviceInfo() + "\n\n" + errorLong;
    }

    /**
     * Same layout as getErrorsWithAppLog, with the row count supplied by the caller. If reading
     * runs out of memory, the log part is left empty and the report is still returned.
     */
    public static String getAppLogFull(int rowsCount) {
        String log = "";
        StringBuilder logBuilder = null;
        try {
            logBuilder = LogcatReader.getLogFull(rowsCount);
        } catch (OutOfMemoryError error) {
            Log.d(TAG, error.getMessage());
        }

        if (logBuilder != null && logBuilder.length() > 0) {
            log = logBuilder.toString();
        }

        String errorLong;
        if (hasErrors()) {
            errorLong = "---------- Unhandled Exceptions: ----------\n\n" + getErrors();
            errorLong += "\n\n---------- Application Log: ----------\n\n" + log;
        } else {
            errorLong = log;
        }

        return getDeviceInfo() + "\n\n" + errorLong;
    }

    /**
     * Rewrites this run's log file first so the archive holds fresh output, then zips every .txt
     * file found, including files from earlier runs, into log.zip.
     */
    public static File packAppLog(int rowsCount) {

        updateAppLog(rowsCount);

        List<File> files = UtilFile.getFilesExternalStorageByFormat(logFormat, App.getContext());

        return UtilZip.packZip(files, "log" + archieveFormat, App.getContext());
    }

    public static void updateAppLog(int rowsCount) {
        String log = getAppLogFull(rowsCount);
        UtilFile.writeStringExternalStorage(App.getContext(), currentLogName, log);
    }

    /**
     * Each call counts toward clearLogAttempts. Files last modified more than two days ago are
     * deleted and dropped from the list. The lines of the remaining files are summed and passed on
     * so the line cap can be applied. On a ConcurrentModificationException it starts over while
     * the attempts stay under 10.
     */
    public static void clearOldLogs() {
        try {
            clearLogAttempts++;
            List<File> logFiles = UtilFile.getFilesExternalStorageByFormat(logFormat, App.getContext());
            int linesCount = 0;
            for (Iterator<File> iterator = logFiles.iterator(); iterator.hasNext(); ) {
                File file = iterator.next();
                if (file.lastModified() < System.currentTimeMillis() - logsLifeTime) {
                    file.delete();
                    iterator.remove();
                } else {
                    linesCount += UtilFile.countLinesFileExternalStorage(file);
                }
            }

            deleteMostOldLogs(logFiles, linesCount);

        } catch (ConcurrentModificationException e) {
            Log.d("*****HelperError*****", "ConcurrentModificationException");
            if (clearLogAttempts < clearLogAttemptsLimit) {
                clearOldLogs();
            }
        }

    }

    /**
     * Returns on a null or empty list, or when linesCount is within 20000. Otherwise it finds the
     * file with the oldest modification time, recounts the lines of all files, deletes that file
     * and recurses with the new total. Example: files of 12000, 9000 and 5000 lines total 26000;
     * deleting the oldest, at 12000 lines, leaves 14000 and the recursion stops. The lines are
     * subtracted and the file removed from the list only if the delete succeeds.
     */
    private static void deleteMostOldLogs(List<File> logFiles, int linesCount) {
        if (logFiles == null || logFiles.isEmpty()) {
            return;
        }
        File oldFile = logFiles.get(0);
        long min = oldFile.lastModified();

        if (linesCount > logsMaxStringsCount) {
            int newCount = 0;
            for (File file : logFiles) {
                if (file.lastModified() < min) {
                    min = file.lastModified();
                    oldFile = file;
                }
                newCount += UtilFile.countLinesFileExternalStorage(file);
            }
            int oldLines = UtilFile.countLinesFileExternalStorage(oldFile);
            if (oldFile.delete()) {
                newCount -= oldLines;
                logFiles.remove(oldFile);
            }

            deleteMostOldLogs(logFiles, newCount);
        }
    }

    /**
     * Volatile so that a write from any thread is seen by later reads. Null only means no error
     * was cached in this run, and readers then fall back to preferences.
     */
    private static volatile String errorsCache;

    public static void clearErrors() {
        errorsCache = null;
        HelperSp.getSpCommon().remove("app_exceptions");
    }

    /**
     * Returns device info plus the stored errors, then clears both copies so each error is
     * reported only once.
     */
    public static String extractErrors() {
        String errors = getErrors();
        String errorLong = getDeviceInfo() + "\n\n" + errors;

        clearErrors();

        return errorLong;
    }

    /**
     * The new error is placed before the earlier ones, which are read from preferences rather than
     * the cache, and the joined text replaces both copies.
     */
    public static void saveError(Throwable error) {
        Log.e(TAG, "Unhandled exception!", error);
        String errorString = errorToString(error);

        // Save exceptions
        String errors = HelperSp.getSpCommon().loadString("app_exceptions");
        if (errors != null) {
            errorString = errorString + "\n\n" + errors;
        }
        errorsCache = errorString;
        HelperSp.getSpCommon().saveString("app_exceptions", errorString);
        Log.i(TAG, "Saved: " + errorString);
    }

    /**
     * Timestamp, app version, message and full stack trace, in that order; a null message is
     * printed as the text null.
     */
    private static String errorToString(Throwable error) {
        String errorString = new Date().toString();

        errorString += "\nAppVersion: " + App.getAppVersion();
        errorString += "\nMessage:\n" + error.getMessage();

        StringWriter stringWriter = new StringWriter();
        error.printStackTrace(new PrintWriter(stringWriter));

        errorString += "\nTrace:\n" + stringWriter.toString();

        return errorString;
    }

    public static String getDeviceInfo(){
        // The number line is added only when the user is signed in.
        String msisdn = ControllerAuth.INSTANCE.isAuth() ? "\nMsisdn: " + ControllerAuth.INSTANCE.getMsisdn() : "";
        return "AppVersion: " + App.getAppVersion()
                + "\nAndroidVersion: " + UtilDevice.getDeviceOS() +
                "\nDevice: " + UtilDevice.getDeviceName() + msisdn;
    }

    /**
     * Shows a dialog with a five-line text box. Send passes the typed text to complete and closes
     * the dialog; Cancel closes it without calling complete.
     */
    public static void requestDescription(Activity activity, ITaskResult<String> complete) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(R.string.debug_errors_desc_title);
        alert.setMessage(R.string.debug_errors_desc_text);

        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setSingleLine(false);
        input.setLines(5);
        input.setMaxLines(5);
        input.setGravity(Gravity.TOP | Gravity.LEFT);
        input.setVerticalScrollBarEnabled(true);
        input.setHorizontalScrollBarEnabled(false);
        input.setHint("Введите текст...");

        alert.setView(input);

        alert.setPositiveButton(R.string.dialog_button_send_text, (dialog, whichButton) -> {
            complete.result(input.getText().toString());
            dialog.cancel();
        });

        alert.setNegativeButton(R.string.dialog_button_cancel_text, (dialog, whichButton) -> {
            dialog.cancel();
        });

        alert.show();
    }

}
