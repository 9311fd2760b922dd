package com.prisario.music.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MusicOptionsDialog;

import com.lb.library.ActivityTracker;
import com.prisario.crop.UCropActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import database.MusicDatabase;

import java.lang.reflect.Field;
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

    /**
     * An empty library, as on a new device: the library singleton an earlier test left is opened
     * again on this test's application.
     */
    static void newLibrary() {
        try {
            Field instance = MusicDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the song's options, as its list's menu button does, and taps the row of this text. */
    static void tapOption(FragmentActivity host, Music music, int textRes) throws InterruptedException {
        MusicSet all = new MusicSet(-1);
        MusicOptionsDialog.newInstance(music, all, true).show(host.getSupportFragmentManager(), null);
        String text = host.getString(textRes);
        View[] row = new View[1];
        await(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (f instanceof MusicOptionsDialog && ((DialogFragment) f).getDialog() != null) {
                    View sheet = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                    row[0] = find(sheet, text);
                    RecyclerView rows = list(sheet);
                    if (row[0] == null && rows != null) {
                        // further down the sheet, as a user scrolls to it
                        rows.scrollBy(0, 100);
                    }
                }
            }
            return row[0] != null;
        });
        View clickable = row[0];
        while (!clickable.hasOnClickListeners()) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
    }
}
