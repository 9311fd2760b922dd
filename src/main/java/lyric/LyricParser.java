/*
 * Turns lyric text from a reader source into a LyricResult.
 */
package lyric;

import reader.source.ReaderSource;

public interface LyricParser {
    LyricResult parse(ReaderSource readerSource);
}
