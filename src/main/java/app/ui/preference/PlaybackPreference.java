/*
 * Binds the playback settings (volume fade, gapless playback, cross-fade and fade duration) to the
 * audio effects held by AudioController. The seek bar sets the fade duration in whole seconds, and
 * its row is shown only while cross-fade is selected. A change to gapless or cross-fade refreshes
 * the other item's state and then re-evaluates the seek-bar row from the cross-fade selection.
 * Theme changes recolour the seek bar.
 */
package app.ui.preference;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;

import app.helpers.MusicPreferences;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import player2.AudioController;

import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

public class PlaybackPreference extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener, SeekBar.SeekBarChangeListener {

    private final View fadeSeekLayout;
    private final TextView fadeSeekText;
    private final SeekBar fadeSeekBar;
    private final PreferenceItemView crossFadeItem, gaplessItem;
    /**
     * Field initializers run after super(activity) returns, so the activity field set by
     * PreferencePage is already available here.
     */
    private final ScrollView settingScrollView = (ScrollView) activity.findViewById(R.id.setting_scroll_view);
    private final String secondsUnit = activity.getString(R.string.seconds);

    public PlaybackPreference(BaseActivity activity) {
        super(activity);
        PreferenceItemView fadeItem = activity.findViewById(R.id.preference_volume_fade);
        fadeItem.setOnPreferenceChangedListener(this);
        fadeSeekLayout = activity.findViewById(R.id.preference_fade_seek_layout);
        fadeSeekText = activity.findViewById(R.id.preference_fade_seek_text);
        fadeSeekBar = activity.findViewById(R.id.preference_fade_seek_bar);

        // Progress 0 to 11 stands for 1 to 12 seconds; the stored default of 6000 ms gives 6000 /
        // 1000 - 1 = 5.
        fadeSeekBar.setMax(11);
        fadeSeekBar.setOnSeekBarChangeListener(this);
        fadeSeekBar.setProgress(MusicPreferences.getInstance().getInt("fade_duration", 6000) / 1000 - 1);

        gaplessItem = activity.findViewById(R.id.preference_gapless_playback);
        gaplessItem.setDefaultValue(false);
        gaplessItem.setOnPreferenceChangedListener(this);

        crossFadeItem = activity.findViewById(R.id.preference_cross_fade);
        crossFadeItem.setOnPreferenceChangedListener(this);

        ViewUtils.setGone(fadeSeekLayout, !crossFadeItem.isSelected());
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the enclosing ScrollView from taking over the gesture while the thumb is dragged;
        // onStopTrackingTouch releases this again.
        settingScrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override public void onPreferenceChanged(PreferenceItemView preferenceItemView, boolean checked) {
        if (preferenceItemView.getId() == R.id.preference_volume_fade) {
            AudioController.getInstance().getAudioEffects().setVolumeFadeEnabled(checked);
        } else if (preferenceItemView.getId() == R.id.preference_gapless_playback) {
            AudioController.getInstance().getAudioEffects().setGaplessEnabled(checked);
            // Refreshing the cross-fade item first means the visibility check below reads its
            // updated selection.
            crossFadeItem.refreshState(false);
            ViewUtils.setGone(fadeSeekLayout, !crossFadeItem.isSelected());
        } else if (preferenceItemView.getId() == R.id.preference_cross_fade) {
            AudioController.getInstance().getAudioEffects().setCrossFadeEnabled(checked);
            gaplessItem.refreshState(false);
            ViewUtils.setGone(fadeSeekLayout, !crossFadeItem.isSelected());
        }
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        settingScrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 5 shows 6 followed by the seconds unit and, for user changes only, stores 6000
        // ms; changes made in code only update the text.
        int value = progress + 1;
        fadeSeekText.setText(value + secondsUnit);
        if (fromUser) {
            AudioController.getInstance().getAudioEffects().setFadeDuration(value * 1000);
        }
    }

    @Override public void onPlayerStateChanged(Theme theme) {
        super.onPlayerStateChanged(theme);
        fadeSeekBar.setThumbColor(theme.getThemeColor());
        // The track colour depends on whether the theme is light, the progress uses the theme
        // colour, and the last argument is 16 dp converted to pixels.
        fadeSeekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(theme.isLightTheme() ? 436207616 : 654311423, theme.getThemeColor(), DensityUtils.dp2px(activity, 16.0f)));
    }
}
