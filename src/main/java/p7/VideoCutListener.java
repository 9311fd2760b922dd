package p7;

/**
 * Hears how a cut goes, on the main thread.
 */
public interface VideoCutListener {

    /**
     * The share of the range written so far, 0..1.
     */
    void onCutProgress(float progress);

    /**
     * The written file, or null when the cut failed or was cancelled.
     */
    void onCutFinished(String outputPath);
}
