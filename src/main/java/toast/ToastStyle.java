package toast;

/** The look of a ToastBuilder's toast: background colour, corner radius and padding in pixels. */
public class ToastStyle {

    int backgroundColor = 0xFF262626;
    int textColor = 0xFFFFFFFF;
    int cornerRadius;
    int padding;

    public ToastStyle setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public ToastStyle setCornerRadius(int radius) {
        this.cornerRadius = radius;
        return this;
    }

    public ToastStyle setPadding(int padding) {
        this.padding = padding;
        return this;
    }
}
