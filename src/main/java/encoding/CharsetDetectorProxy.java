package encoding;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks its detectors in the order they were added and returns the first answer.
 */
public class CharsetDetectorProxy implements CharsetDetector {

    /** Detectors look at no more than this many bytes from the start of a file. */
    static final int SAMPLE_SIZE = 8192;

    private static CharsetDetectorProxy instance;

    private final List<CharsetDetector> detectors = new ArrayList<>();

    public static synchronized CharsetDetectorProxy getInstance() {
        if (instance == null) {
            instance = new CharsetDetectorProxy();
        }
        return instance;
    }

    public void add(CharsetDetector detector) {
        detectors.add(detector);
    }

    @Override
    public Charset detectCharset(URL url) throws IOException {
        for (CharsetDetector detector : detectors) {
            Charset charset = detector.detectCharset(url);
            if (charset != null) {
                return charset;
            }
        }
        return null;
    }

    /**
     * The first SAMPLE_SIZE bytes of the file, or fewer when it is shorter.
     */
    static byte[] readSample(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            byte[] buffer = new byte[SAMPLE_SIZE];
            int count = 0;
            int read;
            while (count < buffer.length && (read = in.read(buffer, count, buffer.length - count)) != -1) {
                count += read;
            }
            byte[] sample = new byte[count];
            System.arraycopy(buffer, 0, sample, 0, count);
            return sample;
        } finally {
            in.close();
        }
    }
}
