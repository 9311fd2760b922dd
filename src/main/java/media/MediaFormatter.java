package media;

import android.content.Context;
import android.text.format.Formatter;

import java.util.Locale;

/** Texts of the video screens: play times and durations (from milliseconds) and file sizes. */
public final class MediaFormatter {

    private MediaFormatter() {
    }

    /** m:ss below an hour, h:mm:ss from an hour on. */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, secs);
    }

    public static String formatTime(int millis) {
        return formatTime((long) millis);
    }

    public static String formatDuration(long millis) {
        return formatTime(millis);
    }

    public static String formatDuration(Context context, long millis) {
        return formatTime(millis);
    }

    public static String formatSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }
}
