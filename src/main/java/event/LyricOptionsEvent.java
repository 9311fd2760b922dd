/*
 * An immutable holder of five independent flags fixed at construction; any mix of them, including
 * none or all, may be true at once.
 */
package event;

/**
 * Sent when a lyric display setting changes. Each flag tells which setting to re-read.
 */
public class LyricOptionsEvent {

    /**
     * All fields are final, so every receiver reads the same flags the sender built.
     */
    private final boolean textSizeChanged;
    private final boolean colorChanged;
    private final boolean autoScrollChanged;
    private final boolean alignChanged;
    private final boolean styleChanged;

    /**
     * Parameter order is text size, color, auto-scroll, align, style; all are booleans, so a
     * swapped pair still compiles and callers must keep this order.
     */
    public LyricOptionsEvent(boolean textSizeChanged, boolean colorChanged, boolean autoScrollChanged, boolean alignChanged, boolean styleChanged) {
        this.textSizeChanged = textSizeChanged;
        this.colorChanged = colorChanged;
        this.autoScrollChanged = autoScrollChanged;
        this.alignChanged = alignChanged;
        this.styleChanged = styleChanged;
    }

    public boolean isTextSizeChanged() {
        return textSizeChanged;
    }

    public boolean isColorChanged() {
        return colorChanged;
    }

    public boolean isAutoScrollChanged() {
        return autoScrollChanged;
    }

    public boolean isAlignChanged() {
        return alignChanged;
    }

    public boolean isStyleChanged() {
        return styleChanged;
    }
}
