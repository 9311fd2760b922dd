/*
 * Writes lyric files in several byte encodings into a temporary folder and loads each through
 * LyricUtils.loadLyricFromPath. Each must give back the same first timed line, so the charset has
 * to be found from the bytes alone. A path with no file behind it must report mode 3.
 */
package app.lyric;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import lyric2.LyricText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Lyric files are read in the charset they are written in, found by their bytes. */
public class LyricEncodingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String firstLine(String name, byte[] bytes) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), bytes);
        LyricText lyric = LyricUtils.loadLyricFromPath(file.getAbsolutePath());
        assertEquals(0, lyric.getMode());
        return lyric.getLine(0).getText();
    }

    private static byte[] join(byte[] head, byte[] rest) {
        byte[] all = new byte[head.length + rest.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(rest, 0, all, head.length, rest.length);
        return all;
    }

    @Test
    public void eachEncodingIsRecognised() throws Exception {
        String text = "[00:01]\u6708\u4eae\u4ee3\u8868\u6211\u7684\u5fc3\n[00:02]two";
        assertEquals("\u6708\u4eae\u4ee3\u8868\u6211\u7684\u5fc3", firstLine("utf8.lrc", text.getBytes("UTF-8")));
        assertEquals("\u6708\u4eae\u4ee3\u8868\u6211\u7684\u5fc3", firstLine("gbk.lrc", text.getBytes(Charset.forName("GBK"))));
        // A byte order mark is read, then left out of the text, so the first tag still counts.
        assertEquals("\u6708\u4eae\u4ee3\u8868\u6211\u7684\u5fc3",
                firstLine("bom8.lrc", join(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, text.getBytes("UTF-8"))));
        assertEquals("\u6708\u4eae\u4ee3\u8868\u6211\u7684\u5fc3",
                firstLine("bom16.lrc", join(new byte[]{(byte) 0xFF, (byte) 0xFE}, text.getBytes("UTF-16LE"))));
        assertEquals("plain", firstLine("ascii.lrc", "[00:01]plain".getBytes("US-ASCII")));
    }

    @Test
    public void aMissingFileGivesStatusThree() {
        assertEquals(3, LyricUtils.loadLyricFromPath(new File(folder.getRoot(), "none.lrc").getPath()).getMode());
    }
}
