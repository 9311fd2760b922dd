package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn in one colour, without an underline, that hands its clicks to a
 * View.OnClickListener. The TextView needs a LinkMovementMethod for the clicks to arrive.
 */
public class ColorClickSpan extends ClickableSpan {

    private final int color;
    private View.OnClickListener onClickListener;

    public ColorClickSpan(int color) {
        this.color = color;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View widget) {
        if (onClickListener != null) {
            onClickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
