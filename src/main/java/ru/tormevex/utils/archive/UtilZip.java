package ru.tormevex.utils.archive;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip helpers that report failures through the return value instead of throwing.
 */
public class UtilZip {

    /**
     * Разархивирование zip архива из папки assets.
     *
     * @param assetManager AssetManager.
     * @param nameZipFile  Имя zip архива.
     * @param outputDir    Папка, куда будет разархивирован архив.
     * @return true, если архив распакован без ошибок.
     */
    public static boolean unpackZipFromAssets(AssetManager assetManager, String nameZipFile,
                                              String outputDir) {
        // Becomes false on any IOException. Files already extracted are kept.
        boolean isUnzip = true;
        try {
            InputStream inputStream = assetManager.open(nameZipFile);
            ZipInputStream zipIs = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry zEntry = null;
            byte[] buffer = new byte[1024];
            int length;
            try {
            // Entries come in archive order. A file entry creates its parent folders if missing.
            while ((zEntry = zipIs.getNextEntry()) != null) {
                String currentFileName = zEntry.getName();
                if (zEntry.isDirectory()) {
                    File outputDirectory = new File(outputDir + "/" + currentFileName);
                    outputDirectory.mkdirs();
                    continue;
                }
                // An existing file with this name is overwritten.
                new File(outputDir + "/" + currentFileName).getParentFile().mkdirs();
                FileOutputStream fOutput = new FileOutputStream(outputDir + "/" + currentFileName);
                try {
                    // Returns -1 at the end of the current entry, not at the end of the archive.
                    while ((length = zipIs.read(buffer)) != -1) {
                        fOutput.write(buffer, 0, length);
                    }
                } finally {
                    fOutput.close();
                }
                zipIs.closeEntry();
            }
            } finally {
                zipIs.close();
            }
        } catch (IOException e) {
            isUnzip = false;
            e.printStackTrace();
        }
        return isUnzip;
    }

    /**
     * Архивирование файла.
     * Архив создаётся в папке getExternalFilesDir(null) контекста.
     *
     * @param inputDirectory   - Исходный файл.
     * @param exportFileName   - Название экспортного архива.
     * @param context          - Контекст activity/service.
     * @return - Файл создаваемого архива, если возникла ошибка, то null.
     */
    public static File packZip(File inputDirectory, String exportFileName, Context context) {
        File file = null;
        try {
            File downloadsFolder = context.getExternalFilesDir(null);
            file = new File(downloadsFolder, exportFileName);
            // An existing archive with this name is overwritten.
            ZipOutputStream zOut = new ZipOutputStream(new FileOutputStream(file));
            FileInputStream fullLogStream = new FileInputStream(inputDirectory);
            try {
                // The entry is named by the file name only, so the archive has no folders.
                ZipEntry lightLogEntry = new ZipEntry(inputDirectory.getName());
                zOut.putNextEntry(lightLogEntry);
                byte[] ba = new byte[fullLogStream.available()];
                fullLogStream.read(ba);
                zOut.write(ba);
                zOut.closeEntry();
            } finally {
                fullLogStream.close();
            }
            zOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Each file becomes a top-level entry named by its file name. Two files with the same name
     * cause a ZipException, which is caught, and null is returned.
     */
    public static File packZip(List<File> files, String exportFileName, Context context) {
        File file = null;
        try {
            File downloadsFolder = context.getExternalFilesDir(null);
            file = new File(downloadsFolder, exportFileName);
            ZipOutputStream zOut = new ZipOutputStream(new FileOutputStream(file));
            for(File item : files) {
                FileInputStream fullLogStream = new FileInputStream(item);
                try {
                    ZipEntry lightLogEntry = new ZipEntry(item.getName());
                    zOut.putNextEntry(lightLogEntry);
                    byte[] ba = new byte[fullLogStream.available()];
                    fullLogStream.read(ba);
                    zOut.write(ba);
                    zOut.closeEntry();
                } finally {
                    fullLogStream.close();
                }
            }
            zOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
