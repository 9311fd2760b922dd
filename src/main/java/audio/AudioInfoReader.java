/*
 * Fills a four-slot array with a song file's audio format in two passes. First, MediaExtractor
 * reads the format of the first audio track. Then MediaMetadataRetriever fills any slot that the
 * first pass left at zero or below. Each pass catches and logs its own failure and releases its
 * reader, so a failed first pass still lets the second one run. Channel count comes only from the
 * extractor.
 */
package audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.prisario.music.entity.Music;

import util.DebugFlags;

/**
 * Reads the format of a song's audio from its file: bitrate, sample rate, channels and bits per
 * sample. A value that cannot be read is 0.
 */
public class AudioInfoReader {

    private static final AudioInfoReader INSTANCE = new AudioInfoReader();

    public static AudioInfoReader getInstance() {
        return INSTANCE;
    }

    /** {bitrate in bits per second, sample rate in Hz, channels, bits per sample}. */
    public int[] readAudioInfo(Music music) {
        int[] info = new int[4];
        String path = music == null ? null : music.getPath();
        // A null song or an empty path returns the all-zero array without opening either reader.
        if (path == null || path.isEmpty()) {
            return info;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Tracks with no MIME type or a non-audio one are skipped, and the break below
                // stops at the first audio track.
                if (mime == null || !mime.startsWith("audio/")) {
                    continue;
                }
                info[0] = intOf(format, MediaFormat.KEY_BIT_RATE);
                info[1] = intOf(format, MediaFormat.KEY_SAMPLE_RATE);
                info[2] = intOf(format, MediaFormat.KEY_CHANNEL_COUNT);
                if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                    // Bit depth is known only when the track reports a PCM encoding, which bitsOf
                    // maps to a bit count.
                    info[3] = bitsOf(format.getInteger(MediaFormat.KEY_PCM_ENCODING));
                }
                break;
            }
        } catch (Exception e) {
            DebugFlags.log("AudioInfoReader", e);
        } finally {
            extractor.release();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Values above zero from the extractor are kept, so only the slots still empty are
            // filled here.
            if (info[0] <= 0) {
                info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            }
            // The sample-rate and bits-per-sample metadata keys exist only from API 31.
            if (Build.VERSION.SDK_INT >= 31) {
                if (info[1] <= 0) {
                    info[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_SAMPLERATE));
                }
                if (info[3] <= 0) {
                    info[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITS_PER_SAMPLE));
                }
            }
        } catch (Exception e) {
            DebugFlags.log("AudioInfoReader", e);
        } finally {
            try {
                // A failure while releasing is ignored, so it cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    private static int intOf(MediaFormat format, String key) {
        return format.containsKey(key) ? format.getInteger(key) : 0;
    }

    /**
     * Packed 24-bit maps to 24, 32-bit integer and float both map to 32, and any other encoding
     * maps to 0.
     */
    private static int bitsOf(int pcmEncoding) {
        switch (pcmEncoding) {
            case android.media.AudioFormat.ENCODING_PCM_8BIT:
                return 8;
            case android.media.AudioFormat.ENCODING_PCM_16BIT:
                return 16;
            case android.media.AudioFormat.ENCODING_PCM_24BIT_PACKED:
                return 24;
            case android.media.AudioFormat.ENCODING_PCM_32BIT:
            case android.media.AudioFormat.ENCODING_PCM_FLOAT:
                return 32;
            default:
                return 0;
        }
    }

    /**
     * Trims before parsing, so " 320000" gives 320000, while null or non-numeric text such as
     * "unknown" gives 0.
     */
    private static int parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
