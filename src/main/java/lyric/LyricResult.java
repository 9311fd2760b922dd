/*
 * Pairs a status code with the parsed lines. The status-only constructor leaves the lines null, so
 * callers should check before reading them.
 */
package lyric;

import java.util.List;

import lyric2.LyricLine;

public class LyricResult {
    private final List<LyricLine> lines;

    private final int status;

    public int getStatus() {
        return status;
    }

    public List<LyricLine> getLines() {
        return lines;
    }

    public LyricResult(int status) {
        this.status = status;
        this.lines = null;
    }

    public LyricResult(int status, List<LyricLine> lines) {
        this.status = status;
        this.lines = lines;
    }
}
