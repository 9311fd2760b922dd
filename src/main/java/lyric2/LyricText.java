/*
 * Holds the ordered lyric lines of one ReaderSource together with a mode value. setLines numbers
 * the lines and appends them. findLine maps a playback time to a line, and findLineAt maps a
 * position to a line using each line's start and end. Mode starts at 3, so findLine returns null
 * until setLines sets mode 0.
 */
package lyric2;

import reader.source.ReaderSource;

import com.lb.library.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LyricText {

    private final ReaderSource theme;
    private int mode;
    private int currentIndex = -1;
    private final List lines;


    public LyricText(ReaderSource theme) {
        this.theme = theme;
        mode = 3;
        lines = new ArrayList<>();
    }

    public LyricText copy() {
        // currentIndex is not copied, so the copy starts at -1.
        LyricText copy = new LyricText(theme);
        copy.mode = mode;
        for (LyricLine line : (List<LyricLine>) lines) {
            copy.lines.add(line.copy());
        }
        return copy;
    }

    public int indexAt(long time) {
        LyricLine line = findLine(time, false);
        return line != null ? line.getIndex() : -1;
    }

    public LyricLine findLine(long time, boolean roughly) {

        // In mode 5 a rough lookup returns the first line. In every mode other than 0, any other
        // lookup returns null.
        if (roughly && mode == 5) {
            return lines.isEmpty() ? null : (LyricLine) lines.get(0);
        }

        if (lines.isEmpty() || mode != 0) {
            return null;
        }

        // Returns the last non-blank line at or before the time, or the first later line when
        // there is none. Example: with lines at 0 "A", 1000 blank and 2000 "B", time 1500 gives
        // "A". A time past every line gives the last line, even if it is blank.
        LyricLine nearestLine = null;
        for (LyricLine line : (List<LyricLine>) lines) {
            if (line.getTime() < 0) {
                // a line without a time drops the line found so far
                nearestLine = null;
                continue;
            }
            if (line.getTime() > time) {
                return nearestLine == null ? line : nearestLine;
            }
            if (!line.isBlank()) {
                nearestLine = line;
            }
        }
        return (LyricLine) lines.get(lines.size() - 1);
    }

    public LyricLine findLineAt(float position, boolean roughly) {

        if (getMode() == 5) {
            return null;
        }

        LyricLine nearestLine = null;

        // A rough lookup returns the first line whose end is at or past the position, or null when
        // the position is past the last line.
        if (roughly) {
            for (LyricLine line : (List<LyricLine>) lines) {
                if (position <= line.getEnd()) {
                    return line;
                }
            }
            return null;
        }

        // An exact lookup returns the line whose start-to-end range holds the position. When the
        // position falls in a gap it returns the last line passed, and above the first line it
        // returns null.
        for (LyricLine line : (List<LyricLine>) lines) {
            if (position < line.getStart()) {
                break;
            }
            if (position < line.getEnd()) {
                return line;
            }
            nearestLine = line;
        }

        return nearestLine;
    }

    public int getMode() {
        return mode;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public LyricLine getLine(int index) {
        return (LyricLine) lines.get(index);
    }

    public ReaderSource getTheme() {
        return theme;
    }

    public boolean isActive() {
        return mode != 0;
    }

    public int size() {
        return CollectionUtils.size(lines);
    }

    public void setLines(int mode, List usableLines) {
        this.mode = mode;
        // The lines are appended to any already held, and their indices run from 0 within
        // usableLines.
        if (CollectionUtils.size(usableLines) > 0) {
            for (int i = 0; i < usableLines.size(); i++) {
                ((LyricLine) usableLines.get(i)).setIndex(i);
            }
            this.lines.addAll(usableLines);
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public String toString() {
        return "LyricText{" + "mLyricLines=" + lines + '}';
    }
}
