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

/**
 * Parses LRC-style text where each line starts with one or more [mm:ss] or [mm:ss.xx] time tags.
 */
public class LrcParser implements LyricParser {
    private int indexOfChar(char c, String str, int i, int i2) {
        int min = Math.min(i2, str.length());
        while (i < min) {
            if (c == str.charAt(i)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Cheap pre-check before parseLine: at least 7 chars, '[' then a digit, so "[00:01]" is the
     * shortest line that passes.
     */
    private boolean isTimeTag(String str) {
        return str.length() >= 7 && str.charAt(0) == '[' && NumberUtils.digitValue(str.charAt(1)) != -1;
    }

    /**
     * Matches these tags anywhere in the line, so any line containing one is dropped entirely.
     */
    private boolean isMetaTag(String str) {
        return str.contains("[ti:") || str.contains("[ar:") || str.contains("[al:") || str.contains("[by:");
    }

    private boolean isOffsetTag(String str) {
        return str.startsWith("[offset:");
    }

    /**
     * Fills list with one entry per leading time tag, all sharing the text after the last tag. For
     * example "[00:12][01:05.5]Hi" gives 12000 and 65500 ms. Returns false when no tag parsed.
     */
    private boolean parseLine(List<LyricLine> list, String str) {
        list.clear();
        int length = str.length();
        int pos = 0;
        try {
            while (pos < length && '[' == str.charAt(pos)) {
                int indexOfChar = indexOfChar(']', str, pos, length);
                int indexOfChar2 = indexOfChar(':', str, pos, indexOfChar);
                int indexOfChar3 = indexOfChar('.', str, pos, indexOfChar);
                if (indexOfChar2 != -1) {
                    if (indexOfChar3 == -1) {
                        int minutes = NumberUtils.parseInt(str.substring(pos + 1, indexOfChar2));
                        int seconds = NumberUtils.parseInt(str.substring(indexOfChar2 + 1, indexOfChar));
                        if (minutes >= 0 && seconds >= 0) {
                            list.add(new LyricLine(minutes * 60000L + seconds * 1000L));
                        }
                    } else {
                        String minuteText = str.substring(pos + 1, indexOfChar2);
                        String secondText = str.substring(indexOfChar2 + 1, indexOfChar3);
                        String substring = str.substring(indexOfChar3 + 1, indexOfChar);
                        int minutes = NumberUtils.parseInt(minuteText);
                        int seconds = NumberUtils.parseInt(secondText);
                        int fraction = NumberUtils.parseInt(substring);
                        if (minutes >= 0 && seconds >= 0 && fraction >= 0) {
                            // [01:02.5], [01:02.50] and [01:02.500] all give 62500 ms. With four
                            // or more digits only the whole seconds count.
                            long j = minutes * 60000L + seconds * 1000L;
                            // One fraction digit means tenths, two hundredths, three milliseconds
                            if (substring.length() == 1) {
                                j += fraction * 100L;
                            } else if (substring.length() == 2) {
                                j += fraction * 10L;
                            } else if (substring.length() == 3) {
                                j += fraction;
                            }
                            list.add(new LyricLine(j));
                        }
                    }
                }
                // Advancing by at least one keeps the loop moving when no ']' was found (index
                // -1).
                pos = Math.max(pos + 1, indexOfChar + 1);
            }
        } catch (Exception e) {
            // A malformed tag stops scanning. Tags parsed before it are kept.
            DebugFlags.log(getClass().getSimpleName(), e);
        }
        if (!list.isEmpty()) {
            String substring2 = pos < length ? str.substring(pos) : "";
            for (LyricLine lyricLine : list) {
                lyricLine.setText(substring2);
            }
            return true;
        }
        return false;
    }

    private int parseOffset(String str) {
        // The value starts after the 8-char "[offset:" prefix. Returns -1 when the bracket is not
        // closed.
        int indexOfChar = indexOfChar(']', str, 8, str.length());
        if (indexOfChar >= 0) {
            return NumberUtils.parseInt(str.substring(8, indexOfChar));
        }
        return -1;
    }

    @Override
    public LyricResult parse(ReaderSource readerSource) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = readerSource.open();
            return parseReader(bufferedReader);
        } catch (Exception e) {
            DebugFlags.log(getClass().getSimpleName(), e);
            // Status 3 means the source could not be opened or read.
            return new LyricResult(3);
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }
    }

    public LyricResult parseReader(BufferedReader bufferedReader) throws IOException {
        ArrayList<LyricLine> arrayList = new ArrayList<>();
        ArrayList<LyricLine> arrayList2 = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // 0 is the normal status. 3, 4 and 5 mark the other outcomes.
        int status = 0;
        int offset = 0;
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                break;
            } else if (!TextUtils.isEmpty(readLine)) {
                if (readLine.length() > 512) {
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
                    // arrayList2 is a scratch list that each parseLine call clears, so its entries
                    // are copied out here.
                    arrayList.addAll(arrayList2);
                }
            }
        }
        String sb2 = sb.toString();
        if (arrayList.isEmpty() && TextUtils.isEmpty(sb2)) {
            // Status 4 means there were only blank lines, meta tags or offset tags.
            return new LyricResult(4);
        }
        // The header text rides on a line at time -1 so it sorts before every timed line.
        arrayList.add(new LyricLine(-1L, sb2));
        // -1 is also parseOffset's failure value, so an offset of exactly -1 is not applied. A
        // positive offset moves lines earlier.
        if (!(offset == 0 || offset == -1)) {
            for (LyricLine lyricLine2 : arrayList) {
                lyricLine2.setTime(lyricLine2.getTime() - offset);
            }
        }
        Collections.sort(arrayList, (first, second) -> (int) (first.getTime() - second.getTime()));
        arrayList2.clear();
        // Lines sharing a timestamp are merged into one, joined by newlines. The first group is
        // dropped when it is a lone blank line, which removes an empty header. j ends as the
        // latest timestamp.
        LyricLine lyricLine3 = null;
        long j = 0;
        for (LyricLine lyricLine4 : arrayList) {
            if (j < lyricLine4.getTime()) {
                j = lyricLine4.getTime();
            }
            if (lyricLine3 == null || lyricLine3.getTime() != lyricLine4.getTime()) {
                if (arrayList2.size() == 1 && StringUtils.isBlank(arrayList2.get(0).getText())) {
                    arrayList2.clear();
                }
                arrayList2.add(lyricLine4);
                lyricLine3 = lyricLine4;
            } else {
                lyricLine3.setText(lyricLine3.getText() + "\n" + lyricLine4.getText());
            }
        }
        // Status 5 means no line has a time above zero.
        return new LyricResult(j <= 0 ? 5 : status, arrayList2);
    }
}
