/*
 * Collects this process's logcat output into a StringBuilder by running logcat through a shell and
 * keeping the lines that contain the current process id. getLog narrows the dump inside the
 * command itself, while getLogFull dumps everything and relies on the Java-side filter. Both start
 * the text with a "LOGCAT:" header and put a blank line before each kept line.
 */
package ru.tormevex.utils.logs;

import com.google.firebase.crash.FirebaseCrash;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import ru.tormevex.utils.logger.Log;

/**
 * Ридер логов приложения
 */
public class LogcatReader {
    private final static String TAG = "LogcatReader";

    /**
     * Computed once when the class loads; this decimal pid string is matched against each logcat
     * line.
     */
    private final static String processId = Integer.toString(android.os.Process.myPid());

    public static StringBuilder getLog(){
        return getLog(null);
    }

    public static StringBuilder getLog(Integer tail){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("LOGCAT:");
        try {
            String cmd = "logcat -d -v threadtime -t 100000 *:I"
                    + " | grep '" + processId + "'"
                    + " | grep -i -vE 'dalvikvm|InstantRun|Adreno|ViewRootImpl|InputDispatcher|DVFSHelper'";
            // A tail of 50 appends " | tail -n 50", keeping only the last 50 filtered lines; null
            // keeps them all.
            if (tail != null)
                cmd += " | tail -n " + tail;

            String[] params = new String[]{"system/bin/sh", "-c", cmd};
            Process process = Runtime.getRuntime().exec(params);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if(line.contains(processId)){
                        stringBuilder.append("\n\n" + line);
                    }
                }
            } finally {
                // Closing the reader and destroying the process run even if reading fails, so the
                // shell child does not outlive the call.
                bufferedReader.close();
                process.destroy();
            }
        } catch (IOException e) {
            // On an I/O failure the error is reported and logged, and the header plus any lines
            // read so far are still returned.
            FirebaseCrash.report(e);
            Log.e(TAG, "Read log failed", e);
        }

        return stringBuilder;
    }

    public static StringBuilder getLogFull(Integer tail) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("LOGCAT:");
        try {
            String cmd = "logcat -d -v threadtime";
            if (tail != null)
                cmd += " | tail -n " + tail;

            // The pipe needs a shell to be interpreted
            String[] params = new String[]{"system/bin/sh", "-c", cmd};
            Process process = Runtime.getRuntime().exec(params);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if(line.contains(processId)){
                        stringBuilder.append("\n\n" + line);
                    }
                }
            } finally {
                bufferedReader.close();
                process.destroy();
            }
        } catch (Exception e) {
            // Unlike getLog, any Exception is caught here, not only IOException.
            FirebaseCrash.report(e);
            Log.e(TAG, "Read log failed", e);
        }

        return stringBuilder;
    }
}
