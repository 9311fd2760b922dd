/*
 * Saves a bitmap to a file path as PNG and returns true only when compression reports success and
 * no step throws; otherwise it logs, closes the stream and returns false.
 */
package app.helpers;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import util.DebugFlags;
import util.FileNameUtils;
import util.IoUtils;

public abstract class BitmapUtils {
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        boolean result = false;
        FileOutputStream outputStream = null;
        File file = new File(path);
        try {
            // Any exception from preparing the path, opening the stream, compressing or flushing
            // is logged in the catch and leads to false.
            FileNameUtils.prepareFile(path, true);
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            if (result) {
                return true;
            }
        } catch (Exception e) {
            DebugFlags.logException("BitmapUtils", e);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        // Reached after an exception or a failed compress. The file is deleted unless compress had
        // already returned true.
        if (!result) {
            file.delete();
        }
        return false;
    }
}
