/*
 * Builds the header view of a tip popup: one text view holding the close mark, coloured from the
 * theme's secondary dialog text. A click runs the caller's close callback, the same kind of
 * callback FooterStyle takes.
 */
package dialogstyle;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import theme.Theme;

/**
 * The top bar of a tip popup: a close mark at its end.
 */
public class HeaderStyle {

    public View createView(Context context, Theme theme, final Runnable close) {
        TextView closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        closeView.setTextColor(theme.getDialogSecondaryTextColor());
        closeView.setGravity(Gravity.END);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        // 12 dp on the sides, half of that on top and none below, so the header sits close to the
        // content under it.
        closeView.setPadding(padding, padding / 2, padding, 0);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close.run();
            }
        });
        return closeView;
    }
}
