/*
 * A source that never opens: every open() call fails with an IOException instead of returning a
 * reader.
 */
package reader.source;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * 无法打开的歌词源，open() 总是抛出IOException。
 */
public class ErrorReaderSource implements ReaderSource {
    @Override
    public BufferedReader open() throws IOException {
        throw new IOException("ErrorLyricResource can not open file!");
    }
}
