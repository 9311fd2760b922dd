/*
 * Parses LRC lyric text into LyricLine entries sorted by time. parseReader reads line by line. It
 * skips meta tags, lets an offset tag set a shift and sends time-tagged lines through parseLine.
 * Other text is added to the previous timed line or, before the first one, to a header block. At
 * the end the header becomes a line at time -1, the offset is subtracted, lines are sorted and
 * equal times are merged.
 */
package lyric;

import android.text.TextUtils;

import lyric2.LyricLine;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import number.NumberUtils;

import reader.source.ReaderSource;

import util.DebugFlags;
import util.IoUtils;
import util.StringUtils;

public class LrcParser implements LyricParser {
    /**
     * Searches from index from up to end, capped at the text length; a negative end, as when no
     * closing bracket exists, yields -1 at once.
     */
    private int indexOfChar(char c, String text, int from, int end) {
        int min = Math.min(end, text.length());
        while (from < min) {
            if (c == text.charAt(from)) {
                return from;
            }
            from++;
        }
        return -1;
    }

    private boolean isTimeTag(String line) {
        // Needs at least seven characters, an opening bracket and then a digit, e.g. "[00:12]".
        return line.length() >= 7 && line.charAt(0) == '[' && NumberUtils.digitValue(line.charAt(1)) != -1;
    }

    private boolean isMetaTag(String line) {
        // These tags match anywhere in the line, so such a line is dropped even if it also holds
        // lyric text.
        return line.contains("[ti:") || line.contains("[ar:") || line.contains("[al:") || line.contains("[by:");
    }

    private boolean isOffsetTag(String line) {
        return line.startsWith("[offset:");
    }

    private boolean parseLine(List<LyricLine> list, String line) {
        // Leading tags are read one after another, so "[00:01.00][00:30.00]Hi" gives two entries
        // that share "Hi". The list is a reused scratch buffer and is cleared on entry.
        list.clear();
        int length = line.length();
        int pos = 0;
        try {
            while (pos < length && '[' == line.charAt(pos)) {
                int close = indexOfChar(']', line, pos, length);
                int colon = indexOfChar(':', line, pos, close);
                int dot = indexOfChar('.', line, pos, close);
                if (colon != -1) {
                    if (dot == -1) {
                        // The [mm:ss] form: "[02:05]" gives 2*60000 + 5*1000 = 125000 ms.
                        int minutes = NumberUtils.parseInt(line.substring(pos + 1, colon));
                        int seconds = NumberUtils.parseInt(line.substring(colon + 1, close));
                        if (minutes >= 0 && seconds >= 0) {
                            list.add(new LyricLine(minutes * 60000L + seconds * 1000L));
                        }
                    } else {
                        String minuteText = line.substring(pos + 1, colon);
                        String secondText = line.substring(colon + 1, dot);
                        String fractionText = line.substring(dot + 1, close);
                        int minutes = NumberUtils.parseInt(minuteText);
                        int seconds = NumberUtils.parseInt(secondText);
                        int fraction = NumberUtils.parseInt(fractionText);
                        if (minutes >= 0 && seconds >= 0 && fraction >= 0) {
                            // For "[01:02.50]" this is 60000 + 2000, plus two fraction digits
                            // 50*10, giving 62500 ms; four or more fraction digits add nothing.
                            long j = minutes * 60000L + seconds * 1000L;
                            // One fraction digit means tenths, two hundredths, three milliseconds
                            if (fractionText.length() == 1) {
                                j += fraction * 100L;
                            } else if (fractionText.length() == 2) {
                                j += fraction * 10L;
                            } else if (fractionText.length() == 3) {
                                j += fraction;
                            }
                            list.add(new LyricLine(j));
                        }
                    }
                }
                // Moves past the closing bracket, or by one character if none was found; tags
                // without a colon are skipped this way.
                pos = Math.max(pos + 1, close + 1);
            }
        } catch (Exception e) {
            DebugFlags.log(getClass().getSimpleName(), e);
        }
        if (!list.isEmpty()) {
            // The rest of the line after the last tag becomes the text, or empty when the line
            // ends with a tag.
            String text = pos < length ? line.substring(pos) : "";
            for (LyricLine lyricLine : list) {
                lyricLine.setText(text);
            }
            return true;
        }
        return false;
    }

