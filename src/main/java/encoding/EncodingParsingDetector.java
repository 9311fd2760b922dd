package encoding;

import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a charset the text declares itself, as in encoding="GBK" or charset=UTF-8 near its start.
 * verbose logs what was found.
 */
public class EncodingParsingDetector implements CharsetDetector {

    private static final Pattern DECLARATION = Pattern.compile("(?:encoding|charset)\\s*=\\s*[\"']?([A-Za-z0-9._:-]+)", Pattern.CASE_INSENSITIVE);

    private final boolean verbose;

    public EncodingParsingDetector(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public Charset detectCharset(URL url) throws IOException {
        String head = new String(CharsetDetectorProxy.readSample(url), "ISO-8859-1");
        Matcher matcher = DECLARATION.matcher(head);
        if (matcher.find()) {
            String name = matcher.group(1);
            if (verbose) {
                Log.d("EncodingParsingDetector", "declared charset " + name + " in " + url);
            }
            try {
                if (Charset.isSupported(name)) {
                    return Charset.forName(name);
                }
            } catch (IllegalArgumentException e) {
                // An illegal name counts as no declaration.
            }
        }
        return null;
    }
}
