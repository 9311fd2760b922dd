/*
 * Feeds synthetic waveform bytes to listeners every 100 ms from one shared instance. The
 * no-argument Handler binds to the Looper of the thread that first calls getInstance, and every
 * tick runs there. Ticking starts when the first listener is added and is cancelled when the list
 * becomes empty. Each tick refills the same buffer and hands it to every listener.
 */
package app.waveform;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WaveformSource {
    private static WaveformSource instance;
    private Handler handler = new Handler();
    private List listeners = new ArrayList();
    private Random random = new Random();
    private Runnable tickRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            byte[] wave = WaveformSource.this.createWave();
            for (Listener listener : (List<Listener>) WaveformSource.this.listeners) {
                if (listener != null) {
                    listener.onWaveform(wave);
                }
            }
            // The runnable reschedules itself. Only removeCallbacks in removeListener stops the
            // loop.
            WaveformSource.this.handler.postDelayed(WaveformSource.this.tickRunnable, 100L);
        }
    };
    /**
     * One 513-byte buffer is reused on every tick, so listeners that keep it will see it
     * overwritten.
     */
    private byte[] waveBuffer = new byte[513];

    public interface Listener {
        void onWaveform(byte[] wave);
    }

    public static WaveformSource getInstance() {
        WaveformSource waveformSource;
        synchronized (WaveformSource.class) {
            if (instance == null) {
                instance = new WaveformSource();
            }
            waveformSource = instance;
        }
        return waveformSource;
    }

    private WaveformSource() {
    }

    // Fills the buffer with alternating runs of random samples and silence of random length.
    private byte[] createWave() {
        // nextInt counts down the current run. Sample runs take (nextInt(255) − 128) / 2, which
        // lies in −64..63. When the count drops to 0 or below, the run switches between samples
        // and silence and a new count of 0..19 is drawn. Counts of 0 and 1 both give one-byte
        // runs.
        int nextInt = this.random.nextInt(20);
        int next = 0;
        int index = 0;
        int segment = 0;
        while (true) {
            byte[] buffer = this.waveBuffer;
            if (index >= buffer.length) {
                return buffer;
            }
            if (segment % 2 == 0) {
                this.waveBuffer[index] = (byte) ((this.random.nextInt(255) - 128) / 2);
            } else {
                this.waveBuffer[index] = 0;
            }
            int decremented = nextInt - 1;
            if (decremented <= 0) {
                segment++;
                next = this.random.nextInt(20);
            } else {
                next = decremented;
            }
            index++;
            nextInt = next;
        }
    }

    public void addListener(Listener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
            // Only the first listener starts the loop. Duplicates are rejected above, so the
            // runnable is never posted twice.
            if (this.listeners.size() == 1) {
                this.handler.post(this.tickRunnable);
            }
        }
    }

    public void removeListener(Listener listener) {
        this.listeners.remove(listener);
        if (this.listeners.isEmpty()) {
            this.handler.removeCallbacks(this.tickRunnable);
        }
    }
}
