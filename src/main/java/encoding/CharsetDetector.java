package encoding;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * One way of telling the charset of a text file; null when it cannot tell.
 */
public interface CharsetDetector {

    Charset detectCharset(URL url) throws IOException;
}
