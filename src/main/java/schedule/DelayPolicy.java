package schedule;

/**
 * Holds a result back until a set time after its work started, so a quick answer does not flash
 * past (e.g. DelayPolicy(550): a list loaded in 100 ms still shows at 550 ms).
 */
public class DelayPolicy {
    private final long delayMillis;

    public DelayPolicy(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /** How much longer to wait, given how long the work took. */
    public long getDelay(long elapsedMillis) {
        return Math.max(0, delayMillis - elapsedMillis);
    }
}
