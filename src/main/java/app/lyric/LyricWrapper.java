package app.lyric;

import android.text.TextPaint;

import java.util.List;

/**
 * Breaks lyric text into lines that fit a width.
 */
public final class LyricWrapper {

    private LyricWrapper() {
    }

    /**
     * Adds to out the lines of text, split at its line breaks and wherever a line would be wider
     * than width pixels. With atSpaces, a long line is broken after its last space that fits, when
     * there is one, so words stay whole. Every line gets at least one character, so a very narrow
     * width still ends.
     */
    public static void splitLines(TextPaint paint, String text, int width, List out, boolean atSpaces) {
        if (text == null) {
            return;
        }
        for (String paragraph : text.split("\n", -1)) {
            if (paragraph.isEmpty() || width <= 0) {
                out.add(paragraph);
                continue;
            }
            int start = 0;
            int length = paragraph.length();
            while (start < length) {
                int count = paint.breakText(paragraph, start, length, true, width, null);
                int end = start + Math.max(1, count);
                if (end < length && atSpaces) {
                    int space = paragraph.lastIndexOf(' ', end - 1);
                    if (space > start) {
                        end = space + 1;
                    }
                }
                out.add(paragraph.substring(start, end).trim());
                start = end;
            }
        }
    }
}
