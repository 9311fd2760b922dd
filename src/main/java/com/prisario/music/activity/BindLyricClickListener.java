/*
 * Handles OK in the bind-lyric dialog: it copies the downloaded lyric to the path
 * PathUtils.getLyricPath gives for the song, records that path through LyricLoader on success, and
 * then closes the lyric screen.
 */
package com.prisario.music.activity;

import android.content.DialogInterface;

import executor.ThreadPool;

import mediaplayer.mp3.audio.musicplayer.R;

import app.lyric.LyricLoader;
import util.PathUtils;

import util.MainThread;
import util.ToastUtils;

class BindLyricClickListener implements DialogInterface.OnClickListener {
    final ActivityOnlineLyric activity;
    final String sourcePath;

    BindLyricClickListener(ActivityOnlineLyric activity, String outFile) {
        this.activity = activity;
        this.sourcePath = outFile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The copy runs on ThreadPool, away from the UI thread.
        ThreadPool.getInstance().execute(() -> {
            final String targetPath = PathUtils.getLyricPath(activity.music, activity.music.getTitle());
            final boolean copied = PathUtils.copyLyric(sourcePath, targetPath);
            ToastUtils.show(activity, copied ? R.string.audio_editor_succeed : R.string.save_lyric_failed);
            // The song's lyric path changes only after a successful copy.
            if (copied) {
                LyricLoader.updateLyricPath(activity.music, targetPath);
            }
            // finish is posted to the main thread and runs only on success; after a failure the
            // screen stays open for another pick.
            MainThread.getInstance().post(() -> {
                if (copied) {
                    activity.finish();
                }
            });
        });
    }
}
