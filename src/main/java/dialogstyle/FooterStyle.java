/*
 * Builds the footer view of a tip popup, a single OK text styled from the theme. A click runs the
 * close callback that the caller passes in, so this class never holds or dismisses the popup
 * itself.
 */
package dialogstyle;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

/**
 * The bottom bar of a tip popup: an OK button in the accent colour that closes it.
 */
public class FooterStyle {

    public View createView(Context context, Theme theme, final Runnable close) {
        TextView okView = new TextView(context);
        okView.setText(R.string.ok);
        okView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        okView.setTextColor(theme.getAccentColor());
        okView.setGravity(Gravity.END);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        // 16 dp on the sides and bottom and half of that on top, for example 32 px and 16 px at
        // density 2.
        okView.setPadding(padding, padding / 2, padding, padding);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close.run();
            }
        });
        return okView;
    }
}
