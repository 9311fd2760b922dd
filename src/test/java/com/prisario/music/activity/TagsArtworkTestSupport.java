package com.prisario.music.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lb.library.ActivityTracker;
import com.prisario.crop.UCropActivity;
import com.prisario.music.entity.Music;

import database.MusicDatabase;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import mediaplayer.mp3.audio.musicplayer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A song in the library (its permission granted), and waiting for work that runs off the main thread. */
final class TagsArtworkTestSupport {

    private TagsArtworkTestSupport() {
    }

    static Music insertSong(String title, String artist, String album) {
        Application app = RuntimeEnvironment.getApplication();
        // The library is read with the user's leave, so its screens ask for nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        if (ActivityTracker.getInstance().getApplication() == null) {
            ActivityTracker.getInstance().init(app, null);
        }
        Music music = new Music();
        music.setPath(app.getFilesDir() + "/Music/" + title + ".mp3");
        music.setTitle(title);
        music.setArtist(artist);
        music.setAlbum(album);
        music.setGenre("Jazz");
        MusicDatabase.getInstance().insertMusic(music);
        return music;
    }

    static Music stored(Music music) {
        for (Music m : MusicDatabase.getInstance().getMusicList(-1)) {
            if (m.getId() == music.getId()) {
                return m;
            }
        }
        return null;
    }

    /**
     * Runs the crop screen on the crop request as a user would: waits for the picture, taps save,
     * and hands its answer back to the activity that asked.
     */
    static void cropAndAnswer(android.app.Activity requester, Intent cropRequest) throws InterruptedException {
        try (ActivityController<UCropActivity> crop = Robolectric.buildActivity(UCropActivity.class, cropRequest).setup()) {
            UCropActivity activity = crop.get();
            View save = activity.findViewById(R.id.crop_save);
            await(() -> activity.findViewById(R.id.crop_loading).getVisibility() == View.GONE
                    && save.getVisibility() == View.VISIBLE && !activity.findViewById(R.id.crop_blocking).isClickable());
            save.performClick();
            await(activity::isFinishing);
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(requester).receiveResult(cropRequest, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    /**
     * Runs the main looper, its clock going on with the time waited (so that layout passes and
     * delayed posts come), until the condition holds, for at most ten seconds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
