/*
 * Serves in-memory bytes as text: each open() wraps the same array in a fresh stream decoded with
 * the stored charset name, so the source can be opened any number of times.
 */
package reader.source;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 从内存字节构建读取器。
 */
public class BytesReaderSource implements ReaderSource {
    private final byte[] content;
    private final String charset;

    public BytesReaderSource(byte[] content, String charsetName) {
        this.content = content;
        this.charset = charsetName;
    }

    @Override
    public BufferedReader open() throws UnsupportedEncodingException {
        InputStream is = new ByteArrayInputStream(content);
        return new BufferedReader(new InputStreamReader(is, charset));
    }
}
