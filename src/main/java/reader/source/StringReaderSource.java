/*
 * Serves lyric text held in a String; every open() returns a new reader positioned at the start of
 * the same text.
 */
package reader.source;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * 基于内存文本的歌词源。
 */
public class StringReaderSource implements ReaderSource {
    private final String lrcContent;

    public StringReaderSource(String lrcContent) {
        this.lrcContent = lrcContent;
    }

    @Override
    public BufferedReader open() {
        BufferedReader reader = new BufferedReader(new StringReader(lrcContent));
        return reader;
    }
}
