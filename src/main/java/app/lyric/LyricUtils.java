/*
 * Builds LyricText objects from an error, string, file or byte source; every non-error path parses
 * the source with a new LrcParser and stores the parser's status and lines on the text.
 * buildHighlightedText reads the same source back as display text with timestamp tags colored.
 */
package app.lyric;

import lyric.LrcParser;
import lyric.LyricResult;

import lyric2.LyricText;

import reader.source.BytesReaderSource;
import reader.source.ErrorReaderSource;
import reader.source.FileReaderSource;
import reader.source.StringReaderSource;

import net.jalvovia.HttpResult;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.lb.library.ActivityTracker;

import util.DebugFlags;
import util.FileNameUtils;
import util.IoUtils;
import util.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LyricUtils {

    /**
     * Holds only a status code with null lines over an ErrorReaderSource, used for the empty-data
     * and bad-path cases below.
     */
    public static LyricText createStatusLyric(int status) {
        LyricText lyricText = new LyricText(new ErrorReaderSource());
        lyricText.setLines(status, null);
        return lyricText;
    }


    /**
     * Returns null if reading throws IOException; the reader is closed on every path.
     */
    public static CharSequence buildHighlightedText(LyricText lyricText, int color) {
        BufferedReader reader = null;
        try {
            reader = lyricText.getTheme().open();
            StringBuilder builder = new StringBuilder();
            String line;
            int maxLen = 512;
            while ((line = reader.readLine()) != null) {
                // Long lines are cut and marked, e.g. a 600-character line becomes its first 512
                // characters plus " ...", 516 in all.
                if (line.length() > maxLen) {
                    line = line.substring(0, maxLen) + " ...";
                }
                builder.append(line).append("\n");
            }
            String text = builder.toString();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // Matches tags such as [01:23] or [123:45.678]: one to three minute digits, exactly
            // two second digits and an optional one to three fraction digits; [1:2] does not
            // match. Truncation runs first, so a tag cut at the 512-character mark is not colored.
            Matcher matcher = Pattern.compile("\\[\\d{1,3}:\\d{2}(\\.\\d{1,3})?]").matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableStringBuilder;
        } catch (IOException e) {
            DebugFlags.logException("IOUtil", e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return null;
    }

    public static LyricText loadLyricFromTag(HttpResult result) {
        // Empty data yields status 2 when no network is available and 3 otherwise; non-empty data
        // must be a String for the cast below.
        if (TextUtils.isEmpty((CharSequence) result.data)) {
            boolean network = NetworkUtils.isNetworkAvailable(ActivityTracker.getInstance().getApplication());
            if (!network) {
                return createStatusLyric(2);
            }
            return createStatusLyric(3);
        }
        LyricText lyricText = new LyricText(new StringReaderSource((String) result.data));
        LrcParser lrcParser = new LrcParser();
        LyricResult lyricResult = lrcParser.parse(lyricText.getTheme());
        lyricText.setLines(lyricResult.getStatus(), lyricResult.getLines());
        return lyricText;
    }

    public static LyricText loadLyricFromPath(String path) {
        // A path that FileNameUtils rejects gets status 3 without any file being opened.
        if (!FileNameUtils.isValidPath(path)) {
            return LyricUtils.createStatusLyric(3);
        }
        LyricText lyricText = new LyricText(new FileReaderSource(path));
        LrcParser lrcParser = new LrcParser();
        LyricResult lyricResult = lrcParser.parse(lyricText.getTheme());
        lyricText.setLines(lyricResult.getStatus(), lyricResult.getLines());
        return lyricText;
    }


    public static LyricText loadLyricFromBytes(byte[] bytes, String charset) {
        LyricText lyricText = new LyricText(new BytesReaderSource(bytes, charset));
        LrcParser lrcParser = new LrcParser();
        LyricResult lyricResult = lrcParser.parse(lyricText.getTheme());
        lyricText.setLines(lyricResult.getStatus(), lyricResult.getLines());
        return lyricText;
    }
}
