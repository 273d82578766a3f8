/*
 * Converts between strings and gzip bytes. compress encodes with the platform default charset,
 * while decompress reads through a 32-byte buffer and decodes as UTF-8, so a round trip matches
 * only when the default charset is UTF-8.
 */
package ru.tormevex.utils.archive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class UtilGzip {

    public static byte[] compress(String str) throws IOException {
        // The string length only sets the first buffer size; the stream grows as needed.
        ByteArrayOutputStream obj = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gzip = new GZIPOutputStream(obj);
        gzip.write(str.getBytes());
        // Closing writes the gzip trailer, so bytes read before this point would form an
        // incomplete stream.
        gzip.close();
        byte[] output = obj.toByteArray();
        obj.close();
        return output;
    }

    /**
     * Распаковка данных в кодировке UTF-8.
     *
     * @param data Массив байтов с данными, которые надо распаковать.
     * @return Распакованную строку.
     * @throws IOException Ошибка разархивирования.
     */
    public static String decompress(byte[] data) throws IOException {
        ByteArrayInputStream obj = new ByteArrayInputStream(data);
        GZIPInputStream gis = new GZIPInputStream(obj, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[32];
        int numRead;
        while ((numRead = gis.read(buffer)) != -1) {
            out.write(buffer, 0, numRead);
        }
        gis.close();
        return out.toString("UTF-8");
    }
}
