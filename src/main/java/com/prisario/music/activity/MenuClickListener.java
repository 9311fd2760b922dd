/*
 * Routes toolbar menu clicks from the equalizer screen, rate-limited by ClickUtil. The
 * equalizer-type item opens a type dialog. Its callback resets the band count and passes a change
 * event to onEqualizerChanged. Any other item opens a reset confirmation whose OK button is
 * handled by ResetConfirmListener.
 */
package com.prisario.music.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import dialogs.AlertDialogBuilder;

import app.helpers.DialogFactory;

import j8.EqualizerEffect;
import j8.EqualizerPresets;
import j8.ReverbDialog;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ClickUtil;

class MenuClickListener implements Toolbar.OnMenuItemClickListener {
  final ActivityEqualizer activity;

  MenuClickListener(ActivityEqualizer activityEqualizer) {
    activity = activityEqualizer;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    if (item.getItemId() == R.id.menu_equalizer_type) {
      if (ClickUtil.isClickAllowed())
        ReverbDialog.showEqualizerTypeDialog(
            activity,
            () -> {
              activity.effectAdapter.setItemCount(EqualizerPresets.getBandCount());
              activity.onEqualizerChanged(new EqualizerEffect.EffectChangeEvent(false, false, false, true));
            });
    } else if (ClickUtil.isClickAllowed()) {
      AlertDialogBuilder.DialogParams params = DialogFactory.createMaterialDialogBuilder(activity);
      params.title = activity.getString(R.string.reset);
      params.message = activity.getString(R.string.reset_msg);
      params.negativeText = activity.getString(R.string.cancel);
      params.positiveText = activity.getString(R.string.ok);
      params.positiveListener = new ResetConfirmListener(this);
      AlertDialogBuilder.showDialog(activity, params);
    }
    // Every click is reported as handled, including those ClickUtil blocks.
    return true;
  }
}
