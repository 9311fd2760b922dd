/*
 * Answers US-ASCII when the sampled start of the file has no byte with its top bit set, and
 * otherwise null so the next detector can try; an empty file also counts as ASCII.
 */
package encoding;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Text with no byte above 0x7F is US-ASCII.
 */
public class AsciiDetector implements CharsetDetector {

    private static final AsciiDetector INSTANCE = new AsciiDetector();

    public static AsciiDetector getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detectCharset(URL url) throws IOException {
        for (byte b : CharsetDetectorProxy.readSample(url)) {
            // Masking with 0x80 tests the top bit, which is set in every byte from 0x80 to 0xFF.
            if ((b & 0x80) != 0) {
                return null;
            }
        }
        return Charset.forName("US-ASCII");
    }
}
