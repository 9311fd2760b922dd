/*
 * Lets the user set two replay-gain preamp levels, one for tracks with a gain tag and one for
 * tracks without, each on a seek bar spanning -15 to +15 dB. onCreateView positions both bars from
 * the stored preferences. onProgressChanged keeps each label in step with its bar. Only the OK
 * button saves the two values and pushes them into the audio effects; cancel discards the changes,
 * and reset only moves the bars.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialogs.BaseCenterDialog;
import app.helpers.MusicPreferences;

import com.prisario.music.view.SeekBar;

import java.util.HashMap;
import java.util.Map;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import effect.AudioEffect;

import math.MathUtils;

import player2.AudioController;

import util.DrawableUtils;

/**
 * 回放增益前置放大设置
 */
public class ReplayGainPreampDialog extends BaseCenterDialog implements View.OnClickListener, SeekBar.SeekBarChangeListener {

    /**
     * onProgressChanged decides which of these two labels to update by comparing the bar reference
     * it receives.
     */
    private TextView withTagText;
    private TextView withoutTagText;
    private SeekBar withTagSeek;
    private SeekBar withoutTagSeek;

    public static ReplayGainPreampDialog newInstance() {
        return new ReplayGainPreampDialog();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_replay_gain_preamp, null);
        withTagText = view.findViewById(R.id.with_tag_text);
        withoutTagText = view.findViewById(R.id.without_tag_text);
        withTagSeek = view.findViewById(R.id.with_tag_seek);
        withTagSeek.setOnSeekBarChangeListener(this);
        withoutTagSeek = view.findViewById(R.id.without_tag_seek);
        withoutTagSeek.setOnSeekBarChangeListener(this);

        // The stored dB value (default 0) becomes a fraction of the -15..15 range, which is
        // multiplied by the bar's max and truncated to an int progress; progressToDb applies the
        // inverse mapping when saving.
        float preamp = MathUtils.valueToFraction(-15, 15, MusicPreferences.getInstance().getFloat("preamp_with_tag", 0));
        withTagSeek.setProgress((int)(preamp * withTagSeek.getMax()), false);
        preamp = MathUtils.valueToFraction(-15, 15, MusicPreferences.getInstance().getFloat("preamp_without_tag", 0));
        withoutTagSeek.setProgress((int)(preamp * withoutTagSeek.getMax()), false);

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            float tagValue = progressToDb(withTagSeek);
            float noTagValue = progressToDb(withoutTagSeek);
            // Both values go into one map so they are written with a single putFloats call.
            Map<String, Float> values = new HashMap<>();
            values.put("preamp_with_tag", tagValue);
            values.put("preamp_without_tag", noTagValue);
            MusicPreferences.getInstance().putFloats(values);
            // Each setter's result is stored in its own variable before the ||, so the second
            // setter still runs when the first already reports a change; the lambda returns
            // whether either preamp changed.
            AudioController.getInstance().applyAudioEffects(effect ->{
                boolean tagChanged = ((AudioEffect) effect).setPreampWithTag(tagValue);
                boolean noTagChanged = ((AudioEffect) effect).setPreampWithoutTag(noTagValue);
                return tagChanged || noTagChanged;
            },false);
            dismiss();
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_button_reset) {
            // Half the max is the middle of the bar. Reset writes nothing; the values are only
            // saved if OK is pressed afterwards.
            withTagSeek.setProgress(withTagSeek.getMax() / 2);
            withoutTagSeek.setProgress(withoutTagSeek.getMax() / 2);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is rounded to one decimal. For example, 3.456 dB times 10 is 34.56, which
        // rounds to 35 and shows as "+3.5dB"; -2.04 shows as "-2.0dB"; 0 shows as "0.0dB" because
        // only positive values get a plus sign.
        float value = Math.round(MathUtils.fractionToValue(-15, 15, progress/(float) seekBar.getMax()) * 10) / 10f;
        String preamp = (value > 0 ? "+" : "") + value + "dB";
        if (seekBar == withTagSeek) {
            withTagText.setText(preamp);
        } else if(seekBar == withoutTagSeek){
            withoutTagText.setText(preamp);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object key, View view) {
        // Handled keys return true even when the view is not of the expected type, so the base
        // class never styles them; any other key falls through to super.
        if ("dialogSeekBar".equals(key)) {
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbColor(theme.getThemeColor());
                seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(theme.getSecondaryColor(), theme.getThemeColor(), 4));
            }
            return true;
        }
        if ("dialogButton".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getThemeColor());
                view.setBackground(DrawableUtils.createBackground(0, theme.getSecondaryColor()));
            }
            return true;
        }
        return super.applyTheme(theme, key, view);
    }

    /**
     * Converts the progress-to-max ratio back to dB over -15..15. The saved value is unrounded,
     * unlike the label.
     */
    private float progressToDb(SeekBar seekBar) {
        return MathUtils.fractionToValue(-15, 15, seekBar.getProgress() / (float) seekBar.getMax());
    }
}
