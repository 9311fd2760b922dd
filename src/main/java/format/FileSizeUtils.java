package format;

import android.content.Context;
import android.text.format.Formatter;

/**
 * File sizes as people read them ("12 MB").
 */
public final class FileSizeUtils {

    private FileSizeUtils() {
    }

    public static String formatFileSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }
}
