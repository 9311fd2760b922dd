package toast;

import android.view.Gravity;

/** Where a ToastBuilder's toast shows: its gravity and vertical offset in pixels. */
public class ToastPosition {

    int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    int offsetY;

    public ToastPosition setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToastPosition setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }
}
