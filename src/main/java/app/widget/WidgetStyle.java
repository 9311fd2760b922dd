package app.widget;

import android.content.Context;

/**
 * One look of a home-screen widget: its size label, layout, preview, the colours of its views and
 * the background it is drawn on. The background starts as the style's default and is changed in
 * place by the configuration screen.
 */
public abstract class WidgetStyle {
    protected final Context context;
    private final ItemKey background = new ItemKey();

    public WidgetStyle(Context context) {
        this.context = context.getApplicationContext();
        background.copyFrom(getWidgetConfig());
    }

    /**
     * Feature bits of the style; see BaseWidgetStyle.
     */
    public abstract int getFlags();

    public abstract String getSizeLabel();

    public abstract int getLayoutId();

    public abstract int getPreviewIcon();

    public abstract String getStyleName();

    /**
     * The style's default background.
     */
    public abstract ItemKey getWidgetConfig();

    /**
     * The background the widget is drawn on.
     */
    public ItemKey getBackground() {
        return background;
    }

    /**
     * The colour of the view with this id; dark is set on light backgrounds, which need dark text
     * and icons.
     */
    public abstract int getItemColor(int id, boolean dark);

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WidgetStyle && getStyleName().equals(((WidgetStyle) obj).getStyleName());
    }

    @Override
    public int hashCode() {
        return getStyleName().hashCode();
    }

    @Override
    public String toString() {
        return getStyleName();
    }
}
