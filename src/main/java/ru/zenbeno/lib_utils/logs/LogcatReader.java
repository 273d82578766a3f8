/*
 * Collects this process's log lines by running logcat through a shell pipeline; an IOException is
 * logged and leaves only the "LOGCAT:" header.
 */
package ru.zenbeno.lib_utils.logs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatReader {
	private static final String TAG = "LogcatReader";
	private static final String processId = Integer.toString(android.os.Process.myPid());

	public static StringBuilder getLog() {
		return getLog(null);
	}

	public static StringBuilder getLog(Integer countLines) {
		StringBuilder builder = new StringBuilder();
		builder.append("LOGCAT:");

		try {
			// Dumps up to 100000 info-or-higher lines, keeps those containing the pid and drops
			// any matching the listed tags, ignoring case.
			String command = "logcat -d -v threadtime -t 100000 *:I | grep '" + processId + "' " + "| grep -i -vE 'dalvikvm|InstantRun|Adreno|ViewRootImpl|InputDispatcher|DVFSHelper'";
			if (countLines != null) {
				// A null countLines keeps every filtered line.
				command += " | tail -n " + countLines;
			}

			Process process = Runtime.getRuntime().exec(new String[]{"system/bin/sh", "-c", command});
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			try {
				String line;

				while ((line = bufferedReader.readLine()) != null) {
					// A line is appended only if it contains the pid, and each one goes after a
					// blank line.
					if (line.contains(processId)) {
						builder.append("\n\n").append(line);
					}
				}
			} finally {
				process.destroy();
				bufferedReader.close();
			}
		} catch (IOException e) {
			UtilsLog.e(TAG, "Read log failed", e);
		}

		return builder;
	}
}