    private int parseOffset(String line) {
        // Reads the value between the eight characters of "[offset:" and the next bracket, so
        // "[offset:500]" gives 500; returns -1 when no bracket follows.
        int close = indexOfChar(']', line, 8, line.length());
        if (close >= 0) {
            return NumberUtils.parseInt(line.substring(8, close));
        }
        return -1;
    }

    @Override
    public LyricResult parse(ReaderSource readerSource) {
        BufferedReader bufferedReader = null;
        // Status 3 when opening or reading throws; the reader is closed either way.
        try {
            bufferedReader = readerSource.open();
            return parseReader(bufferedReader);
        } catch (Exception e) {
            DebugFlags.log(getClass().getSimpleName(), e);
            return new LyricResult(3);
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }
    }

    public LyricResult parseReader(BufferedReader bufferedReader) throws IOException {
        ArrayList<LyricLine> arrayList = new ArrayList<>();
        ArrayList<LyricLine> arrayList2 = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int status = 0;
        int offset = 0;
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                break;
            } else if (!TextUtils.isEmpty(readLine)) {
                if (readLine.length() > 512) {
                    // Lines over 512 characters are cut to 512 plus " ..." before any tag test.
                    readLine = readLine.substring(0, 512) + " ...";
                }
                if (isMetaTag(readLine)) {
                    continue;
                } else if (isOffsetTag(readLine)) {
                    offset = parseOffset(readLine);
                } else if (!isTimeTag(readLine) || !parseLine(arrayList2, readLine)) {
                    if (!arrayList.isEmpty()) {
                        LyricLine lyricLine = arrayList.get(arrayList.size() - 1);
                        lyricLine.setText(lyricLine.getText() + "\n" + readLine);
                    } else {
                        sb.append(readLine);
                        sb.append("\n");
                    }
                } else {
                    arrayList.addAll(arrayList2);
                }
            }
        }
        String sb2 = sb.toString();
        if (arrayList.isEmpty() && TextUtils.isEmpty(sb2)) {
            // Status 4 when there are no timed lines and no header text.
            return new LyricResult(4);
        }
        // The header text, possibly empty, gets time -1 so it sorts before every timed line.
        arrayList.add(new LyricLine(-1L, sb2));
        // Offsets 0 and -1 both mean no shift. Any other offset is subtracted from every line,
        // header included; 500 turns 62500 into 62000.
        if (!(offset == 0 || offset == -1)) {
            for (LyricLine lyricLine2 : arrayList) {
                lyricLine2.setTime(lyricLine2.getTime() - offset);
            }
        }
        Collections.sort(arrayList, (first, second) -> (int) (first.getTime() - second.getTime()));
        arrayList2.clear();
        LyricLine lyricLine3 = null;
        long j = 0;
        for (LyricLine lyricLine4 : arrayList) {
            if (j < lyricLine4.getTime()) {
                j = lyricLine4.getTime();
            }
            if (lyricLine3 == null || lyricLine3.getTime() != lyricLine4.getTime()) {
                // A single blank entry at the front, such as an empty header, is dropped once a
                // later time appears.
                if (arrayList2.size() == 1 && StringUtils.isBlank(arrayList2.get(0).getText())) {
                    arrayList2.clear();
                }
                arrayList2.add(lyricLine4);
                lyricLine3 = lyricLine4;
            } else {
                // Lines with equal times merge: two "[00:05.00]" lines with A and B give one entry
                // "A\nB".
                lyricLine3.setText(lyricLine3.getText() + "\n" + lyricLine4.getText());
            }
        }
        // j holds the largest time; status 5 when no line has a positive time, otherwise 0.
        return new LyricResult(j <= 0 ? 5 : status, arrayList2);
    }
}
