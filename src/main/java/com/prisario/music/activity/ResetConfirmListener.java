/*
 * Confirming the reset dialog clears CacheCleaner, resets EqualizerSettings and resyncs the
 * equalizer controls, leaving the volume slider as it is.
 */
package com.prisario.music.activity;

import android.content.DialogInterface;

import dialogs.CacheCleaner;

import equalizer.EqualizerSettings;

class ResetConfirmListener implements DialogInterface.OnClickListener {
  final MenuClickListener menuListener;

  ResetConfirmListener(MenuClickListener menuClickListener) {
    menuListener = menuClickListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    CacheCleaner.clear();
    EqualizerSettings.getInstance().reset();
    menuListener.activity.syncControls(false);
  }
}
