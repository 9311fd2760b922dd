/*
 * create picks a reader by extension: readWav parses RIFF chunks and streams the PCM, and decode
 * runs MediaExtractor into a MediaCodec decoder. Both feed 16-bit samples to a GainCollector,
 * whose finish yields frameGains, and both set sampleRate, channels, numSamples and bitrate, which
 * every later conversion and write depends on. saveClip clamps the frame range and hands it to
 * writeWav, copyMp3 or mux according to the extension, then finishes the target with the outcome.
 * A WAV cut reuses the dataOffset and blockAlign kept while reading.
 */
package clip;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

import output.OutputTarget;
import util.DebugFlags;
import util.FileNameUtils;

/**
 * A song read for the audio editor: its waveform as one gain (0 to 255) per frame, a frame being
 * SAMPLES_PER_FRAME samples, and the means to write a part of it, a run of frames, in the song's
 * own format.
 * <p>
 * A WAV file (16-bit PCM) is read and cut directly from its bytes. Any other format is decoded
 * with MediaExtractor and MediaCodec for the waveform, and a cut copies the compressed samples of
 * the chosen time span: MP3 frames straight to the output, AAC and AMR through MediaMuxer into an
 * MP4 or 3GPP container.
 */
public class SoundFile {

    private static final String TAG = "SoundFile";
    /**
     * Counted in sample blocks, not bytes; at 44100 Hz one frame lasts about 23 ms (1024 * 1000 /
     * 44100 = 23.2).
     */
    public static final int SAMPLES_PER_FRAME = 1024;
    /**
     * Microseconds each dequeue call in decode may block, so one pass of its loop waits at most
     * about 20 ms.
     */
    private static final long TIMEOUT_US = 10000;

    private final File file;
    private final String extension;
    private int sampleRate;
    private int channels;
    private int numSamples;
    private int[] frameGains = new int[0];
    /**
     * Bits per second; it stays 0 when the decoded format gives none, and getInfo then leaves it
     * out.
     */
    private int bitrate;
    /** For WAV: where the PCM data starts and its block size (bytes per sample of all channels). */
    private long dataOffset;
    private int blockAlign;

    private SoundFile(File file, String extension) {
        this.file = file;
        this.extension = extension;
    }

    /** Whether a file with this extension (no dot) can be read and cut. */
    public static boolean isSupported(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        switch (extension.toLowerCase(Locale.ROOT)) {
            case "wav":
            case "mp3":
            case "m4a":
            case "mp4":
            case "3gp":
            case "amr":
                return true;
            default:
                return false;
        }
    }

