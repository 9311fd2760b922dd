/*
 * Writes lyric text to a lyric file off the UI thread and reports the outcome on the activity's UI
 * thread.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;

import com.prisario.music.entity.Music;

import app.lyric.LyricLoader;
import util.PathUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ToastUtils;

class LyricSaveTask implements Runnable {
    final ActivityLrcNetSearch activity;
    final String keyword;

    LyricSaveTask(ActivityLrcNetSearch activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        Music music = activity.music;
        // The path is based on the track title, not on the display name the activity searched
        // with.
        String lrcPath = PathUtils.getLyricPath(music, music.getTitle());
        boolean saved = PathUtils.writeLyric(keyword, lrcPath);
        // UI work is posted back to the activity, since run() executes on the pool thread.
        activity.runOnUiThread(() -> {
            if (saved) {
                LyricLoader.updateLyricPath(music, lrcPath);
                // RESULT_OK is set only in result mode, and the screen closes only after a
                // successful write.
                if (activity.resultMode) {
                    Intent data = new Intent();
                    activity.setResult(Activity.RESULT_OK, data);
                }
                activity.finish();
            } else {
                ToastUtils.show(activity, R.string.save_lyric_failed);
            }
        });
    }
}
