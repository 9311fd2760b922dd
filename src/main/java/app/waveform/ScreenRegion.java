/*
 * A mutable rectangle with four public int edges, stored exactly as passed, with no ordering
 * checks.
 */
package app.waveform;

public class ScreenRegion {
    public int bottom;
    public int left;
    public int right;
    public int top;

    public ScreenRegion(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
