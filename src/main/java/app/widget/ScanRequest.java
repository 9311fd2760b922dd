/*
 * Carries one keyed scan job: a target style, the indexes to process, a time value and an enabled
 * switch that starts true. copyFrom moves the work payload from one request to another and leaves
 * the receiver's key and enabled state as they were.
 */
package app.widget;

public class ScanRequest {
    private final String key;
    private boolean enabled = true;
    private WidgetStyle target;
    private int[] indexes;
    private long time;

    public ScanRequest(String key) {
        this.key = key;
    }

    public int[] getIndexes() {
        return indexes;
    }

    public long getTime() {
        return time;
    }

    public String getKey() {
        return key;
    }

    public WidgetStyle getTarget() {
        return target;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The indexes array reference is shared rather than duplicated, so after this call both
     * requests point at the same array.
     */
    public void copyFrom(ScanRequest request) {
        this.target = request.target;
        this.indexes = request.indexes;
        this.time = request.time;
    }

    public void setIndexes(int[] indexes) {
        this.indexes = indexes;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTarget(WidgetStyle target) {
        this.target = target;
    }
}
