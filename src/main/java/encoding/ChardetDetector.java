package encoding;

import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Guesses the charset of text holding non-ASCII bytes from the byte patterns: text that decodes
 * cleanly as UTF-8 is UTF-8; otherwise the first of GBK, Big5, Shift_JIS and EUC-KR that decodes
 * it cleanly, checked in that order. Pure ASCII is left to the detectors after this one.
 */
public class ChardetDetector implements CharsetDetector {

    private static final ChardetDetector INSTANCE = new ChardetDetector();

    private static final String[] MULTI_BYTE = {"GBK", "Big5", "Shift_JIS", "EUC-KR"};

    public static ChardetDetector getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detectCharset(URL url) throws IOException {
        byte[] sample = CharsetDetectorProxy.readSample(url);
        if (!hasHighBytes(sample)) {
            return null;
        }
        // A sample cut off in the middle of a character must not count against a charset.
        int length = sample.length == CharsetDetectorProxy.SAMPLE_SIZE ? trimPartial(sample) : sample.length;
        if (decodes(sample, length, "UTF-8")) {
            return Charset.forName("UTF-8");
        }
        for (String name : MULTI_BYTE) {
            if (Charset.isSupported(name) && decodes(sample, length, name)) {
                return Charset.forName(name);
            }
        }
        return null;
    }

    private static boolean hasHighBytes(byte[] sample) {
        for (byte b : sample) {
            if ((b & 0x80) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Length of the sample without its last line, which may be incomplete.
     */
    private static int trimPartial(byte[] sample) {
        for (int i = sample.length - 1; i > 0; i--) {
            if (sample[i] == '\n') {
                return i + 1;
            }
        }
        return sample.length;
    }

    private static boolean decodes(byte[] sample, int length, String charsetName) {
        CharsetDecoder decoder = Charset.forName(charsetName).newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            decoder.decode(ByteBuffer.wrap(sample, 0, length));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }
}
