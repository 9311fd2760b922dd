/*
 * Parses LRC text from strings and checks the lines and status that result. parse() wraps the text
 * in a StringReaderSource for LrcParser. describe() writes each line as time=text; with newlines
 * inside a line shown as |, so one string holds times, order and merged text. The last test loads
 * parsed lines into LyricText to check which line is shown at a given time.
 */
package lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import lyric2.LyricLine;
import lyric2.LyricText;

import org.junit.Test;

import reader.source.StringReaderSource;

/** The LRC parsing rules: time tags, fractions, offsets, tags and headers, status codes. */
public class LrcParserTest {

    private static LyricResult parse(String text) {
        return new LrcParser().parse(new StringReaderSource(text));
    }

    private static String describe(List<LyricLine> lines) {
        StringBuilder sb = new StringBuilder();
        for (LyricLine line : lines) {
            sb.append(line.getTime()).append('=').append(line.getText().replace("\n", "|")).append(';');
        }
        return sb.toString();
    }

    @Test
    public void everyLeadingTimeTagGivesALineWithTheSameText() {
        LyricResult result = parse("[00:12][01:05.5]Hi\n[00:03]First\n");
        assertEquals(0, result.getStatus());
        // Three tags give three lines sorted by time: 00:03 is 3000 ms, 00:12 is 12000 and 01:05.5
        // is 65500.
        assertEquals("3000=First;12000=Hi;65500=Hi;", describe(result.getLines()));
    }

    @Test
    public void fractionDigitsAreTenthsHundredthsOrMilliseconds() {
        // One digit is tenths, two are hundredths, three are milliseconds: .5, .50 and .500 all
        // add 500 ms to 62000.
        assertEquals("62500=a;", describe(parse("[01:02.5]a").getLines()));
        assertEquals("62500=a;", describe(parse("[01:02.50]a").getLines()));
        assertEquals("62500=a;", describe(parse("[01:02.500]a").getLines()));
        // Four fraction digits add nothing, leaving 62000.
        assertEquals("62000=a;", describe(parse("[01:02.5000]a").getLines()));
        assertEquals("1234=a;", describe(parse("[00:01.234]a").getLines()));
    }

    @Test
    public void aPositiveOffsetMovesLinesEarlier() {
        // The offset is subtracted, 2000 - 500 = 1500 and 5000 - 500 = 4500; a negative offset
        // adds instead.
        assertEquals("1500=a;4500=b;", describe(parse("[offset:500]\n[00:02]a\n[00:05]b").getLines()));
        assertEquals("2500=a;", describe(parse("[offset:-500]\n[00:02]a").getLines()));
    }

    @Test
    public void metaTagsAreDroppedAndUntimedLinesJoinTheLineBefore() {
        LyricResult result = parse("[ti:Song]\n[ar:Band]\n[00:01]one\nmore of one\n[00:02]two");
        assertEquals("1000=one|more of one;2000=two;", describe(result.getLines()));
    }

    @Test
    public void textBeforeTheFirstTagIsAHeaderLineAtMinusOne() {
        LyricResult result = parse("Written by someone\n[00:01]one");
        // The header keeps its own trailing newline, shown as the | before the ;.
        assertEquals("-1=Written by someone|;1000=one;", describe(result.getLines()));
    }

    @Test
    public void linesOfOneTimeAreMergedInOrder() {
        assertEquals("4000=first|second;", describe(parse("[00:04]first\n[00:04]second").getLines()));
    }

    @Test
    public void statusTellsEmptyAndUntimedTexts() {
        // Only tags and blank lines give status 4; text with no times, or only a line at 00:00,
        // gives 5.
        assertEquals(4, parse("[ti:Only tags]\n\n[offset:100]\n").getStatus());
        LyricResult plain = parse("just words\nno times");
        assertEquals(5, plain.getStatus());
        assertEquals("-1=just words|no times|;", describe(plain.getLines()));
        assertEquals(5, parse("[00:00]at zero").getStatus());
    }

    @Test
    public void theLineShownAtATimeIsTheLastOneStartedBeforeIt() {
        LyricResult result = parse("[00:01]one\n[00:03]\n[00:05]three");
        LyricText text = new LyricText(new StringReaderSource(""));
        text.setLines(result.getStatus(), result.getLines());
        // Before the first line at 1 s, the first line is still returned.
        assertEquals("one", text.findLine(500, false).getText());
        assertEquals("one", text.findLine(1000, false).getText());
        // The blank line at 3 s keeps "one" showing.
        assertEquals("one", text.findLine(4000, false).getText());
        assertEquals("three", text.findLine(9000, false).getText());
        // At 6 s the line from 5 s, index 2, is current.
        assertEquals(2, text.indexAt(6000));
        LyricText untimed = new LyricText(new StringReaderSource(""));
        // With status 5 and no lines, there is nothing to find at any time.
        untimed.setLines(5, null);
        assertNull(untimed.findLine(1000, false));
    }
}
