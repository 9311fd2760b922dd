package com.prisario.music.activity;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import util.ToastUtils;

/**
 * Runs on the main thread once the chosen folders and songs are hidden: the lists reload without
 * them and the add screen closes.
 */
class HiddenFoldersAddedRunnable implements Runnable {
    private final ActivityHiddenFoldersAdd activity;

    HiddenFoldersAddedRunnable(ActivityHiddenFoldersAdd activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.show(activity, R.string.succeed);
        AudioController.getInstance().notifyPlaylistChanged();
        activity.finish();
    }
}
