/*
 * Collects a message, a ToastStyle and a ToastPosition through chained setters. build then turns
 * them into a short toast whose custom view is a padded TextView on a rounded box of the style's
 * colour. ClickGuard.show posts build to the main looper, so callers on any thread never call it
 * themselves.
 */
package toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

/** A toast with a message, a style and a position; ClickGuard.show shows it. */
public class ToastBuilder {

    private final Context context;
    private CharSequence message;
    private ToastStyle style = new ToastStyle();
    private ToastPosition position = new ToastPosition();

    public ToastBuilder(Context context) {
        // Only the application context is kept, so the TextView and the Toast are made from it
        // rather than from the caller's screen.
        this.context = context.getApplicationContext();
    }

    public ToastBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ToastBuilder setStyle(ToastStyle style) {
        this.style = style;
        return this;
    }

    public ToastBuilder setPosition(ToastPosition position) {
        this.position = position;
        return this;
    }

    /** Makes the toast: the message in a rounded box of the style's colour. Main thread only. */
    Toast build() {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(style.textColor);
        // Side padding is twice the top and bottom padding. For example, padding 8 gives 16 left
        // and right and 8 above and below. The default style's padding of 0 gives none.
        int horizontal = style.padding * 2;
        text.setPadding(horizontal, style.padding, horizontal, style.padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.backgroundColor);
        background.setCornerRadius(style.cornerRadius);
        text.setBackground(background);
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The x offset is always 0. offsetY moves the toast away from the gravity edge, which is
        // the bottom centre unless the position was changed.
        toast.setGravity(position.gravity, 0, position.offsetY);
        return toast;
    }
}
