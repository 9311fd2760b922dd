// Stand-in for the ad SDK's look of its pages and dialogs, written from its callers: the accent
// colour.
package adconfig;

public class AdStyleBuilder {
    private int color = 0xFF2196F3;

    public AdStyleBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }
}
