package util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reading and writing whole texts, and closing without fuss.
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // Nothing more can be done with a stream that fails to close.
            }
        }
    }

    public static void close(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it. A "gzip" or "deflate" content
     * encoding is unpacked first.
     */
    public static String readString(InputStream in, String contentEncoding) throws IOException {
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            try {
                in = new GZIPInputStream(in);
            } catch (IOException e) {
                closeQuietly(in);
                throw e;
            }
        } else if ("deflate".equalsIgnoreCase(contentEncoding)) {
            in = new InflaterInputStream(in);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            closeQuietly(in);
        }
    }

    /** The file's text, or an empty text when it is missing or unreadable. */
    public static String readString(File file) {
        try {
            return readString(new FileInputStream(file), null);
        } catch (IOException e) {
            return "";
        }
    }

    /** Writes the text as UTF-8, creating the folders; true on success. */
    public static boolean writeString(String text, File file, boolean append) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            DebugFlags.logError("IoUtils", e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }
}
