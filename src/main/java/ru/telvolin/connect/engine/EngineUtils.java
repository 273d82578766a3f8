/*
 * Copies raw resources bundled with the app into the app's private files directory, either always
 * or only when the target is absent.
 */
package ru.telvolin.connect.engine;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EngineUtils {
    public static void copyIfNotExist(Context context, int ressourceId, String target) throws IOException {
        File lFileToCopy = new File(target);
        // Existence is checked on the full path, but the copy writes by file name alone into the
        // private files directory; for example, a path ending in ringback.wav becomes ringback.wav
        // there.
        if (!lFileToCopy.exists()) {
            copyFromPackage(context, ressourceId, lFileToCopy.getName());
        }
    }

    public static void copyFromPackage(Context context, int ressourceId, String target) throws IOException {
        // MODE_PRIVATE overwrites any existing file of the same name.
        FileOutputStream lOutputStream = context.openFileOutput(target, Context.MODE_PRIVATE);
        InputStream lInputStream = null;
        try {
            lInputStream = context.getResources().openRawResource(ressourceId);
            // Data is streamed in chunks of up to 8048 bytes until read() returns -1.
            byte[] buff = new byte[8048];
            int read;
            while ((read = lInputStream.read(buff)) != -1) {
                lOutputStream.write(buff, 0, read);
            }
            lOutputStream.flush();
        } finally {
            // The nested finally closes the output first, and still closes the input if closing
            // the output throws.
            try {
                lOutputStream.close();
            } finally {
                if (lInputStream != null) {
                    lInputStream.close();
                }
            }
        }
    }
}
