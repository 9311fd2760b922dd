package o7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Builds the strip of frames that the cut screen's range bar shows: frames taken evenly over the
 * video, side by side, as many as fit the bar at its height. The strip is handed to the listener
 * after each new frame, so it fills from the left while it loads.
 */
public class ThumbnailLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private volatile boolean released;

    public interface Listener {
        void onThumbnail(int index, MediaItem item, Bitmap bitmap);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts once target has its size.
     */
    public void load(final View target, final MediaItem item) {
        target.post(new Runnable() {
            @Override
            public void run() {
                final int width = target.getWidth() - target.getPaddingLeft() - target.getPaddingRight();
                final int height = target.getHeight() - target.getPaddingTop() - target.getPaddingBottom();
                if (released || width <= 0 || height <= 0) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadFrames(item, width, height);
                    }
                }, "ThumbnailLoader").start();
            }
        });
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void loadFrames(final MediaItem item, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(item.getPath());
            long durationMs = item.getDuration();
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                durationMs = Long.parseLong(duration);
            }
            // Frames as wide as the bar is high, or a little wider to fill the bar exactly.
            int count = Math.max(1, width / height);
            int frameWidth = width / count;
            final Bitmap strip = Bitmap.createBitmap(frameWidth * count, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(strip);
            Rect dst = new Rect();
            for (int i = 0; i < count && !released; i++) {
                long timeUs = (durationMs * 1000L) * (2L * i + 1) / (2L * count);
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                // Cropped to the centre, to keep the frame's shape.
                int fw = frame.getWidth();
                int fh = frame.getHeight();
                Rect src;
                if ((long) fw * height > (long) fh * frameWidth) {
                    int w = (int) ((long) fh * frameWidth / height);
                    src = new Rect((fw - w) / 2, 0, (fw + w) / 2, fh);
                } else {
                    int h = (int) ((long) fw * height / frameWidth);
                    src = new Rect(0, (fh - h) / 2, fw, (fh + h) / 2);
                }
                dst.set(i * frameWidth, 0, (i + 1) * frameWidth, height);
                canvas.drawBitmap(frame, src, dst, null);
                frame.recycle();
                final int index = i;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released && listener != null) {
                            listener.onThumbnail(index, item, strip);
                        }
                    }
                });
            }
        } catch (RuntimeException e) {
            // An unreadable file leaves the bar without frames.
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
    }
}
