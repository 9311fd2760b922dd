/*
 * Centered dialog with a seek bar for picking a sleep timer length. The bar opens at SleepTimer's
 * current duration. OK commits PlaybackController, then starts SleepTimer with the bar's progress,
 * then closes; cancel closes without starting anything.
 */
package app.video.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import playback.PlaybackController;
import playback.SleepTimer;

import com.prisario.video.view.SleepSeekBar;
import com.prisario.video.view.VideoSeekBar;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import app.dialogs.BaseCenterDialog;

import util.DrawableUtils;

public class SleepSelectDialog extends BaseCenterDialog implements View.OnClickListener {
    private SleepSeekBar seekBar;

    public static SleepSelectDialog newInstance() {
        SleepSelectDialog fragment = new SleepSelectDialog();
        return fragment;
    }

    @Override
    public boolean applyTheme(Theme theme, Object o, View view) {
        // For the dialogSeekBar key, the thumb overlay gets the accent color and the label gets
        // the sub-text color. The progress drawable is a stroke of width 4 whose track color
        // follows theme.isDark(). True is returned for this key even when the view is not a
        // VideoSeekBar, so the base class never styles it.
        if ("dialogSeekBar".equals(o)) {
            if (view instanceof VideoSeekBar) {
                SleepSeekBar videoSeekBar = (SleepSeekBar) view;
                videoSeekBar.setThumbOverlayColor(ColorStateList.valueOf(theme.getAccentColor()));
                videoSeekBar.setProgressDrawable(DrawableUtils.createStrokeDrawable(theme.isDark() ? 0x0d000000 : 0x1affffff, theme.getAccentColor(), 4));
                videoSeekBar.setTextColor(theme.getSubTextColor());
            }
            return true;
        }
        return super.applyTheme(theme, o, view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            // commit() runs before the timer is started. seekBar is assigned in onViewCreated,
            // before these buttons get their listeners.
            PlaybackController.getInstance().commit();
            SleepTimer.getInstance().start(context, seekBar.getProgress());
            dismiss();
        } else if (v.getId() == R.id.dialog_button_cancel) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_custom_sleep_select, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        seekBar = view.findViewById(R.id.seek_bar);
        // Progress text is turned on so the chosen length shows on the bar itself.
        seekBar.setShowProgressText(true);
        seekBar.setProgress(SleepTimer.getInstance().getDuration());
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }

}
