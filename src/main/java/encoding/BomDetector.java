/*
 * Tells the charset from a byte order mark at the start of the sampled bytes, and returns null
 * when none of the three marks is there.
 */
package encoding;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Reads the byte order mark: EF BB BF is UTF-8, FF FE UTF-16LE and FE FF UTF-16BE.
 */
public class BomDetector implements CharsetDetector {

    private static final BomDetector INSTANCE = new BomDetector();

    public static BomDetector getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detectCharset(URL url) throws IOException {
        byte[] b = CharsetDetectorProxy.readSample(url);
        // Bytes are masked with 0xFF because Java bytes are signed: 0xEF reads as -17 and would
        // never equal the int 0xEF. The length tests keep a one- or two-byte file from indexing
        // past the sample.
        if (b.length >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
            return Charset.forName("UTF-8");
        }
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE) {
            return Charset.forName("UTF-16LE");
        }
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) {
            return Charset.forName("UTF-16BE");
        }
        return null;
    }
}