    /** Reads the song at music's path; null when it can't be read. */
    public static SoundFile create(Music music) {
        if (music == null || music.getPath() == null) {
            return null;
        }
        File file = new File(music.getPath());
        String extension = FileNameUtils.getExtension(music.getPath(), false);
        if (!file.isFile() || !isSupported(extension)) {
            return null;
        }
        // Kept lowercase so that the later equals checks and the getFileType switch only need
        // lowercase names.
        SoundFile soundFile = new SoundFile(file, extension.toLowerCase(Locale.ROOT));
        try {
            boolean read = "wav".equals(soundFile.extension) ? soundFile.readWav() : soundFile.decode();
            // A file that parses but yields no samples is treated as unreadable, and any exception
            // while parsing or decoding is logged and also gives null.
            return read && soundFile.numSamples > 0 ? soundFile : null;
        } catch (Exception e) {
            DebugFlags.logError(TAG, e);
            return null;
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    /** The gain of each frame, 0 to 255. */
    public int[] getFrameGains() {
        return frameGains;
    }

    /** The length in milliseconds. */
    public int getDuration() {
        // Widened to long before multiplying: 10 minutes at 44100 Hz is 26460000 samples, and
        // times 1000 that exceeds the int range.
        return (int) ((long) numSamples * 1000 / sampleRate);
    }

    /** The start of a frame in milliseconds. */
    public int frameToMillis(int frame) {
        // Example at 44100 Hz: frame 100 gives 100 * 1024 * 1000 / 44100 = 2321 ms after
        // truncation.
        return (int) ((long) frame * SAMPLES_PER_FRAME * 1000 / sampleRate);
    }

    /** The frame that holds a time in milliseconds. */
    public int millisToFrame(int millis) {
        // Both divisions truncate, so it gives the frame containing the time: 2322 ms at 44100 Hz
        // gives 102400 samples, / 1024 = frame 100.
        return (int) ((long) millis * sampleRate / 1000 / SAMPLES_PER_FRAME);
    }

    /** The MIME type of the song's format. */
    public String getFileType() {
        switch (extension) {
            case "wav":
                return "audio/x-wav";
            case "mp3":
                return "audio/mpeg";
            case "3gp":
                return "audio/3gpp";
            case "amr":
                return "audio/amr";
            default:
                // Of the supported extensions, only m4a and mp4 reach this case.
                return "audio/mp4";
        }
    }

    /** Format, sample rate, channels and bitrate, e.g. "MP3, 44100 Hz, stereo, 128 kbps". */
    public String getInfo() {
        StringBuilder info = new StringBuilder(extension.toUpperCase(Locale.ROOT));
        info.append(", ").append(sampleRate).append(" Hz, ")
                .append(channels == 1 ? "mono" : channels == 2 ? "stereo" : channels + " channels");
        if (bitrate > 0) {
            // Integer division drops the remainder, e.g. 1411200 bit/s for 16-bit stereo at 44100
            // Hz shows as 1411 kbps.
            info.append(", ").append(bitrate / 1000).append(" kbps");
        }
        return info.toString();
    }

    // ------------------------------------------------------------------ reading

    private boolean readWav() throws IOException {
        // Walks the RIFF chunks in order and tracks the absolute byte offset so the data chunk's
        // start can be kept for later cuts. It returns true only on reaching a data chunk after a
        // valid fmt chunk.
        try (InputStream in = new FileInputStream(file)) {
            byte[] header = new byte[12];
            // The 12-byte header must be read in full and must hold RIFF at byte 0 and WAVE at
            // byte 8.
            if (!readFully(in, header, 12) || !"RIFF".equals(new String(header, 0, 4, "US-ASCII"))
                    || !"WAVE".equals(new String(header, 8, 4, "US-ASCII"))) {
                return false;
            }
            long offset = 12;
            int bits = 0;
            byte[] chunk = new byte[8];
            while (readFully(in, chunk, 8)) {
                offset += 8;
                String id = new String(chunk, 0, 4, "US-ASCII");
                // The chunk size is an unsigned little-endian 32-bit value, so it is masked into a
                // long to keep sizes above 2 GB positive.
                long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[(int) size];
                    if (!readFully(in, fmt, fmt.length)) {
                        return false;
                    }
                    ByteBuffer b = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    // Offsets within the fmt body are: format tag at 0, channels at 2, sample rate
                    // at 4, block align at 12 and bits per sample at 14.
                    int format = b.getShort(0);
                    channels = b.getShort(2);
                    sampleRate = b.getInt(4);
                    blockAlign = b.getShort(12);
                    bits = b.getShort(14);
                    // Only uncompressed PCM (tag 1) at 16 bits is accepted, since GainCollector
                    // and writeWav both handle samples as 16-bit values.
                    if (format != 1 || bits != 16 || channels < 1) {
                        return false;
                    }
                    // Bits per second, e.g. 22050 * 1 * 16 = 352800 for 16-bit mono at 22050 Hz.
                    bitrate = sampleRate * channels * bits;
                    // Chunks are padded to an even length, so an odd size is followed by one pad
                    // byte that must be counted and skipped to stay aligned with the next chunk
                    // header.
                    offset += size + (size & 1);
                    if ((size & 1) != 0) {
                        in.skip(1);
                    }
                } else if ("data".equals(id)) {
                    // bits stays 0 until a valid fmt chunk has been read, so a data chunk that
                    // comes before fmt makes the file unreadable.
                    if (bits == 0) {
                        return false;
                    }
                    // offset already includes this chunk's 8-byte header, so dataOffset is the
                    // first PCM byte, which writeWav later skips to.
                    dataOffset = offset;
                    long available = file.length() - offset;
                    // The declared size is capped by the bytes actually in the file; e.g. 176400
                    // available bytes with blockAlign 4 give 44100 samples even if the header
                    // claims more.
                    numSamples = (int) (Math.min(size, available) / blockAlign);
                    readPcm(in, numSamples);
                    return true;
                } else {
                    // Other chunks are skipped along with their pad byte. One skip call may move
                    // less than asked, hence the loop, and a call that makes no progress means the
                    // file ended.
                    long skip = size + (size & 1);
                    offset += skip;
                    while (skip > 0) {
                        long skipped = in.skip(skip);
                        if (skipped <= 0) {
                            return false;
                        }
                        skip -= skipped;
                    }
                }
            }
        }
        // Reaching the end of the file without a data chunk means there is no audio to read.
        return false;
    }

    /**
     * Reads the given number of sample blocks in pieces of one frame's bytes and feeds each piece
     * to a new GainCollector; a short read ends early with the frames gathered so far.
     */
    private void readPcm(InputStream in, int samples) throws IOException {
        GainCollector collector = new GainCollector(channels, samples);
        byte[] buffer = new byte[blockAlign * SAMPLES_PER_FRAME];
        int remaining = samples * blockAlign;
        while (remaining > 0) {
            int read = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (read <= 0) {
                break;
            }
            remaining -= read;
            // The view passed on is trimmed to an even length so the collector only sees whole
            // 16-bit values.
            collector.add(ByteBuffer.wrap(buffer, 0, read - read % 2).order(ByteOrder.LITTLE_ENDIAN));
        }
        frameGains = collector.finish();
    }

    /**
     * Each pass queues one compressed sample from the extractor when an input buffer is free, then
     * takes one output buffer of PCM into the collector. It ends on the decoder's end-of-stream
     * flag, or after 200 empty output waits once all input has been queued; the finally block
     * releases the codec and extractor on every path.
     */
    private boolean decode() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(file.getPath());
            // The first audio track is used; a file with none is unreadable.
            int track = selectAudioTrack(extractor);
            if (track < 0) {
                return false;
            }
            MediaFormat format = extractor.getTrackFormat(track);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
            }
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            // The expected count only sizes the collector's first array: 180 s at 44100 Hz gives
            // 7938000 samples and room for 7752 frames. An unknown duration gives 0, and the array
            // grows as needed.
            GainCollector collector = new GainCollector(channels, (int) (durationUs * sampleRate / 1000000));
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // Configured as a decoder with no surface, so the decoded PCM arrives in output byte
            // buffers that this loop reads.
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            int idleAfterInput = 0;
            while (idleAfterInput < 200) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(input, 0);
                        // A negative size means the extractor has no more samples; an empty buffer
                        // flagged end-of-stream tells the decoder to flush, and queuing stops.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The sample's presentation time goes with it, and the extractor
                            // advances only after the sample is queued.
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(outIndex);
                    // Only the valid region from info.offset of length info.size is sliced out,
                    // and it is read in native byte order as 16-bit PCM.
                    if (output != null && info.size > 0) {
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        collector.add(output.slice().order(ByteOrder.nativeOrder()));
                    }
                    // Each output buffer goes back to the codec after use so the decoder has
                    // buffers to fill.
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER && inputDone) {
                    // A decoder that never signals the end of the stream stops after two seconds idle.
                    idleAfterInput++;
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder's actual output rate and channel count replace the container's
                    // values, and from here on the collector groups samples by the new channel
                    // count.
                    MediaFormat outFormat = codec.getOutputFormat();
                    sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    collector.channels = channels;
                }
            }
            // numSamples counts the decoded sample blocks, not the container's duration, so time
            // conversions match the waveform.
            numSamples = collector.samples;
            frameGains = collector.finish();
            return true;
        } finally {
            if (codec != null) {
                try {
                    // stop can throw IllegalStateException in some codec states; it is ignored so
                    // that release and extractor.release still run.
                    codec.stop();
                } catch (IllegalStateException ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with audio/ and selects it so
     * that later reads come from it; returns -1 when there is none.
     */
    private static int selectAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps reading until length bytes are filled, since one read may return fewer; it returns
     * false when the stream ends first.
     */
    private static boolean readFully(InputStream in, byte[] buffer, int length) throws IOException {
        int done = 0;
        while (done < length) {
            int read = in.read(buffer, done, length - done);
            if (read <= 0) {
                return false;
            }
            done += read;
        }
        return true;
    }

    /**
     * Turns 16-bit PCM into one gain per frame: the square root of the frame's mean square, over
     * all channels, scaled to 0..255.
     */
    private static final class GainCollector {
        /**
         * Package-visible so that decode can change the channel count after a format change and
         * read the sample total.
         */
        int channels;
        int samples;
        private int[] gains;
        private int frames;
        /**
         * sum adds up the per-block mean squares of the current frame, and inFrame counts its
         * blocks.
         */
        private double sum;
        private int inFrame;

        GainCollector(int channels, int expectedSamples) {
            this.channels = Math.max(1, channels);
            // The first capacity comes from the expected samples, with at least 16 slots;
            // closeFrame doubles it when full.
            gains = new int[Math.max(16, expectedSamples / SAMPLES_PER_FRAME + 1)];
        }

        void add(ByteBuffer pcm) {
            // Consumes whole sample blocks only, one 16-bit value per channel scaled to -1..1;
            // bytes of a partial block stay in the buffer.
            while (pcm.remaining() >= 2 * channels) {
                double square = 0;
                for (int c = 0; c < channels; c++) {
                    double value = pcm.getShort() / 32768.0;
                    square += value * value;
                }
                // Channels are averaged, so each sample block adds its mean square across
                // channels.
                sum += square / channels;
                samples++;
                if (++inFrame == SAMPLES_PER_FRAME) {
                    closeFrame();
                }
            }
        }

        private void closeFrame() {
            if (frames == gains.length) {
                int[] larger = new int[gains.length * 2];
                System.arraycopy(gains, 0, larger, 0, gains.length);
                gains = larger;
            }
            // The RMS is scaled by 510 and capped at 255, so an RMS of 0.5 or more is full scale;
            // e.g. an RMS of 0.25 gives round(127.5) = 128. Dividing by inFrame averages a short
            // final frame correctly.
            gains[frames++] = (int) Math.min(255, Math.round(Math.sqrt(sum / inFrame) * 255 * 2));
            sum = 0;
            inFrame = 0;
        }

        int[] finish() {
            // A trailing partial frame still becomes a gain, averaged over the samples it holds.
            if (inFrame > 0) {
                closeFrame();
            }
            // The result has exactly as many entries as frames were closed, so getNumFrames equals
            // that count.
            int[] result = new int[frames];
            System.arraycopy(gains, 0, result, 0, frames);
            return result;
        }
    }

    // ------------------------------------------------------------------ writing

    /**
     * Writes numFrames frames from startFrame, in the song's format, to the target and finishes it
     * with the result. Returns whether it was written.
     */
    public boolean saveClip(OutputTarget target, int startFrame, int numFrames) {
        OutputStream out = null;
        boolean succeed = false;
        try {
            out = target.openStream();
            if (out != null) {
                // The span is clamped to existing frames: with 500 frames, startFrame 480 and
                // numFrames 50 give 480 to 500, and a start past the end gives an empty span.
                int start = Math.max(0, Math.min(startFrame, getNumFrames()));
                int end = Math.max(start, Math.min(startFrame + numFrames, getNumFrames()));
                if ("wav".equals(extension)) {
                    writeWav(out, start, end);
                } else if ("mp3".equals(extension)) {
                    copyMp3(out, start, end);
                } else {
                    mux(out, start, end);
                }
                out.flush();
                succeed = true;
            }
        } catch (Exception e) {
            DebugFlags.logError(TAG, e);
        }
        // Reached whether writing succeeded or threw, and also when openStream gave null, with
        // succeed false in those cases.
        target.finish(out, succeed);
        return succeed;
    }

    private void writeWav(OutputStream out, int startFrame, int endFrame) throws IOException {
        // The last frame may be partial, so the end sample is capped at numSamples.
        int firstSample = startFrame * SAMPLES_PER_FRAME;
        int lastSample = Math.min(numSamples, endFrame * SAMPLES_PER_FRAME);
        // e.g. 100 frames of 16-bit stereo: 102400 samples * 4 = 409600 bytes of data.
        long dataSize = (long) (lastSample - firstSample) * blockAlign;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // A fresh 44-byte header is built, so any extra chunks of the source are not copied; the
        // RIFF size is the 36 header bytes after this field plus the data.
        header.put("RIFF".getBytes("US-ASCII")).putInt((int) (36 + dataSize)).put("WAVE".getBytes("US-ASCII"));
        header.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * blockAlign).putShort((short) blockAlign).putShort((short) 16);
        header.put("data".getBytes("US-ASCII")).putInt((int) dataSize);
        out.write(header.array());
        try (InputStream in = new FileInputStream(file)) {
            // Skips to the first wanted PCM byte: the data chunk's start plus the bytes of the
            // samples before the span.
            long skip = dataOffset + (long) firstSample * blockAlign;
            while (skip > 0) {
                long skipped = in.skip(skip);
                if (skipped <= 0) {
                    throw new IOException("short file");
                }
                skip -= skipped;
            }
            byte[] buffer = new byte[8192];
            long remaining = dataSize;
            while (remaining > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (read <= 0) {
                    throw new IOException("short file");
                }
                out.write(buffer, 0, read);
                remaining -= read;
            }
        }
    }

    /**
     * Frame start in microseconds for the extractor's timestamps, e.g. frame 100 at 44100 Hz is
     * 2321995 us.
     */
    private long frameToUs(int frame) {
        return (long) frame * SAMPLES_PER_FRAME * 1000000L / sampleRate;
    }

    /** MP3 frames carry their own headers, so the frames of the span are written one after another. */
    private void copyMp3(OutputStream out, int startFrame, int endFrame) throws IOException {
        long startUs = frameToUs(startFrame);
        long endUs = frameToUs(endFrame);
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.getPath());
            if (selectAudioTrack(extractor) < 0) {
                throw new IOException("no audio track");
            }
            ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
            byte[] bytes = new byte[buffer.capacity()];
            // The seek lands on a sync sample at or before startUs. Samples timed before startUs
            // are read and dropped, and reading stops at the first sample at or after endUs or at
            // the end of the track.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                if (size < 0 || time >= endUs) {
                    break;
                }
                if (time >= startUs) {
                    buffer.position(0);
                    // The extractor writes each sample from position 0, so the first size bytes
                    // are copied out through the array.
                    buffer.get(bytes, 0, size);
                    out.write(bytes, 0, size);
                }
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
    }

    /** AAC and AMR samples of the span go into a new container, written to a cache file and copied. */
    private void mux(OutputStream out, int startFrame, int endFrame) throws IOException {
        long startUs = frameToUs(startFrame);
        long endUs = frameToUs(endFrame);
        // MediaMuxer writes to a file path, so the container is built in a temp file with the
        // song's extension, which is deleted in finally.
        File temp = File.createTempFile("clip", "." + extension);
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(file.getPath());
            int track = selectAudioTrack(extractor);
            if (track < 0) {
                throw new IOException("no audio track");
            }
            // amr and 3gp go into a 3GPP container, and m4a and mp4 into MPEG-4.
            int container = "3gp".equals(extension) || "amr".equals(extension)
                    ? MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP : MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;
            muxer = new MediaMuxer(temp.getPath(), container);
            // The source track's format is reused, so the compressed samples are copied without
            // re-encoding.
            int outTrack = muxer.addTrack(extractor.getTrackFormat(track));
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                if (size < 0 || time >= endUs) {
                    break;
                }
                if (time >= startUs) {
                    // Timestamps are shifted so the clip starts at 0, and only the key-frame flag
                    // is kept from the sample's flags.
                    info.set(0, size, time - startUs, extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
                    muxer.writeSampleData(outTrack, buffer, info);
                }
                extractor.advance();
            }
            // stop completes the container on disk, and only then is the temp file copied to out.
            // Setting muxer to null keeps finally from releasing it a second time.
            muxer.stop();
            muxer.release();
            muxer = null;
            try (InputStream in = new FileInputStream(temp)) {
                byte[] bytes = new byte[8192];
                int read;
                while ((read = in.read(bytes)) > 0) {
                    out.write(bytes, 0, read);
                }
            }
        } finally {
            // A muxer is still set here only when something threw before stop; a release error is
            // logged so that extractor.release and the temp delete still run.
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException e) {
                    Log.w(TAG, e);
                }
            }
            extractor.release();
            temp.delete();
        }
    }
}
