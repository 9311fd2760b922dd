/*
 * Lets the user shift the lyric timing of the track that is playing, in 100 ms steps, and saves
 * the result. Back and forward use RepeatTouchListener, so holding either one calls onFastForward
 * again and again. Undo and close are plain clicks. Each step goes through applyAdjustment. It
 * changes the current Music's source-type value, which this dialog reads as the offset in
 * milliseconds. It then refreshes the title, dispatches a MusicHolder event and schedules a
 * delayed database write. showOffset does nothing until onCreateContentView has stored the title
 * view and labels.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;

import app.dialogs.BaseDialog;
import app.lyric.MusicHolder;

import database.MusicDatabase;

import executor.DelayedExecutor;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import player2.AudioController;

import util.DrawableUtils;
import util.MusicAction;
import util.ToastUtils;
import util.ViewUtils;

import listener.RepeatTouchListener;

public class LyricAdjustDialog extends BaseDialog
    implements View.OnClickListener, RepeatTouchListener.OnRepeatListener {
  /**
   * Set only in onCreateContentView; until then showOffset skips its work.
   */
  private TextView titleView;
  private String progressLabel, normalLabel;

  public static LyricAdjustDialog newInstance() {
    return new LyricAdjustDialog();
  }

  /**
   * Runs one step on the controller's current track. With no track id it only shows a toast. When
   * the action returns false, nothing changed, so the refresh, event and save are all skipped.
   */
  private void applyAdjustment(MusicAction musicAction) {
    Music currentPlayMusic = AudioController.getInstance().getCurrentMusic();
    if (!currentPlayMusic.hasId()) {
      ToastUtils.show(activity, R.string.no_music_playing);
      return;
    } else if (!musicAction.apply(currentPlayMusic)) {
      return;
    }
    showOffset(currentPlayMusic.getSourceType());
    AudioController.getInstance().dispatchEvent(new MusicHolder(currentPlayMusic));
    // Id and value are copied into locals so the delayed task saves the values from this step. The
    // task key is built per track.
    int id = currentPlayMusic.getId();
    int sourceType = currentPlayMusic.getSourceType();
    // Store the offset once the repeated adjustments have settled
    DelayedExecutor.schedule(
        "lyric_offset_" + id,
        () -> MusicDatabase.getInstance().updateLyricOffset(id, sourceType),
        1500);
  }

  /**
   * Formats milliseconds as signed seconds: 0 shows the normal label, -300 shows "-0.3s" and 1200
   * shows "+1.2s". Negative values get their minus sign from the number itself.
   */
  private void showOffset(int offset) {
    if (titleView != null) {
      if (offset == 0) {
        titleView.setText(progressLabel + " : " + normalLabel);
      } else if (offset < 0) {
        titleView.setText(progressLabel + " : " + offset / 1000f + "s");
      } else {
        titleView.setText(progressLabel + " : " + "+" + offset / 1000f + "s");
      }
    }
  }

  @Override
  public void onMusicChanged(Music music) {
    super.onMusicChanged(music);
    showOffset(music.getSourceType());
  }

  @Override
  public boolean applyThemeToView(Theme theme, Object sign, View view) {
    // This branch expects an AppCompatTextView with a top compound drawable (index 1), which is
    // tinted to the text colour.
    if ("dialogLyricButton".equals(sign)) {
      AppCompatTextView textView = (AppCompatTextView) view;
      DrawableCompat.setTint(textView.getCompoundDrawables()[1], theme.getTextColor());
      textView.setTextColor(theme.getTextColor());
      ViewUtils.setBackground(
          textView, DrawableUtils.createButtonBackground(0, theme.getButtonColor()));
      return true;
    } else if ("dialogButton".equals(sign)) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(theme.getTextColor());
        ViewUtils.setBackground(
            view, DrawableUtils.createButtonBackground(0, theme.getButtonColor()));
      }
      return true;
    }
    return super.applyThemeToView(theme, sign, view);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.lrc_time_undo) {
      applyAdjustment(
          music -> {
            if (music.getSourceType() != 0) {
              music.setSourceType(0);
              return true;
            }
            return false;
          });
    } else if (v.getId() == R.id.lyric_adjust_close) {
      dismiss();
    }
  }

  @Override
  public void onFastForward(View v) {
    if (v.getId() == R.id.lrc_time_back) {
      applyAdjustment(
          music -> {
            // Each repeat tick moves the value by 100 ms. No lower or upper bound is applied.
            music.setSourceType(music.getSourceType() - 100);
            return true;
          });
    } else if (v.getId() == R.id.lrc_time_forward) {
      applyAdjustment(
          music -> {
            music.setSourceType(music.getSourceType() + 100);
            return true;
          });
    }
  }

  @Override
  protected View onCreateContentView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_lyric_adjust, null);
    titleView = view.findViewById(R.id.lyric_adjust_title);
    progressLabel = ((BMusicActivity) activity).getString(R.string.lrc_progress);
    normalLabel = ((BMusicActivity) activity).getString(R.string.lrc_time_normal);
    view.findViewById(R.id.lrc_time_undo).setOnClickListener(this);
    view.findViewById(R.id.lyric_adjust_close).setOnClickListener(this);
    // Back and forward get touch listeners that call onFastForward instead of click listeners, so
    // holding a button keeps stepping.
    view.findViewById(R.id.lrc_time_back)
        .setOnTouchListener(new RepeatTouchListener(100, LyricAdjustDialog.this));
    view.findViewById(R.id.lrc_time_forward)
        .setOnTouchListener(new RepeatTouchListener(100, LyricAdjustDialog.this));
    onMusicChanged(AudioController.getInstance().getCurrentMusic());
    return view;
  }
}
