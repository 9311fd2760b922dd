/*
 * Lets the user pick the shake-detection sensitivity with a seek bar plus minus, plus and reset
 * buttons. Those buttons only move the bar and its number label. OK turns the progress into a
 * fraction of max and stores it in MusicPreferences. It also passes the fraction to ShakeDetector
 * and posts a ThemeEvent through the host activity. When the view is built, the stored fraction is
 * turned back into a bar position, so the preference and the bar share the same 0..1 scale.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;

import app.dialogs.BaseCenterDialog;
import app.helpers.MusicPreferences;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import player2.ShakeDetector;

import util.DrawableUtils;
import util.ViewUtils;

public class ShakeLevelDialog extends BaseCenterDialog
    implements View.OnClickListener, SeekBar.SeekBarChangeListener {
  private TextView levelText;
  private SeekBar seekBar;

  public static ShakeLevelDialog newInstance() {
    return new ShakeLevelDialog();
  }

  /**
   * level is progress divided by max, so it lies in 0..1. The cast assumes the host is a
   * BaseActivity.
   */
  private void applyLevel(float level) {
    MusicPreferences.getInstance().setShakeLevel(level);
    ShakeDetector.getInstance().setLevel(level);
    ((BaseActivity) activity).postEvent(new ThemeEvent());
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // The label counts from 1: progress 0 shows "1".
    levelText.setText(String.valueOf(progress + 1));
  }

  @Override
  public boolean applyThemeToView(Theme theme, Object sign, View view) {
    if ("dialogImageThemeButton".equals(sign)) {
      if (view instanceof ImageView) {
        ImageViewCompat.setImageTintList(
            (ImageView) view, ColorStateList.valueOf(theme.getPrimaryColor()));
        ViewUtils.setBackground(view, DrawableUtils.createBackground(0, theme.getBackgroundColor()));
      }
      return true;
    } else if ("dialogSeekBar".equals(sign)) {
      if (view instanceof SeekBar) {
        ((SeekBar) view).setThumbColor(theme.getPrimaryColor());
        ((SeekBar) view)
            .setProgressDrawable(
                DrawableUtils.createSeekBarProgress(
                    theme.getBackgroundColor(), theme.getPrimaryColor(), 4));
      }
      return true;
    }
    return super.applyThemeToView(theme, sign, view);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.shake_level_minus:
        {
          // Steps are clamped to 0 and max, so extra presses at either end leave the bar where it
          // is.
          int progress = Math.max(0, seekBar.getProgress() - 1);
          seekBar.setProgress(progress, false);
          break;
        }
      case R.id.shake_level_plus:
        {
          int progress = Math.min(seekBar.getMax(), seekBar.getProgress() + 1);
          seekBar.setProgress(progress, false);
          break;
        }
      case R.id.dialog_button_reset:
        // Reset goes to half of max, rounded down by the int cast: a max of 9 gives progress 4.
        seekBar.setProgress((int) (seekBar.getMax() * 0.5f), false);
        break;
      case R.id.dialog_button_ok:
        // Float division keeps the fraction: with max 10 and progress 7 the saved level is 0.7.
        // Only this button saves.
        applyLevel(seekBar.getProgress() / (float) seekBar.getMax());
        dismiss();
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_shake_level, null);
    levelText = view.findViewById(R.id.shake_level_number);
    seekBar = view.findViewById(R.id.shake_level_seek);
    seekBar.setOnSeekBarChangeListener(this);
    float shakeLevel = MusicPreferences.getInstance().getShakeLevel();
    // Reverses the OK conversion and rounds down: a stored 0.7 with max 10 gives progress 7.
    seekBar.setProgress((int) (seekBar.getMax() * shakeLevel), false);
    view.findViewById(R.id.shake_level_minus).setOnClickListener(this);
    view.findViewById(R.id.shake_level_plus).setOnClickListener(this);
    view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
    view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
    return view;
  }

  /**
   * Marker event posted after the level is saved; it carries no data.
   */
  public static class ThemeEvent {}
}
