/*
 * Reads a subtitle file into a list of timed cues and shows the text of the cue that covers the
 * current playing time. setSubtitle replaces the list by parsing a file, then redraws at the last
 * known time. setCurrentTime, fed the playing position, takes away the current item's subtitle
 * offset read from PlaybackController and picks the first cue whose window holds the result.
 * Parsing walks the file line by line: timing lines open a block whose text runs to a blank line,
 * the next timing line or the end of the file, while each Dialogue line is a whole cue on its own.
 */
package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import playback.PlaybackController;

/**
 * Shows the subtitle line of the present playing time. It reads SubRip and WebVTT files
 * ("00:00:01,000 --> 00:00:02,000" blocks) and the Dialogue lines of SubStation Alpha files; the
 * playing item's subtitle offset moves every line.
 */
public class SubtitleView extends AppCompatTextView {
    /**
     * Groups 1-4 are the start and 5-8 the end; hours may be left out and the fraction, after a
     * comma or a dot, has one to three digits. Since it is used with find, text after the end time
     * on the arrow line is allowed.
     */
    private static final Pattern CUE_TIME = Pattern.compile(
            "(?:(\\d+):)?(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(?:(\\d+):)?(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})");
    /**
     * Used with matches() on a trimmed field, so the whole field must be H:MM:SS plus a fraction
     * of one to three digits.
     */
    private static final Pattern ASS_TIME = Pattern.compile("(\\d+):(\\d{1,2}):(\\d{1,2})[.](\\d{1,3})");

    /**
     * Times are in milliseconds; end is exclusive.
     */
    private static class Cue {
        final int start;
        final int end;
        final String text;

        Cue(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    /**
     * Kept in file order; when cues overlap, only the one listed first is shown.
     */
    private final List<Cue> cues = new ArrayList<>();
    private boolean playing;
    private int currentTime;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setShadowLayer(3f, 1f, 1f, Color.BLACK);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Shows the line of time (milliseconds of the video). */
    public void setCurrentTime(int time) {
        currentTime = time;
        MediaItem item = PlaybackController.getInstance().getCurrentMedia();
        // Example: at time 10000 with an offset of 500, the lookup uses 9500, so a positive offset
        // shows each line later.
        int shifted = time - (item == null ? 0 : item.getSubtitleOffset());
        CharSequence text = "";
        for (Cue cue : cues) {
            if (shifted >= cue.start && shifted < cue.end) {
                text = cue.text;
                break;
            }
        }
        // Skips setText when the line is unchanged, since this runs on every time update.
        if (!text.toString().contentEquals(getText())) {
            setText(text);
        }
    }

    /** A new subtitle (or none, with null file) for the playing video. */
    public void setSubtitle(VideoSubtitleFile subtitle, File file) {
        cues.clear();
        if (file != null && file.isFile()) {
            cues.addAll(parse(file));
        }
        // Redraws at the last time so the new file's line shows at once; with a null or missing
        // file the list stays empty and the text clears.
        setCurrentTime(currentTime);
    }

    private static List<Cue> parse(File file) {
        List<Cue> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            int start = -1;
            int end = -1;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Removes the byte order mark, which can start the first line and would break the
                // match on it.
                line = line.replace("\uFEFF", "");
                // A Dialogue line carries its own times and text, so it bypasses the block state
                // and leaves any open block untouched.
                if (line.startsWith("Dialogue:")) {
                    addAssLine(list, line);
                    continue;
                }
                Matcher matcher = CUE_TIME.matcher(line);
                if (matcher.find()) {
                    // A new timing line closes the previous block even when no blank line came
                    // before it.
                    addCue(list, start, end, text);
                    start = time(matcher.group(1), matcher.group(2), matcher.group(3), matcher.group(4));
                    end = time(matcher.group(5), matcher.group(6), matcher.group(7), matcher.group(8));
                    text.setLength(0);
                } else if (line.trim().isEmpty()) {
                    addCue(list, start, end, text);
                    // Resetting start makes the following lines be ignored until the next timing
                    // line, e.g. the cue number "2" of a SubRip file.
                    start = -1;
                    text.setLength(0);
                } else if (start >= 0) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    // Strips tag and brace blocks, e.g. "<i>Hi</i>{\an8}" becomes "Hi".
                    text.append(line.replaceAll("<[^>]*>", "").replaceAll("\\{[^}]*\\}", ""));
                }
            }
            // Flushes the last block when the file has no trailing blank line.
            addCue(list, start, end, text);
        } catch (Exception ignored) {
            // An unreadable file shows no subtitle.
        }
        return list;
    }

    private static void addCue(List<Cue> list, int start, int end, StringBuilder text) {
        // Blocks with no timing line or no text are dropped.
        if (start >= 0 && text.length() > 0) {
            list.add(new Cue(start, end, text.toString()));
        }
    }

    /** "Dialogue: Layer,Start,End,Style,Name,MarginL,MarginR,MarginV,Effect,Text". */
    private static void addAssLine(List<Cue> list, String line) {
        // A limit of 10 keeps any commas of the Text field inside fields[9].
        String[] fields = line.substring("Dialogue:".length()).split(",", 10);
        if (fields.length < 10) {
            return;
        }
        Matcher start = ASS_TIME.matcher(fields[1].trim());
        Matcher end = ASS_TIME.matcher(fields[2].trim());
        if (!start.matches() || !end.matches()) {
            return;
        }
        // Brace override blocks are removed, and the \N and \n escapes become real line breaks.
        String text = fields[9].replaceAll("\\{[^}]*\\}", "").replace("\\N", "\n").replace("\\n", "\n");
        list.add(new Cue(time(start.group(1), start.group(2), start.group(3), start.group(4)),
                time(end.group(1), end.group(2), end.group(3), end.group(4)), text));
    }

    private static int time(String hours, String minutes, String seconds, String fraction) {
        int millis = Integer.parseInt(fraction);
        // The fraction is scaled by its digit count: "5" is 500 ms, "25" is 250 ms and "250" stays
        // 250. Example: 01:02:03,4 gives (3600 + 120 + 3) * 1000 + 400 = 3723400.
        if (fraction.length() == 1) {
            millis *= 100;
        } else if (fraction.length() == 2) {
            millis *= 10;
        }
        return ((hours == null ? 0 : Integer.parseInt(hours)) * 3600 + Integer.parseInt(minutes) * 60
                + Integer.parseInt(seconds)) * 1000 + millis;
    }
}
