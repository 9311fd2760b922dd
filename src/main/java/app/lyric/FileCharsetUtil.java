/*
 * Detects a file's character set name from its path through one shared detector proxy, set up once
 * in the static block with BOM, chardet, encoding-parsing and ASCII detectors added in that order;
 * a null result or any exception yields "UTF-8".
 */
package app.lyric;

import encoding.AsciiDetector;
import encoding.BomDetector;
import encoding.ChardetDetector;
import encoding.CharsetDetectorProxy;
import encoding.EncodingParsingDetector;

import java.net.URL;
import java.nio.charset.Charset;

public abstract class FileCharsetUtil {

    private static final CharsetDetectorProxy charsetDetector;

    static {
        charsetDetector = CharsetDetectorProxy.getInstance();
        charsetDetector.add(BomDetector.getInstance());
        charsetDetector.add(ChardetDetector.getInstance());
        charsetDetector.add(new EncodingParsingDetector(false));
        charsetDetector.add(AsciiDetector.getInstance());
    }

    public static String detectCharset(String path) {
        try {
            // Any failure here, such as a malformed URL, is printed and then ends in the UTF-8
            // fallback.
            URL url = new URL("file://" + path);
            Charset charset = charsetDetector.detectCharset(url);
            if (charset != null) {
                return charset.name();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UTF-8";
    }

}
