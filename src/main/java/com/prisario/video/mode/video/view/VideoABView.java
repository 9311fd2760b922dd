/*
 * Builds the A-B repeat bar in code as one row: an A button, a stretching tips text, a B button
 * and a close button. Every button sends its click to onClick. onClick moves the range points on
 * the PlaybackController singleton and then rewrites the tips from the controller's present start
 * and end. Closing turns repeat off and hides the whole bar.
 */
package com.prisario.video.mode.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import media.MediaFormatter;
import mediaplayer.mp3.audio.musicplayer.R;
import playback.PlaybackController;

/**
 * The A-B repeat bar above the seek bar: "A" sets the start of the repeated part at the present
 * position, "B" its end, the close button turns A-B repeat off. The tips bar shows the points.
 */
public class VideoABView extends LinearLayout implements View.OnClickListener {
    private final TextView pointA;
    private final TextView pointB;
    private final TextView tipsBar;
    private final TextView close;

    public VideoABView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Children are added in display order: A, tips, B, close. The tips bar has zero width and
        // weight 1, so it takes whatever space the wrap-content buttons leave.
        pointA = addButton(context, "A");
        tipsBar = new TextView(context);
        tipsBar.setTextColor(0xFFFFFFFF);
        tipsBar.setGravity(Gravity.CENTER);
        addView(tipsBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        pointB = addButton(context, "B");
        close = addButton(context, "\u00D7");
    }

    private TextView addButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        button.setGravity(Gravity.CENTER);
        // 10dp horizontal and 5dp vertical padding in pixels; at density 3 that is 30 px across
        // and 15 px up and down.
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setOnClickListener(this);
        addView(button);
        return button;
    }

    /** Turns A-B repeat on (from the present position to the end) unless it is on already. */
    public void activate() {
        PlaybackController controller = PlaybackController.getInstance();
        // The controller is only switched on when repeat is off, so an existing range is not
        // disturbed; the tips are refreshed either way.
        if (!controller.isAbRepeatEnabled()) {
            controller.setAbRepeatEnabled(true);
        }
        updateTips();
    }

    public void setTipsBarVisibility(boolean visible) {
        // INVISIBLE rather than GONE, so the tips bar keeps its share of the row and B and close
        // stay in place.
        tipsBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            updateTips();
        }
    }

    @Override
    public void onClick(View v) {
        PlaybackController controller = PlaybackController.getInstance();
        if (v == pointA) {
            int position = controller.getPosition();
            controller.setRangeStart(position);
            // If the old end is not after the new start, the end moves to the media's duration so
            // the range stays non-empty. For example, A pressed at 90000 with the end at 60000
            // sets the end to the duration. With no current media, the end is left unchanged.
            if (controller.getRangeEnd() <= position && controller.getCurrentMedia() != null) {
                controller.setRangeEnd(controller.getCurrentMedia().getDuration());
            }
        } else if (v == pointB) {
            int position = controller.getPosition();
            // B only moves the end when the position lies after A; otherwise the click just
            // refreshes the tips.
            if (position > controller.getRangeStart()) {
                controller.setRangeEnd(position);
            }
        } else if (v == close) {
            controller.setAbRepeatEnabled(false);
            // Returns early because the bar is now hidden and its tips need no update.
            setVisibility(View.GONE);
            return;
        }
        updateTips();
    }

    private void updateTips() {
        PlaybackController controller = PlaybackController.getInstance();
        // Negative range values are shown as 0 through Math.max.
        tipsBar.setText(getContext().getString(R.string.video_ab_repeat_tips,
                MediaFormatter.formatTime(Math.max(0, controller.getRangeStart())),
                MediaFormatter.formatTime(Math.max(0, controller.getRangeEnd()))));
    }
}
