/*
 * Shows a one-button tip about simultaneous playback, with a rounded card and a themed header
 * image. The header's aspect ratio depends on night mode. It is set when the view is built and
 * again whenever the mode changes. The OK button only dismisses the dialog.
 */
package app.dialog;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.view.square.SquareImageView;
import com.prisario.music.view.square.SquareRatio;

import app.dialogs.BaseCenterDialog;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import outline.OutlineUtils;

import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

public class SimultaneousTipDialog extends BaseCenterDialog implements View.OnClickListener {
  private SquareImageView titleImage;

  public static SimultaneousTipDialog newInstance() {
    return new SimultaneousTipDialog();
  }

  @Override
  protected void onNightModeChanged(boolean nightMode) {
    if (titleImage != null) {
      titleImage.setSquare(SquareRatio.ofRatio(0, this.nightMode ? 0.24f : 0.3f));
    }
  }

  @Override
  public boolean applyThemeToView(Theme theme, Object sign, View view) {
    if ("dialogButtonOK".equals(sign)) {
      // A 1000 dp radius is larger than any button height, so the background draws as a pill.
      int radius = DensityUtils.dpToPx(view.getContext(), 1000);
      ViewUtils.setBackground(
          view,
          DrawableUtils.createRoundedBackground(theme.getPrimaryColor(), 0x1AFFFFFF, radius));
      return true;
    } else if ("dialogImage".equals(sign)) {
      int rr = DensityUtils.dpToPx(view.getContext(), 12);
      GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(theme.getPrimaryColor());
      // Radii are given as pairs for top-left, top-right, bottom-right and bottom-left. Only the
      // top corners are rounded by 12 dp, to match the card.
      drawable.setCornerRadii(new float[] {rr, rr, rr, rr, 0, 0, 0, 0});
      ViewUtils.setBackground(view, drawable);
      return true;
    }
    return super.applyThemeToView(theme, sign, view);
  }

  @Override
  public void onClick(View v) {
    dismiss();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_simultaneous_tip, null);
    int radius = DensityUtils.dpToPx(activity, 12);
    // Rounds the outline of the whole card to 12 dp.
    OutlineUtils.setRoundRect(view, radius);
    titleImage = view.findViewById(R.id.dialog_title);
    view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
    String msg = activity.getString(R.string.simultaneous_play_dialog_msg_2);
    TextView textView = view.findViewById(R.id.dialog_message);
    textView.setText(msg);
    // Applies the header ratio now that titleImage has been set.
    onNightModeChanged(nightMode);
    return view;
  }
}
