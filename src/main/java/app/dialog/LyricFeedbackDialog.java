/*
 * Shows two lyric feedback choices. Tapping either one dismisses the dialog and shows the same
 * success toast; this code does not record which choice was made.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialogs.BaseDialog;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import util.DensityUtils;
import util.DrawableUtils;
import util.ToastUtils;
import util.ViewUtils;

public class LyricFeedbackDialog extends BaseDialog implements View.OnClickListener {

  public static LyricFeedbackDialog newInstance() {
    return new LyricFeedbackDialog();
  }

  @Override
  public boolean applyThemeToView(Theme theme, Object sign, View view) {
    if ("dialogItem".equals(sign)) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(theme.getTextColor());
        int r = DensityUtils.dpToPx(view.getContext(), 2);
        // The overlay colour depends on the theme: black-based on dark themes, white-based on
        // light ones, both with the same low alpha. Corners are rounded by 2 dp.
        int rippleColor = theme.isDarkTheme() ? 0x0D000000 : 0x0DFFFFFF;
        ViewUtils.setBackground(
            view, DrawableUtils.createRoundedBackground(rippleColor, theme.getButtonColor(), r));
      }
      return true;
    }
    return super.applyThemeToView(theme, sign, view);
  }

  @Override
  public void onClick(View view) {
    // Both options share this handler, and their view ids are never checked.
    dismiss();
    ToastUtils.show(view.getContext(), R.string.lyric_feedback_succeed);
  }

  @Override
  protected View onCreateContentView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_lyric_feedback, null);
    view.findViewById(R.id.lyric_feedback_1).setOnClickListener(this);
    view.findViewById(R.id.lyric_feedback_2).setOnClickListener(this);
    return view;
  }
}
