/*
 * cut runs copy on a new thread, then either deletes the output or adds it to the media store, and
 * posts onCutFinished through the main-thread handler. The running flag is static and shared by
 * every instance, while cancelled belongs to one instance and is polled by the copy loop, so
 * cancel only stops a cut started on the same object. copy maps the copied source tracks to muxer
 * tracks, seeks, starts the muxer and streams samples until the end time.
 */
package p7;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.nio.ByteBuffer;

import util.DebugFlags;

/**
 * Writes the part of a video between two times to a new file, without re-encoding: the samples of
 * every audio and video track are copied from the source (MediaExtractor) into the output
 * (MediaMuxer). The copy starts at the key frame at or before the start time, so the cut may begin
 * slightly earlier. One cut runs at a time.
 */
public class VideoCutter {
    /**
     * Static, so isRunning reports a cut started by any instance; cut sets it and the worker
     * clears it.
     */
    private static volatile boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Polled once per sample by the worker thread; volatile so a cancel made on the main thread is
     * seen there.
     */
    private volatile boolean cancelled;

    public static boolean isRunning() {
        return running;
    }

    /**
     * Cuts item from startMs to endMs into outputPath on a thread of its own; listener hears the
     * progress and the result on the main thread. A cancelled or failed cut leaves no file.
     */
    public void cut(Context context, MediaItem item, String outputPath, long startMs, long endMs, VideoCutListener listener) {
        running = true;
        // Reset so a cancel left over from an earlier cut on this instance does not stop the new
        // one.
        cancelled = false;
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    // Milliseconds become microseconds, the unit MediaExtractor uses: 1500 ms
                    // becomes 1,500,000 µs.
                    done = copy(item.getPath(), outputPath, startMs * 1000L, endMs * 1000L, listener);
                } catch (Exception e) {
                    if (DebugFlags.DEBUG) {
                        Log.e("VideoCutter", "cut failed", e);
                    }
                }
                if (!done) {
                    new File(outputPath).delete();
                } else {
                    MediaScannerConnection.scanFile(appContext, new String[]{outputPath}, null, null);
                }
                // Cleared before the result is posted, so the listener already sees isRunning
                // false.
                running = false;
                final String result = done ? outputPath : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCutFinished(result);
                    }
                });
            }
        }, "VideoCutter").start();
    }

    /**
     * Stops a running cut; its listener hears a null result.
     */
    public void cancel() {
        cancelled = true;
    }

    private boolean copy(String source, String output, long startUs, long endUs, VideoCutListener listener) throws Exception {
        File outFile = new File(output);
        File dir = outFile.getParentFile();
        // A folder that cannot be made ends the cut before any extractor or muxer exists.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            extractor.setDataSource(source);
            int trackCount = extractor.getTrackCount();
            muxer = new MediaMuxer(output, getOutputFormat(output));
            // trackMap[i] is the muxer's index for source track i, or -1 for a track that is
            // neither audio nor video and is skipped.
            int[] trackMap = new int[trackCount];
            // At least 1 MiB, raised to the largest KEY_MAX_INPUT_SIZE among the copied tracks so
            // any single sample fits.
            int bufferSize = 1024 * 1024;
            int rotation = 0;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                trackMap[i] = -1;
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    continue;
                }
                extractor.selectTrack(i);
                trackMap[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    // When several tracks carry a rotation, the last one read wins.
                    rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                }
            }
            // MediaMuxer takes the orientation hint only before start.
            muxer.setOrientationHint(rotation);
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            started = true;

            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            // Kept at 1 or more so an empty or reversed range never divides by zero.
            long range = Math.max(1L, endUs - startUs);
            float lastProgress = 0;
            while (!cancelled) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                // A negative size means the extractor has no more samples.
                if (info.size < 0) {
                    break;
                }
                long timeUs = extractor.getSampleTime();
                if (timeUs > endUs) {
                    break;
                }
                int track = trackMap[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    // Times are shifted so the first written sample is at 0: with a key frame at
                    // 9.8 s, a sample at 10.3 s is written at 500,000 µs.
                    if (firstUs < 0) {
                        firstUs = timeUs;
                    }
                    info.presentationTimeUs = timeUs - firstUs;
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(track, buffer, info);
                }
                // With startUs 10,000,000 and endUs 20,000,000, a sample at 15,000,000 gives 0.5;
                // samples before the start, read because the seek went back to a key frame, clamp
                // to 0.
                final float progress = Math.min(1f, Math.max(0f, (float) (timeUs - startUs) / range));
                // Each post raises lastProgress by at least 0.01 and progress never passes 1, so
                // at most 100 progress posts reach the main thread.
                if (progress - lastProgress >= 0.01f) {
                    lastProgress = progress;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCutProgress(progress);
                        }
                    });
                }
                extractor.advance();
            }
            // Success needs an uncancelled run that wrote at least one sample; started is cleared
            // first so the finally block does not stop the muxer twice.
            if (!cancelled && firstUs >= 0) {
                started = false;
                muxer.stop();
                return true;
            }
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    // Still true only after an exception, a cancel or an empty copy; the stop
                    // attempt closes the muxer before release.
                    if (started) {
                        muxer.stop();
                    }
                } catch (IllegalStateException e) {
                    // nothing was written: the file is removed by the caller
                }
                muxer.release();
            }
        }
    }

    /**
     * The extension is compared in lower case, so "clip.WEBM" gives WebM; any other extension
     * gives MPEG-4.
     */
    private static int getOutputFormat(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".webm")) {
            return MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM;
        }
        if (lower.endsWith(".3gp")) {
            return MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP;
        }
        return MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;
    }
}
